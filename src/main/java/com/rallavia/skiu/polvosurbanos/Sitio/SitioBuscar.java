/*
 * Lets the user pick a saved site from a list and loads its data into the form's text fields. On a
 * click it first chooses a source. With a connection (PInternet of 1 or more) and a user other
 * than "Invitado" it asks the server on a background thread; otherwise it reads the local "Sitio"
 * table. CrearBuilder turns the rows into a dialog list, and a chosen entry triggers a second
 * lookup by its number. AcomodarDatos then writes the first returned row into TextSitio and
 * recolors BotonSitio. Server replies are parsed off the UI thread and handed back through
 * runOnUiThread, because Android views and dialogs may only be touched on that thread.
 */
package com.rallavia.skiu.polvosurbanos.Sitio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.Operaciones.FormatoDialogo;
import com.rallavia.skiu.polvosurbanos.Operaciones.HayInternet;
import com.rallavia.skiu.polvosurbanos.R;

public class SitioBuscar implements View.OnClickListener {

    private Activity Actividad; private Context Contexto;
    /**
     * TextSitio and BotonSitio are paired by index: button a shows whether field a holds text, so
     * BotonSitio must not be longer than TextSitio.
     */
    private TextView[] TextSitio;
    private ImageButton[] BotonSitio;
    private String Usuario;
    private BDOperaciones Operaciones = new BDOperaciones();
    private HayInternet Internet = new HayInternet();

    public SitioBuscar(Activity Actividad, Context Contexto, TextView[] TextSitio,
                       ImageButton[] BotonSitio, String Usuario){
        this.Actividad = Actividad;
        this.Contexto = Contexto;
        this.TextSitio = TextSitio;
        this.BotonSitio = BotonSitio;
        this.Usuario = Usuario;
    }

    @Override
    public void onClick(View v) {
        int HayConexion = Internet.PInternet(Actividad);
        // Guest users always take the local branch, even when a connection exists.
        if(HayConexion >= 1 && !Usuario.equals("Invitado")){

            // The spinner cannot be cancelled by the user, so each server outcome below must
            // dismiss it from the UI thread.
            final ProgressDialog bp=new ProgressDialog(Actividad);
            bp.setMessage(Contexto.getString(R.string.msjCargDatos));
            bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            bp.setCancelable(false);
            bp.show();

            Thread h = new Thread(new Runnable() {
                public void run() {
                    Servidor ConsultaSi = new Servidor("po_seleccionar_sitios");
                    // The list query sends a single empty name/value pair; getRequest returning
                    // null is treated as having no usable reply.
                    ConsultaSi.Send_Valores(new String[]{""},new String[]{""});
                    if(ConsultaSi.getRequest() != null){
                        // Rows are separated by "<br>" and columns by "&nbsp". Each row gets 9
                        // slots, so "a&nbspb&nbspc" becomes {"a","b","c"} plus six nulls. A row
                        // with more than 9 columns throws.
                        final String SiTemporal[] = ConsultaSi.getRequest().split("<br>");
                        final String Datos[][] = new String[SiTemporal.length][9];
                        for(int fila = 0; fila < SiTemporal.length; fila++){
                            String ColTemporal[] = SiTemporal[fila].split("&nbsp");
                            for(int columna = 0; columna < ColTemporal.length; columna++){
                                Datos[fila][columna] = ColTemporal[columna];
                            }
                        }
                        Actividad.runOnUiThread(new Runnable(){
                            public void run(){
                                CrearBuilder(Datos);
                                bp.dismiss();
                            }
                        });
                    }else {
                        // On a null reply an empty array is passed, so the list dialog still opens
                        // but has no entries, and the spinner is dismissed.
                        Actividad.runOnUiThread(new Runnable(){
                            public void run(){
                                String Datos[][] = {};
                                CrearBuilder(Datos);
                                bp.dismiss();
                            }
                        });
                    }
                }
            });
            h.start();
        }else {
            // Without a connection, or for a guest, all columns of the local Sitio table are read
            // on the UI thread with an empty condition.
            String Datos[][] = Operaciones.ConsultarBD(Contexto, "Sitio", "*", "");
            CrearBuilder(Datos);
        }
    }

