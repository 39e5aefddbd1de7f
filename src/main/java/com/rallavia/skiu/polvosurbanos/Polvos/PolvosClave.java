/*
 * Lets the user enter or edit the sample key in a dialog, then checks whether a sample with that
 * key already exists at the site chosen in the spinner. onClick builds the dialog and fills it
 * from TextPolvos[0]. When a connection is reported and the user is not "Invitado", each check is
 * a server lookup on a background thread; otherwise it is a local database lookup. Both lookups
 * take a Pintar flag: "Si" only recolors the edit box while the user types. "No", used by the
 * accept button, either warns that the key exists or stores the key and clears the other captured
 * fields.
 */
package com.rallavia.skiu.polvosurbanos.Polvos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.Operaciones.CerrarTeclado;
import com.rallavia.skiu.polvosurbanos.Operaciones.FormatoDialogo;
import com.rallavia.skiu.polvosurbanos.Operaciones.HayInternet;
import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

public class PolvosClave implements View.OnClickListener {

    private BDOperaciones Operaciones = new BDOperaciones();
    private HayInternet Internet = new HayInternet();
    private Activity Actividad;
    private Context Contexto;
    private Spinner SpSitio;
    /**
     * TextPolvos and BotonPolvos are parallel arrays with the key at index 0. Accepting a new key
     * resets every index from 1 to TextPolvos.length - 1 in both arrays, so BotonPolvos must be at
     * least as long as TextPolvos.
     */
    private TextView[] TextPolvos;
    private ImageButton[] BotonPolvos;
    private TextView TextOculto;
    /**
     * The value "Invitado" sends every check to the local database, even when a connection is
     * reported.
     */
    private String Usuario;

    /**
     * A new title and edit box are made on each click and kept here so that ExisteConInternet and
     * ExisteSinInternet can read the key the user typed.
     */
    private TextView Titulo;
    private EditText EditClave;

    public PolvosClave(Activity Actividad, Context Contexto, Spinner SpSitio, TextView[] TextPolvos,
                         ImageButton[] BotonPolvos, TextView TextOculto, String Usuario){

        this.Actividad=Actividad;
        this.Contexto=Contexto;
        this.SpSitio =SpSitio;
        this.TextPolvos=TextPolvos;
        this.BotonPolvos=BotonPolvos;
        this.TextOculto=TextOculto;
        this.Usuario=Usuario;

    }

