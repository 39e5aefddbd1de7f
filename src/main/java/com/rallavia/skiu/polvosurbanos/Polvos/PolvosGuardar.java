/*
 * Saves the sample shown on the capture screen. It inserts the sample when no sample with that key
 * exists at the selected site and updates it otherwise. With a connection and a user other than
 * "Invitado", a background thread behind a progress dialog that cannot be cancelled asks the
 * server for the site id and then for an existing sample id. It then calls GuardarEnServidor or
 * ActualizarEnServidor on the UI thread, and each of those sends its write on another thread. In
 * the other case the same lookups and the write run against the local database. A successful write
 * opens MenuInicio and finishes this activity; a failure only shows a message.
 */
package com.rallavia.skiu.polvosurbanos.Polvos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.Menu.MenuInicio;
import com.rallavia.skiu.polvosurbanos.Operaciones.HayInternet;
import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

public class PolvosGuardar implements View.OnClickListener {

    private BDOperaciones Operaciones = new BDOperaciones();
    private HayInternet Internet = new HayInternet();
    private Activity Actividad;
    /**
     * Indexes 0 (key), 1, 2, 3 and 5 are read. Index 4 is not read here: the stored InfoRel value
     * comes from InfoOculta.
     */
    private TextView[] DatosPolvos;
    private TextView InfoOculta;
    private Spinner SpSitio;
    /**
     * Set by the local lookup in onClick and read by ActualizarMuestra. ActualizarMuestra may
     * therefore run only after that lookup has found at least one row.
     */
    private String[][] HayMuestra;
    /**
     * Sitio and Email are only passed on to MenuInicio. Usuario is passed on too, and it also
     * chooses between the server path and the local path.
     */
    private String Sitio, Email, Usuario;

    public PolvosGuardar(Activity Actividad, TextView[] DatosPolvos, TextView InfoOculta,
                         Spinner SpSitio, String Sitio, String Email, String Usuario){

        this.Actividad=Actividad;
        this.DatosPolvos=DatosPolvos;
        this.InfoOculta=InfoOculta;
        this.SpSitio =SpSitio;
        this.Sitio=Sitio;
        this.Email=Email;
        this.Usuario=Usuario;
    }

