/*
 * Saves the site typed into the form, inserting it when its number is new and updating it when the
 * number already exists. A click first checks that the number (DatosSi[0]) and name (DatosSi[1])
 * are filled. It then uses the server when PInternet reports 1 or more and the user is not
 * "Invitado", and the local "Sitio" table otherwise. The server path asks "comprobar_sitio" on a
 * background thread and then runs ActualizarEnServidor or GuardarEnServidor on the UI thread. The
 * local path queries by number and calls ActualizarSitio or GuardarSitio. Every successful save
 * opens MenuInicio with the email, the user and a "number - name" label, then finishes the current
 * activity.
 */
package com.rallavia.skiu.polvosurbanos.Sitio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.Menu.MenuInicio;
import com.rallavia.skiu.polvosurbanos.Operaciones.HayInternet;
import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

public class SitioGuardar implements View.OnClickListener {

    private Activity Actividad;
    /**
     * Fields are read by index: 0 number, 1 name, 2 TVialidad, 3 UsoSuelo, 4 PGeo, 5 HoraFecha, 6
     * the precision text. This order must match every ColSitio/ValSitio pair below.
     */
    private TextView[] DatosSi;
    /**
     * EUsuario is stored as CveUsuario on insert and passed to MenuInicio as "Email"; Usuario
     * decides guest mode and is passed on as "Usuario".
     */
    private String EUsuario, Usuario;
    private BDOperaciones Operaciones = new BDOperaciones();
    private HayInternet Internet = new HayInternet();

    public SitioGuardar(Activity Actividad, TextView[] DatosSi, String EUsuario, String Usuario){
        this.Actividad = Actividad;
        this.DatosSi = DatosSi;
        this.EUsuario = EUsuario;
        this.Usuario = Usuario;
    }

