/*
 * Click handler that finds the samples stored for the site chosen in a spinner and loads one of
 * them into a row of labels and capture buttons. The spinner label "Numero - Nombre" is split to
 * look up the site key. The site's sample rows are then listed in a dialog by their column 1.
 * Picking one fetches that sample's row, and AcomodarDatos copies its fields into the labels and
 * recolors the buttons. Each lookup uses the server on a worker thread when a network is connected
 * and the user is not "Invitado", and the local Sitio and Polvos tables otherwise.
 */
package com.rallavia.skiu.polvosurbanos.Polvos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.Operaciones.FormatoDialogo;
import com.rallavia.skiu.polvosurbanos.Operaciones.HayInternet;
import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

public class PolvosBuscar implements View.OnClickListener {
    private BDOperaciones Operaciones = new BDOperaciones();
    private HayInternet Internet = new HayInternet();
    private Activity Actividad;
    private Context Contexto;

    private Spinner SpSitio;
    /**
     * TextPolvos[i] shows field i+1 of a sample row, and BotonPolvos[a] is recolored from
     * TextPolvos[a], so BotonPolvos may be no longer than TextPolvos.
     */
    private TextView[] TextPolvos;
    /**
     * Holds the full value of field 5, while TextPolvos[4] shows only a registered message.
     */
    private TextView InfoOculto;
    private ImageButton[] BotonPolvos;

    private String Usuario;

    public PolvosBuscar(Activity Actividad, Context Contexto, Spinner SpSitio, TextView[] TextPolvos, TextView InfoOculto, ImageButton[] BotonHojas, String Usuario) {
        this.Actividad = Actividad;
        this.Contexto = Contexto;

        this.SpSitio = SpSitio;
        this.TextPolvos = TextPolvos;
        this.InfoOculto = InfoOculto;
        this.BotonPolvos = BotonHojas;
        this.Usuario = Usuario;
    }