    public void onClick(View v) {

        // An empty key stops the save before any lookup, with only a message.
        if(DatosPolvos[0].getText().toString().matches("")){
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjRegClavMuestra));
        }
        else {
            final int HayConexion=Internet.PInternet(Actividad);
            if(HayConexion>=1 && !Usuario.equals("Invitado") ){

                // The dialog cannot be cancelled, so the screen stays blocked while the lookups
                // run. Each of the three UI callbacks below dismisses it.
                final ProgressDialog bp = new ProgressDialog (Actividad);
                bp.setMessage(Actividad.getApplicationContext().getString(R.string.msjCargDatos));
                bp.setProgressStyle (ProgressDialog.STYLE_SPINNER);
                bp.setCancelable(false);
                bp.show();

                Thread h=new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The spinner text must have the form "number - name", because [0] and [1]
                        // are both read. For example, "3 - Norte" gives "3" and "Norte".
                        final String[] SitDiv= SpSitio.getSelectedItem().toString().split(" - ");
                        final Servidor ConsultaS=new Servidor("po_seleccionar_idsitio_condicion_numynom");
                        ConsultaS.Send_Valores(new String[] {"Numero", "Nombre"}, new String[] {SitDiv[0], SitDiv[1]});

                        if(ConsultaS.getRequest() != null) {
                            String[] SiTemporal = ConsultaS.getRequest().split("<br>");
                            // The first "<br>" entry of the reply is taken as the site id.
                            final String CveSitio = SiTemporal[0];

                            final Servidor ConsultaP=new Servidor("po_seleccionar_idpolvos_condicion_cveysitio");
                            ConsultaP.Send_Valores(new String[] {"Clave", "CveSitio"}, new String[] {DatosPolvos[0].getText().toString(), CveSitio});

                            Actividad.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    // A non-null reply means a sample with this key exists at the
                                    // site, and its first entry is the id of the row to update.
                                    if(ConsultaP.getRequest() != null){

                                        String[] CvePolvos = ConsultaP.getRequest().split("<br>");
                                        // The progress dialog is dismissed as soon as the write
                                        // thread starts, so it is gone while the write is still
                                        // running.
                                        ActualizarEnServidor(CvePolvos[0]);
                                        bp.dismiss();
                                    }
                                    else{
                                        GuardarEnServidor(CveSitio);
                                        bp.dismiss();
                                    }
                                }
                            });
                        }
                        else{
                            // When the site is not found on the server, the user sees its name and
                            // nothing is written.
                            Actividad.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjNoExSit) + " " + SitDiv[1] + " " + Actividad.getApplicationContext().getString(R.string.msjEnServidor));
                                    bp.dismiss();
                                }
                            });
                        }
                    }
                });
                h.start();
            }
            else{

                // The local path runs on the UI thread with no progress dialog.
                String[] SitDiv=SpSitio.getSelectedItem().toString().split(" - ");
                // Comillas simples escapadas para los literales SQL
                String[][] Datos=Operaciones.ConsultarBD(Actividad.getApplicationContext(), "Sitio", "IDSitio", "Numero=" + SitDiv[0] + " AND Nombre=" + "'" + SitDiv[1].replace("'", "''") + "'");
                if(Datos.length>0) {

                    // The local site id is parsed to an int and then used in the Polvos condition
                    // and in the insert.
                    int CveSitio=Integer.parseInt(Datos[0][0].toString());

                    HayMuestra=Operaciones.ConsultarBD(Actividad.getApplicationContext(), "Polvos", "*", "Clave=" + "'" + DatosPolvos[0].getText().toString().replace("'", "''") + "'" + " AND CveSitio=" + CveSitio);
                    if(HayMuestra.length>0){
                        ActualizarMuestra();
                    }
                    else{
                        GuardarMuestra(CveSitio);
                    }
                }
                else{
                    new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjNoExSit) + " " + SitDiv[1] + " " + Actividad.getApplicationContext().getString(R.string.msjEnLocal));
                }
            }
        }
    }

    /**
     * The column names and values are parallel arrays in the same order. The values are read from
     * the views on the UI thread before the thread starts, so the worker never touches a view.
     */
    private void GuardarEnServidor(String CveSitio){

        final String[] ColPolvos={"Clave", "TSuperf", "ABarrido", "TBarrido", "InfoRel", "FotoRef", "CveSitio"};
        final String[] ValPolvos={DatosPolvos[0].getText().toString(), DatosPolvos[1].getText().toString(), DatosPolvos[2].getText().toString(),
                DatosPolvos[3].getText().toString(), InfoOculta.getText().toString(), DatosPolvos[5].getText().toString(), CveSitio};

        Thread h=new Thread(new Runnable() {
            @Override
            public void run() {

                Servidor Operacion=new Servidor("po_insertar_polvos");
                // A true result from Send_Valores counts as success. Any other result only shows a
                // failure message and keeps the screen open.
                if(Operacion.Send_Valores(ColPolvos, ValPolvos)){

                    Actividad.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjInfMuestrAlmServ));

                            // The extras keep the session data. finish() takes the capture screen
                            // off the back stack, so Back does not return to it.
                            Intent i = new Intent(Actividad, MenuInicio.class);
                            i.putExtra("Email", Email);
                            i.putExtra("SitioC", Sitio);
                            i.putExtra("Usuario", Usuario);
                            Actividad.startActivity(i);
                            Actividad.finish();
                        }
                    });
                }
                else{
                    Actividad.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjNoAlmInfServ));
                        }
                    });
                }
            }
        });
        h.start();
    }

    /**
     * Inserts locally with the same columns as the server insert, with the site id as text. A
     * result of 1 or more counts as success.
     */
    private void GuardarMuestra(int CveSitio){

        String[] ColPolvos={"Clave", "TSuperf", "ABarrido", "TBarrido", "InfoRel", "FotoRef", "CveSitio"};
        String[] ValPolvos={DatosPolvos[0].getText().toString(), DatosPolvos[1].getText().toString(), DatosPolvos[2].getText().toString(),
                DatosPolvos[3].getText().toString(), InfoOculta.getText().toString(), DatosPolvos[5].getText().toString(), String.valueOf(CveSitio)};

        long Resultado=Operaciones.InsertarBD(Actividad.getApplicationContext(), "Polvos", ColPolvos, ValPolvos);

        if(Resultado>=1){
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjInfMuestrAlmCorr));

            Intent i = new Intent(Actividad, MenuInicio.class);
            i.putExtra("Email", Email);
            i.putExtra("SitioC", Sitio);
            i.putExtra("Usuario", Usuario);
            Actividad.startActivity(i);
            Actividad.finish();
        }
        else{
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjNoAlmCorrInf));
        }
    }

    /**
     * IDPolvos comes first and names the row to change. Key and site are not sent, because they
     * are what found that row.
     */
    private void ActualizarEnServidor(String CvePolvos){

        final String[] ColPolvos={"IDPolvos", "TSuperf", "ABarrido", "TBarrido", "InfoRel", "FotoRef"};
        final String[] ValPolvos={CvePolvos, DatosPolvos[1].getText().toString(), DatosPolvos[2].getText().toString(),
                DatosPolvos[3].getText().toString(), InfoOculta.getText().toString(), DatosPolvos[5].getText().toString()};

        Thread h=new Thread(new Runnable() {
            @Override
            public void run() {

                Servidor Operacion=new Servidor("po_actualizar_polvos");
                if(Operacion.Send_Valores(ColPolvos, ValPolvos)){

                    Actividad.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjInfMuestrModServ));

                            Intent i = new Intent(Actividad, MenuInicio.class);
                            i.putExtra("Email", Email);
                            i.putExtra("SitioC", Sitio);
                            i.putExtra("Usuario", Usuario);
                            Actividad.startActivity(i);
                            Actividad.finish();
                        }
                    });
                }
                else{
                    Actividad.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjNoModCorrInfServ));
                        }
                    });
                }
            }
        });
        h.start();
    }

    /**
     * The row id is the first column of the first row that the lookup in onClick found. The update
     * is limited to that IDPolvos, and a result of 1 or more counts as success.
     */
    private void ActualizarMuestra(){

        int CveMuestra=Integer.parseInt(HayMuestra[0][0].toString());

        String[] ColPolvos={"TSuperf", "ABarrido", "TBarrido", "InfoRel", "FotoRef"};
        String[] ValPolvos={DatosPolvos[1].getText().toString(), DatosPolvos[2].getText().toString(),
                DatosPolvos[3].getText().toString(), InfoOculta.getText().toString(), DatosPolvos[5].getText().toString()};

        long Resultado=Operaciones.ActualizarBD(Actividad.getApplicationContext(), "Polvos", ColPolvos, ValPolvos, "IDPolvos=" + CveMuestra);

        if(Resultado>=1){
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjInfMuestrModCorr));

            Intent i = new Intent(Actividad, MenuInicio.class);
            i.putExtra("Email", Email);
            i.putExtra("SitioC", Sitio);
            i.putExtra("Usuario", Usuario);
            Actividad.startActivity(i);
            Actividad.finish();
        }
        else{
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjNoModCorrInf));
        }
    }

}