    public void onClick(View v) {

        // The connection state is read once per dialog. Both the typing check and the accept
        // button reuse it, so a change in connection while the dialog is open is not noticed.
        final int HayConexion=Internet.PInternet(Actividad);

        //OBTENER REFERENCIAS A LOS COMPONENTES
        LayoutInflater li = LayoutInflater.from(Contexto);
        View prompt = li.inflate(R.layout.formulario_texto, null);

        Titulo=prompt.findViewById(R.id.textFortexto);
        EditClave=prompt.findViewById(R.id.editFortexto);

        //VALIDACION DE CAJAS DE TEXTO
        EditClave.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                if(!EditClave.getText().toString().matches("")){
                    if(HayConexion>=1 && !Usuario.equals("Invitado")){
                        ExisteConInternet("Si");
                    }
                    else{
                        ExisteSinInternet("Si");
                    }
                }
                else{
                    EditClave.setBackgroundResource(R.drawable.formatos_borde_edit_text);
                }
            }
        });

        // The watcher is added first so that this prefill fires it, and a key that was captured
        // before is colored as soon as the dialog opens.
        if(!TextPolvos[0].getText().toString().matches("")){
            EditClave.setText(TextPolvos[0].getText().toString());
        }

        Titulo.setText(Contexto.getString(R.string.ayRegClaveMuestra));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(prompt);
        alertDialogBuilder.setTitle(Contexto.getString(R.string.ayClaveMuestra))
                .setIcon(R.drawable.iconos_polvos_clave_small)
                .setMessage(null)
                .setPositiveButton(Contexto.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An empty key only shows a warning. The dialog still closes, because
                        // AlertDialog buttons dismiss it by default.
                        if(EditClave.getText().toString().matches("")){
                             new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.ayIngrClaveMuestra));
                        }
                        else{
                            if(HayConexion>=1 && !Usuario.equals("Invitado")){
                                ExisteConInternet("No");
                            }
                            else{
                                ExisteSinInternet("No");
                            }
                        }
                        // The keyboard is closed on both the warning path and the check path.
                        new CerrarTeclado(Contexto, EditClave);
                    }
                })
                .setNegativeButton(Contexto.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new CerrarTeclado(Contexto, EditClave);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        new FormatoDialogo(alertDialog, Contexto);
    }

    /**
     * Runs two server requests off the UI thread: first the list of site keys, then a lookup of
     * the key at that site. Only the handling of the result goes back to the UI thread. A null
     * reply to the first request ends the check with no message. For the second request, a
     * non-null reply means the key already exists at the site.
     */
    private void ExisteConInternet(final String Pintar){
        Thread h=new Thread(new Runnable() {
            @Override
            public void run() {

                Servidor ConsultaS=new Servidor("seleccionar_clave_sitios");
                ConsultaS.Send_Valores(new String[] {""}, new String[] {""});

                if(ConsultaS.getRequest() != null){
                    // The reply is one string with entries separated by "<br>", and the spinner
                    // position picks the entry at the same index. So the spinner must list sites
                    // in the server's order. For example, the reply "4<br>7<br>9" at position 1
                    // gives CveSitio "7".
                    String[] SiTemporal=ConsultaS.getRequest().split("<br>");
                    int Posicion=SpSitio.getSelectedItemPosition();
                    // getSelectedItemPosition returns -1 when nothing is selected, and in that
                    // case no lookup is made.
                    if (Posicion>=0) {
                        final String CveSitio = SiTemporal[Posicion];

                        final Servidor ConsultaP=new Servidor("po_seleccionar_idpolvos_condicion_cveysitio");
                        // The key is captured here so that the callback below can compare it with
                        // the current text.
                        final String Clave=EditClave.getText().toString();
                        ConsultaP.Send_Valores(new String[] {"Clave", "CveSitio"}, new String[] {Clave, CveSitio});

                        Actividad.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                // A reply for a key typed over since then is stale; the newer
                                // check decides.
                                if(!Clave.equals(EditClave.getText().toString())) return;
                                if(ConsultaP.getRequest() != null){

                                    if(Pintar.equals("No")){
                                        new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.msjLaMuestra) + " " + Contexto.getString(R.string.msjYaExiste));
                                    }
                                    else{
                                        EditClave.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);
                                    }
                                }
                                else{

                                    if(Pintar.equals("No")){
                                        // The loop starts at 1 so that index 0 can take the new
                                        // key below; TextOculto is cleared along with the other
                                        // fields.
                                        for(int i=1; i<TextPolvos.length; i++){
                                            TextPolvos[i].setText("");
                                            BotonPolvos[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                                        }

                                        TextOculto.setText("");
                                        TextPolvos[0].setText(EditClave.getText().toString());
                                        BotonPolvos[0].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                    }
                                    else{
                                        EditClave.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        h.start();
    }

    /**
     * Makes the same decision as ExisteConInternet, but against local tables and on the calling
     * thread. The site key is the first column of the Sitio row at the spinner position, so the
     * local Sitio rows must be in spinner order. A non-empty result means the key is taken.
     */
    private void ExisteSinInternet(String Pintar){
        String[][] DatosSitio=Operaciones.ConsultarBD(Contexto, "Sitio", "*", "");
        int Posicion=SpSitio.getSelectedItemPosition();
        String CveSitio=DatosSitio[Posicion][0].toString();

        // Comillas simples escapadas para el literal SQL
        String[][] Datos=Operaciones.ConsultarBD(Contexto, "Polvos", "*", "Clave='" + EditClave.getText().toString().replace("'", "''") + "' AND CveSitio=" + CveSitio);

        if(Datos.length>0){

            if(Pintar.equals("No")){
                // Unlike the server path, this warning includes the second column of the row that
                // was found.
                new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.msjLaMuestra) + " " + Datos[0][1].toString() + " " + Contexto.getString(R.string.msjYaExiste));
            }
            else{
                EditClave.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);
            }
        }
        else{

            if(Pintar.equals("No")){
                for(int i=1; i<TextPolvos.length; i++){
                    TextPolvos[i].setText("");
                    BotonPolvos[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                }

                TextOculto.setText("");
                // The key is copied into TextPolvos[0] only after the other fields are cleared,
                // which leaves one captured field.
                TextPolvos[0].setText(EditClave.getText().toString());
                BotonPolvos[0].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
            }
            else{
                EditClave.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);
            }
        }
    }

}