    /**
     * Expects each row to hold, in column 1, the value later sent as "Numero"; column 2 is shown
     * next to it in the list.
     */
    private void CrearBuilder(String Datos[][]){
        CharSequence[] Items = new CharSequence[Datos.length];
        for (int i = 0; i < Datos.length; i++) {
            // Example: the row {"3","12","Parque"} gives "Sitio:12 - Parque"; a missing column is
            // printed as "null".
            Items[i] = "Sitio:" + Datos[i][1] + " - " + Datos[i][2];
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(Contexto);
        builder.setTitle(Contexto.getString(R.string.sisitios));
        builder.setIcon(R.drawable.iconos_sitio_small);
        builder.setItems(Items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item ) {
                // The connection is checked again when an entry is chosen, so the detail lookup
                // can use a different source from the one the list used.
                int HayConexion = Internet.PInternet(Actividad);

                if(HayConexion >= 1 && !Usuario.equals("Invitado")){

                    Thread h = new Thread(new Runnable() {
                        public void run() {
                            Servidor Consulta = new Servidor("po_seleccionar_sitios_condicion_num");
                            // The chosen index addresses Datos directly, so the list entries and
                            // the rows must stay in the same order.
                            Consulta.Send_Valores(new String[]{"Numero"},new String[]{Datos[item][1]});
                            // On this path a null reply shows nothing, and no spinner is used.
                            if(Consulta.getRequest() != null ){
                                final String SiTemporal[] = Consulta.getRequest().split("<br>");
                                final String DatosSitio[][] = new String[SiTemporal.length][9];
                                for(int fila = 0; fila < SiTemporal.length; fila++){
                                    String ColTemporal[] = SiTemporal[fila].split("&nbsp");
                                    for(int columna = 0; columna < ColTemporal.length; columna++){
                                        DatosSitio[fila][columna] = ColTemporal[columna];
                                    }
                                }
                                Actividad.runOnUiThread(new Runnable(){
                                    public void run(){
                                        AcomodarDatos(DatosSitio);
                                    }
                                });
                            }
                        }
                    });
                    h.start();
                }else {
                    String[][] DatosSitio = Operaciones.ConsultarBD(Contexto, "Sitio", "*", "Numero=" +
                            Integer.parseInt(Datos[item][1].toString()));
                    AcomodarDatos(DatosSitio);
                }
            }
        });

        AlertDialog Dialogo = builder.create();
        Dialogo.show();
        new FormatoDialogo(Dialogo, Contexto);
    }

    /**
     * Only the first row is used; an empty result leaves every field and button unchanged.
     */
    private void AcomodarDatos(String Datos[][]){
        if(Datos.length > 0){
            for (int i=0; i < TextSitio.length; i++) {
                // Mapping: fields 0–4 take columns 1–5, field 5 takes column 7, and field 6 takes
                // column 6 with the 11-character "Precisión: " prefix; any further field i would
                // take column i+1.
                if (i==5){
                    TextSitio[i].setText(Datos[0][i + 2].toString());
                }else {
                    if (i==6) {
                        TextSitio[i].setText("Precisión: " + Datos[0][i].toString());
                    }else {
                        TextSitio[i].setText(Datos[0][i + 1].toString());
                    }
                }
            }

            //Marcar los datos ya capturados
            for (int a=0; a < BotonSitio.length; a++) {
                // matches("") is true only for an empty string, so field 6 always counts as
                // captured here because of its prefix.
                if(!TextSitio[a].getText().toString().matches("")){
                    BotonSitio[a].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                }else {
                    BotonSitio[a].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                }
            }
        }
    }
}