    @Override
    public void onClick(View v) {
        // The position is read on the UI thread before the worker starts; a negative value means
        // no site is selected.
        final int Posicion = SpSitio.getSelectedItemPosition();

        // Both paths need a selection: the online path checks it inside the worker, and the
        // offline path checks it in the next branch.
        if (Internet.PInternet(Actividad) >= 1 && !Usuario.equals("Invitado")) {
            final ProgressDialog bp = new ProgressDialog(Actividad);
            bp.setMessage(Contexto.getString(R.string.msjCargDatos));
            bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            bp.setCancelable(false);
            bp.show();

            Thread h = new Thread(new Runnable() {
                public void run() {
                    int CveSitio;
                    String[] SiTemporal;
                    if (Posicion >= 0) {
                        // The split gives number and name in the format LlenarSitio builds. If a
                        // name itself contains " - ", SitDiv[1] holds only the part before it.
                        final String[] SitDiv = SpSitio.getSelectedItem().toString().split(" - ");
                        Servidor ConsultaS = new Servidor("po_seleccionar_idsitio_condicion_numynom");
                        ConsultaS.Send_Valores(new String[]{"Numero", "Nombre"}, new String[]{SitDiv[0], SitDiv[1]});
                        if (ConsultaS.getRequest() != null) {
                            // The first "<br>"-separated line of the reply is parsed as the
                            // integer site key for the sample request.
                            SiTemporal = ConsultaS.getRequest().split("<br>");
                            CveSitio = Integer.parseInt(SiTemporal[0]);

                            Servidor ConsultaP = new Servidor("po_seleccionar_polvos_condicion_sitio");
                            ConsultaP.Send_Valores(new String[]{"CveSitio"}, new String[]{String.valueOf(CveSitio)});
                            if (ConsultaP.getRequest() != null) {
                                String[] PTemporal, ColTemporal;
                                PTemporal = ConsultaP.getRequest().split("<br>");
                                final String[][] Datos = new String[PTemporal.length][8];//Fecha, Clave, CANC, TipMat, Vel, HRel, TempAmb, DirViento

                                for (int fila = 0; fila < PTemporal.length; fila++) {
                                    ColTemporal = PTemporal[fila].split("&nbsp");
                                    for (int columna = 0; columna < ColTemporal.length; columna++) {
                                        Datos[fila][columna] = ColTemporal[columna];
                                    }
                                }

                                // The dialogs are built and the progress dialog closed on the UI
                                // thread.
                                Actividad.runOnUiThread(new Runnable() {
                                    public void run() {
                                        CrearBuilder(CveSitio, SitDiv[1], Datos);
                                        bp.dismiss();
                                    }
                                });
                            } else {
                                // A null sample reply still opens the list dialog, with an empty
                                // row array.
                                Actividad.runOnUiThread(new Runnable() {
                                    public void run() {
                                        final String[][] Vacio = {};
                                        CrearBuilder(CveSitio, SitDiv[1], Vacio);
                                        bp.dismiss();
                                    }
                                });
                            }
                        } else {
                            // A null reply for the site key shows a toast that names the site
                            // along with the server message.
                            Actividad.runOnUiThread(new Runnable() {
                                public void run() {
                                    new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Contexto.getString(R.string.msjNoExSit) + " " + SitDiv[1] + " " + Contexto.getString(R.string.msjEnServidor));
                                    bp.dismiss();
                                }
                            });
                            bp.dismiss();
                        }
                    } else {
                        // With no selection, only the toast is shown.
                        Actividad.runOnUiThread(new Runnable() {
                            public void run() {
                                new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Contexto.getString(R.string.msjSelSitList));
                                bp.dismiss();
                            }
                        });
                    }
                }
            });
            h.start();
        } else if (Posicion < 0) {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Contexto.getString(R.string.msjSelSitList));
        } else {
            // Offline, the same label split builds a WHERE condition. sqlEscapeString wraps each
            // value in single quotes and doubles any quote inside, so Lago'Sur becomes
            // 'Lago''Sur'.
            final String[] SitDiv = SpSitio.getSelectedItem().toString().split(" - ");
            String Condicion = "Numero=" + DatabaseUtils.sqlEscapeString(SitDiv[0]) + " AND " + "Nombre=" + DatabaseUtils.sqlEscapeString(SitDiv[1]);
            String Columnas = "IDSitio";
            String[][] DatosSitio = Operaciones.ConsultarBD(Actividad.getApplicationContext(), "Sitio", Columnas, Condicion);

            if (DatosSitio.length > 0) {
                // Only the first matching site row is used; its single IDSitio column is the key
                // for the Polvos query.
                int CveSitio = Integer.parseInt(DatosSitio[0][0]);

                Columnas = "*";
                Condicion = "CveSitio=" + CveSitio;
                // The local Polvos rows for the site feed the same list dialog as the server path.
                String[][] Datos = Operaciones.ConsultarBD(Contexto, "Polvos", Columnas, Condicion);
                CrearBuilder(CveSitio, SitDiv[1], Datos);
            } else {
                // With no matching local site, a toast names the site along with the local
                // message.
                new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Contexto.getString(R.string.msjNoExSit) + " " + SitDiv[1] + " " + Contexto.getString(R.string.msjEnLocal));
            }
        }
    }

    /**
     * Shows a list dialog titled with the site name, with one item per row: the cpmuest text
     * followed by that row's column 1. Tapping item n looks up the sample whose Clave equals
     * Datos[n][1] for this CveSitio and passes its rows to AcomodarDatos. An empty Datos gives a
     * dialog with only a title.
     */
    private void CrearBuilder(final int CveSitio, String NombSitio, final String[][] Datos) {
        CharSequence[] Items = new CharSequence[Datos.length];
        for (int i = 0; i < Datos.length; i++) {
            Items[i] = Contexto.getString(R.string.cpmuest) + Datos[i][1];
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(Contexto);
        builder.setTitle(Contexto.getString(R.string.pimuestrasde) + " " + NombSitio);
        builder.setIcon(R.drawable.iconos_muestra_small);
        builder.setItems(Items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int item) {
                // Connectivity is checked again when an item is tapped, so the list and the sample
                // detail may come from different sources.
                int HayConexion = Internet.PInternet(Actividad);

                if (HayConexion >= 1 && !Usuario.equals("Invitado")) {
                    // This request shows no progress dialog, and a null reply leaves the labels
                    // unchanged.
                    Thread h = new Thread(new Runnable() {
                        public void run() {
                            Servidor ConsultaPol = new Servidor("po_seleccionar_polvos_condicion_cveysitio");
                            // Column 1 of the tapped row is sent as Clave together with the site
                            // key.
                            ConsultaPol.Send_Valores(new String[]{"Clave", "CveSitio"}, new String[]{Datos[item][1].toString(), String.valueOf(CveSitio)});
                            if (ConsultaPol.getRequest() != null) {
                                String[] PolTemporal, ColTemporal;
                                PolTemporal = ConsultaPol.getRequest().split("<br>");
                                final String[][] DatosMuestra = new String[PolTemporal.length][8];//Fecha, Clave, CANC, TipMat, Vel, HRel, TempAmb, DirViento
                                for (int fila = 0; fila < PolTemporal.length; fila++) {
                                    ColTemporal = PolTemporal[fila].split("&nbsp");
                                    for (int columna = 0; columna < ColTemporal.length; columna++) {
                                        DatosMuestra[fila][columna] = ColTemporal[columna];
                                    }
                                }

                                // AcomodarDatos changes views, so it runs on the UI thread.
                                Actividad.runOnUiThread(new Runnable() {
                                    public void run() {
                                        AcomodarDatos(DatosMuestra);
                                    }
                                });
                            }
                        }
                    });
                    h.start();
                } else {
                    // Offline, the clave is escaped and quoted the same way and combined with the
                    // numeric site key.
                    String Condicion = "Clave=" + DatabaseUtils.sqlEscapeString(Datos[item][1].toString());
                    Condicion += " AND " + "CveSitio=" + CveSitio;
                    String Columnas = "*";
                    String[][] DatosMuestra = Operaciones.ConsultarBD(Contexto, "Polvos", Columnas, Condicion);
                    AcomodarDatos(DatosMuestra);
                }
            }
        });
        AlertDialog Dialogo = builder.create();
        Dialogo.show();
        new FormatoDialogo(Dialogo, Contexto);
    }

    /**
     * Copies the first sample row into the labels, skipping column 0: TextPolvos[i] gets column
     * i+1. With seven labels, columns 1 to 7 are read and label 4 reads column 5. An empty array
     * changes nothing.
     */
    private void AcomodarDatos(String[][] DatosMuestra) {
        if (DatosMuestra.length > 0) {
            for (int i = 0; i < TextPolvos.length; i++) {
                // Label 4 shows only the msjRegistrada text when column 5 is non-empty and keeps
                // the value in InfoOculto; an empty column clears both.
                if (i == 4) {
                    if (!DatosMuestra[0][i + 1].toString().matches("")) {
                        TextPolvos[i].setText(Contexto.getString(R.string.msjRegistrada));
                        InfoOculto.setText(DatosMuestra[0][i + 1].toString());
                    } else {
                        TextPolvos[i].setText("");
                        InfoOculto.setText("");
                    }
                } else {
                    TextPolvos[i].setText(DatosMuestra[0][i + 1].toString());
                }
            }
            //Cambio color del botón capturar para identificar registros
            for (int a = 0; a < BotonPolvos.length; a++) {
                // A button gets the captured border when its label is non-empty and the plain
                // border otherwise, so buttons marked for an earlier sample are reset.
                if (!TextPolvos[a].getText().toString().matches("")) {
                    BotonPolvos[a].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                } else {
                    BotonPolvos[a].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                }
            }
        }
    }
}