    @Override
    public void onClick(View v) {

        // The number is checked before the name, so with both empty only the number message
        // appears, and nothing is saved in either case.
        if (DatosSi[0].getText().toString().matches("")) {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(),
                    Actividad.getApplicationContext().getString(R.string.msjRegNumSitAlmInf));
        } else if (DatosSi[1].getText().toString().matches("")) {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(),
                    Actividad.getApplicationContext().getString(R.string.msjRegNomSitAlmInf));
        } else{
            int HayConexion = Internet.PInternet(Actividad);
            if(HayConexion >= 1  && !Usuario.equals("Invitado")){

                final ProgressDialog bp =new ProgressDialog(Actividad);
                bp.setMessage(Actividad.getApplicationContext().getString(R.string.msjCargDatos));
                bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                bp.setCancelable(false);
                bp.show();

                Thread h = new Thread(new Runnable() {
                    public void run() {
                        // The existence check sends only the number; any non-null reply is taken
                        // to mean the site exists, and a null reply to mean it is new.
                        Servidor Consulta = new Servidor("comprobar_sitio");
                        Consulta.Send_Valores(new String[]{"Numero"},new String[]{DatosSi[0].getText().toString()});

                        // Both follow-up methods read TextViews, so they are called here on the UI
                        // thread. Each starts its own thread for the write, and the spinner is
                        // dismissed as soon as that thread has started.
                        Actividad.runOnUiThread(new Runnable(){
                            public void run(){
                                if(Consulta.getRequest() != null){
                                    ActualizarEnServidor();
                                    bp.dismiss();
                                }else {
                                    GuardarEnServidor();
                                    bp.dismiss();
                                }
                            }
                        });
                    }
                });
                h.start();
            }else {
                // sqlEscapeString wraps the number in quotes, so "12" gives the condition
                // Numero='12' and a quote in the input cannot close the literal.
                String[][] HaySitio = Operaciones.ConsultarBD(Actividad.getApplicationContext(), "Sitio", "Numero",
                        "Numero=" + DatabaseUtils.sqlEscapeString(DatosSi[0].getText().toString()));

                // Any matching row means update; only the Numero column is fetched because only
                // whether a row exists matters.
                if (HaySitio.length > 0) {
                    ActualizarSitio();
                } else {
                    GuardarSitio();
                }
            }
        }
    }

    private void GuardarEnServidor(){
        // Index i of ColSitio pairs with index i of ValSitio; the server uses "GPrecision" where
        // the local table uses "Precision".
        final String ColSitio[] = {"Numero", "Nombre", "TVialidad", "UsoSuelo", "PGeo", "GPrecision","HoraFecha","CveUsuario"};

        String Precision = "";
        if(!DatosSi[6].getText().toString().matches("")){
            // substring(11) drops the 11-character "Precisión: " prefix, so "Precisión: 4.5" sends
            // "4.5". A non-empty text shorter than 11 characters throws, and an empty field sends
            // an empty precision.
            Precision = DatosSi[6].getText().toString().substring(11, DatosSi[6].getText().toString().length());
        }

        final String ValSitio[] = {DatosSi[0].getText().toString(), DatosSi[1].getText().toString(),
                DatosSi[2].getText().toString(), DatosSi[3].getText().toString(), DatosSi[4].getText().toString(),
                Precision, DatosSi[5].getText().toString(),EUsuario};

        Thread h = new Thread(new Runnable() {
            public void run() {
                Servidor Operacion = new Servidor("po_insertar_sitio");
                // The boolean from Send_Valores decides between success and the error toast; both
                // outcomes touch the UI only through runOnUiThread.
                if(Operacion.Send_Valores(ColSitio,ValSitio)) {
                    Actividad.runOnUiThread(new Runnable() {
                        public void run() {
                            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(),
                                    Actividad.getApplicationContext().getString(R.string.msjInfSitAlmServ));

                            Intent i = new Intent(Actividad, MenuInicio.class);
                            i.putExtra("Email", EUsuario);
                            i.putExtra("SitioC", DatosSi[0].getText().toString() + " - " +
                                    DatosSi[1].getText().toString());
                            i.putExtra("Usuario", Usuario);
                            Actividad.startActivity(i);
                            // finish() after startActivity closes this form, so pressing back does
                            // not return to it.
                            Actividad.finish();
                        }
                    });
                }else {
                    Actividad.runOnUiThread(new Runnable(){
                        public void run() {
                            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(),
                                    Actividad.getApplicationContext().getString(R.string.msjNoAlmInfServ));
                        }
                    });
                }
            }
        });
        h.start();
    }

    private void GuardarSitio() {
        String[] ColSitio = {"Numero", "Nombre", "TVialidad", "UsoSuelo", "PGeo", "Precision", "HoraFecha","CveUsuario"};

        String Precision = "";
        if(!DatosSi[6].getText().toString().matches("")){
            Precision = DatosSi[6].getText().toString().substring(11, DatosSi[6].getText().toString().length());
        }

        String[] ValSitio = {DatosSi[0].getText().toString(), DatosSi[1].getText().toString(),
                DatosSi[2].getText().toString(), DatosSi[3].getText().toString(), DatosSi[4].getText().toString(),
                Precision, DatosSi[5].getText().toString(),EUsuario};

        // A row count of 1 or more from InsertarBD counts as success; anything lower keeps the
        // user on the form with an error toast.
        long Registros = Operaciones.InsertarBD(Actividad.getApplicationContext(), "Sitio", ColSitio, ValSitio);
        if(Registros >= 1){
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(),
                    Actividad.getApplicationContext().getString(R.string.msjInfSitAlmCorr));

            Intent i = new Intent(Actividad, MenuInicio.class);
            i.putExtra("Email", EUsuario);
            i.putExtra("SitioC", DatosSi[0].getText().toString() + " - " + DatosSi[1].getText().toString());
            i.putExtra("Usuario", Usuario);
            Actividad.startActivity(i);
            Actividad.finish();
        } else {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(),
                    Actividad.getApplicationContext().getString(R.string.msjNoAlmCorrInf));
        }
    }

    private void ActualizarEnServidor(){
        // Unlike the insert, no CveUsuario is sent, and Numero is sent as an ordinary field to
        // "po_actualizar_sitio".
        final String ColSitio[] = {"Numero", "Nombre", "TVialidad", "UsoSuelo", "PGeo", "GPrecision","HoraFecha"};

        String Precision = "";
        if(!DatosSi[6].getText().toString().matches("")){
            Precision = DatosSi[6].getText().toString().substring(11, DatosSi[6].getText().toString().length());
        }

        final String ValSitio[] = {DatosSi[0].getText().toString(), DatosSi[1].getText().toString(),
                DatosSi[2].getText().toString(), DatosSi[3].getText().toString(), DatosSi[4].getText().toString(),
                Precision, DatosSi[5].getText().toString()};

        Thread h = new Thread(new Runnable() {
            public void run() {
                Servidor Operacion = new Servidor("po_actualizar_sitio");
                if(Operacion.Send_Valores(ColSitio,ValSitio)) {
                    Actividad.runOnUiThread(new Runnable() {
                        public void run() {
                            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(),
                                    Actividad.getApplicationContext().getString(R.string.msjInfSitModServ));

                            Intent i = new Intent(Actividad, MenuInicio.class);
                            i.putExtra("Email", EUsuario);
                            i.putExtra("SitioC", DatosSi[0].getText().toString() + " - " +
                                    DatosSi[1].getText().toString());
                            i.putExtra("Usuario", Usuario);
                            Actividad.startActivity(i);
                            Actividad.finish();
                        }
                    });
                }else {
                    Actividad.runOnUiThread(new Runnable(){
                        public void run() {
                            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(),
                                    Actividad.getApplicationContext().getString(R.string.msjNoModCorrInfServ));
                        }
                    });
                }
            }
        });
        h.start();
    }

    private void ActualizarSitio() {
        // Numero is left out of the columns because it selects the row in the condition below and
        // is not changed.
        String[] ColSitio = {"Nombre", "TVialidad", "UsoSuelo", "PGeo", "Precision", "HoraFecha"};

        String Precision = "";
        if(!DatosSi[6].getText().toString().matches("")){
            Precision = DatosSi[6].getText().toString().substring(11, DatosSi[6].getText().toString().length());
        }

        // Values start at DatosSi[1], one position shifted from the insert arrays, so that they
        // line up with ColSitio here.
        String[] ValSitio = {DatosSi[1].getText().toString(), DatosSi[2].getText().toString(),
                DatosSi[3].getText().toString(), DatosSi[4].getText().toString(), Precision ,
                DatosSi[5].getText().toString() };

        long Registros = Operaciones.ActualizarBD(Actividad.getApplicationContext(), "Sitio",
                ColSitio, ValSitio, "Numero=" + DatabaseUtils.sqlEscapeString(DatosSi[0].getText().toString()));
        // A count of 1 or more from ActualizarBD counts as success; otherwise an error toast shows
        // and the form stays open.
        if(Registros >= 1){

            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(),
                    Actividad.getApplicationContext().getString(R.string.msjInfSitModCorr));

            Intent i = new Intent(Actividad, MenuInicio.class);
            i.putExtra("Email", EUsuario);
            i.putExtra("SitioC", DatosSi[0].getText().toString() + " - " + DatosSi[1].getText().toString());
            i.putExtra("Usuario", Usuario);
            Actividad.startActivity(i);
            Actividad.finish();
        } else {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(),
                    Actividad.getApplicationContext().getString(R.string.msjNoModCorrInf));
        }
    }
}
