/*
 * Fills a site spinner with "number - name" labels and selects a given site. Online, with a
 * connected network and a user other than "Invitado", it shows a non-cancelable progress dialog,
 * requests the sites from the server on a worker thread, and parses the reply into rows of up to
 * nine fields. The worker then posts the rows to the UI thread, where Llenar builds the adapter
 * and the progress dialog is closed. Otherwise it reads the local Sitio table and calls Llenar
 * directly.
 */
package com.rallavia.skiu.polvosurbanos.Operaciones;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.R;

public class LlenarSitio {
    private BDOperaciones Operaciones = new BDOperaciones();
    private HayInternet Internet = new HayInternet();

    public void LlenarSpSitios(final Activity Actividad, final Context Contexto, final Spinner SpSitios, final String Sitio, String Usuario) {
        // PInternet returns 0 when neither of the first two reported networks is connected and 1,
        // 2 or 3 otherwise, so any connected network counts.
        if (Internet.PInternet(Actividad) >= 1 && !Usuario.equals("Invitado")) {
            final ProgressDialog bp = new ProgressDialog(Actividad);
            bp.setMessage(Contexto.getString(R.string.msjCargDatos));
            bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            bp.setCancelable(false);
            bp.show();
            Thread h = new Thread(new Runnable() {
                public void run() {
                    Servidor Consulta = new Servidor("po_seleccionar_sitios");
                    // The request carries one empty name and one empty value, so it has no filter.
                    // A null reply leaves the spinner unchanged and only closes the progress
                    // dialog.
                    Consulta.Send_Valores(new String[]{""}, new String[]{""});
                    if (Consulta.getRequest() != null) {
                        String[] SiTemporal, ColTemporal;
                        // Rows come separated by "<br>" and fields by "&nbsp" with no semicolon.
                        SiTemporal = Consulta.getRequest().split("<br>");
                        //Obtengo el total de datos recibidos y los guardo en un arreglo bidimencional en orden CveSitio, Numero, Nombre, Desc, Código o Clave, UTM X inicial, UTM Y inicial, UTM X final, UTM Y final
                        final String[][] Datos = new String[SiTemporal.length][9];

                        for (int fila = 0; fila < SiTemporal.length; fila++) {
                            ColTemporal = SiTemporal[fila].split("&nbsp");
                            // A row with fewer than nine fields leaves its remaining cells null.
                            for (int columna = 0; columna < ColTemporal.length; columna++) {
                                Datos[fila][columna] = ColTemporal[columna];
                            }
                        }
                        // The adapter and spinner are changed on the UI thread, so this work is
                        // posted there.
                        Actividad.runOnUiThread(new Runnable() {
                            public void run() {
                                Llenar(Contexto, SpSitios, Sitio, Datos);
                                bp.dismiss();
                            }
                        });
                    } else {
                        bp.dismiss();
                    }
                }
            });
            h.start();
        } else {
            // An empty condition and "*" read every column of every row of the local Sitio table.
            String Condicion = "";
            String Columnas = "*";
            String[][] Datos = Operaciones.ConsultarBD(Contexto, "Sitio", Columnas, Condicion);
            Llenar(Contexto, SpSitios, Sitio, Datos);
        }
    }

    private void Llenar(Context Contexto, Spinner SpSitios, String Sitio, String[][] Datos) {
        String[] Sitios = new String[Datos.length];
        for (int i = 0; i < Sitios.length; i++) {
            // Columns 1 and 2 form the label, so a row {"7", "12", "Norte", ...} becomes "12 -
            // Norte". PolvosBuscar splits this label on " - " to get the number and name back, so
            // both must keep this format.
            Sitios[i] = Datos[i][1] + " - " + Datos[i][2];
        }
        ArrayAdapter<String> AdapItems = new ArrayAdapter<String>(Contexto, android.R.layout.simple_spinner_dropdown_item, Sitios);
        SpSitios.setAdapter(AdapItems);
        // getPosition gives -1 when Sitio matches no label exactly.
        int PosicionSp = AdapItems.getPosition(Sitio);
        SpSitios.setSelection(PosicionSp);
    }
}
