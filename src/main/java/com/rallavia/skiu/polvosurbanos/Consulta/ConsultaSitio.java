/*
 * Shows the site records in a scrollable table and lets the user email them or export them to a
 * spreadsheet. If a connection is detected and the user is not "Invitado", a background thread
 * asks the server for the sites and splits the reply into a grid. Otherwise the grid comes from
 * the local "Sitio" table. Either way the grid goes first to TablaConsulta, which builds the table
 * and the text Mensaje, and then to Iniciar, which wires both buttons to that grid and that
 * Mensaje.
 */
package com.rallavia.skiu.polvosurbanos.Consulta;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.Operaciones.HayInternet;
import com.rallavia.skiu.polvosurbanos.R;

public class ConsultaSitio extends Activity {
    private ImageButton Enviar;
    private ImageButton Exportar;
    /**
     * Plain-text listing of every grid row. TablaConsulta rebuilds it, and the send button reads
     * it at click time as the email body.
     */
    private String Mensaje;
    /**
     * Localized header labels. Its eight entries set how many cells each row shows, taken from
     * grid columns 1 to 8.
     */
    private String Columnas[];
    private HorizontalScrollView Scroll;
    private BDOperaciones Operaciones=new BDOperaciones();
    private HayInternet Internet=new HayInternet();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //:::::::::::::::::::::::::Configuración de la interfaz
        setContentView(R.layout.consulta_sitio);
        final String Email=getIntent().getStringExtra("Email");
        final String Usuario=getIntent().getStringExtra("Usuario");
        Columnas=new String[]{getString(R.string.csnumero),getString(R.string.csnombre),getString(R.string.csvialidad),getString(R.string.csusosuelo),getString(R.string.csubicacion),getString(R.string.csprecision),getString(R.string.cshorafecha),getString(R.string.csusuario)};
        Scroll=findViewById(R.id.scrollCs);
        //::::::::::::::::::::::::Consulta de datos

        final int HayConexion=Internet.PInternet(this);
        // Usuario must not be null, because equals is called on it. Guests and devices with no
        // detected connection use the local database instead.
        if (HayConexion>=1 && !Usuario.equals("Invitado")){
            final ProgressDialog bp = new ProgressDialog(this);
            bp.setMessage(getString(R.string.msjCargDatos));
            bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The user cannot dismiss the spinner; only the thread's success or null-reply path
            // closes it.
            bp.setCancelable(false);
            bp.show();
            // The network call runs off the main thread. All view changes are posted back with
            // runOnUiThread.
            Thread h=new Thread(new Runnable() {
                public void run() {
                    Servidor ConsultaSi=new Servidor("po_seleccionar_sitios");
                    ConsultaSi.Send_Valores(new String[]{""},new String[]{""});
                    if(ConsultaSi.getRequest()!=null) {
                        // Rows are split on "<br>" and fields on "&nbsp"; for "a&nbspb<br>c" row 0
                        // is {a, b, null, ...} and row 1 is {c, null, ...}.
                        String SiTemporal[] = ConsultaSi.getRequest().split("<br>");
                        // Each reply row may hold at most nine fields, or the copy below throws
                        // ArrayIndexOutOfBoundsException. Fields past the last one stay null.
                        final String Datos[][] = new String[SiTemporal.length][9];
                        for (int fila = 0; fila < SiTemporal.length; fila++) {
                            String ColTemporal[] = SiTemporal[fila].split("&nbsp");
                            for (int columna = 0; columna < ColTemporal.length; columna++) {
                                Datos[fila][columna] = ColTemporal[columna];
                            }
                        }
                        // Views may only be changed on the UI thread. dismiss comes last so the
                        // spinner stays up while the table is built.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                TablaConsulta(Datos);
                                Iniciar(Email, Datos);
                                bp.dismiss();
                            }
                        });
                    }else{
                        // On a null reply only the spinner closes, so no table is built and the
                        // buttons get no listeners.
                        bp.dismiss();
                    }
                }
            });
            h.start();
        }else{
            // The local rows are expected to use the same column layout as the server grid, with
            // column 0 not shown.
            final String Datos[][]=Operaciones.ConsultarBD(this,"Sitio","*","");
            // With no local rows, no table is built and the buttons get no listeners.
            if(Datos.length>0) {
                TablaConsulta(Datos);
                Iniciar(Email, Datos);
            }
        }
    }
    //%%%%%%%%%%%%%%%%%%%%%%%%%Funciones adicionales%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
    private void Iniciar(String Email, final String Datos[][]){
        // ConsultaEmail takes an array of recipients, here only the current user.
        final String Para[]={Email};
        Enviar=findViewById(R.id.buttonCsenviar);
        Enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads Mensaje at click time, so the body is whatever the last TablaConsulta call
                // built.
                new ConsultaEmail(ConsultaSitio.this,Para,getString(R.string.msjDatCampSitio),Mensaje,"");
            }
        });
        Exportar=findViewById(R.id.buttonCsexportar);
        Exportar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultaExportar Exportar=new ConsultaExportar(ConsultaSitio.this,"Sitios","");
                // Writes the header labels and the same grid shown on screen. TerminarExcel is
                // then called to finish the file, and the two calls must stay in this order.
                Exportar.CrearFilas(1,getString(R.string.cpinfosit),Columnas,Datos,0,2,3);
                Exportar.TerminarExcel();
            }
        });
    }
    /**
     * Builds a header row plus one row per grid row, fills Mensaje along the way, and attaches the
     * table to Scroll.
     */
    private void TablaConsulta(String Datos[][]){
        // Resets Mensaje so it describes only this grid.
        Mensaje="";
        TableRow.LayoutParams LayoutCelda = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams LayoutFila = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT);
        //-----Crear Columnas
        TextView Titulos[] = new TextView[Columnas.length];
        //----Creación de la tabla y sus filas
        TableLayout Tabla = new TableLayout(this);
        // One extra row holds the headers; for example, 3 sites give 4 table rows.
        int Tamaño = Datos.length + 1;
        TableRow Filas[] = new TableRow[Tamaño];
        TextView DatosSitio[][];
        //----Crear fila de títulos
        Filas[0] = new TableRow(this);
        Filas[0].setLayoutParams(LayoutFila);
        int i;
        for (i = 0; i < Titulos.length; i++) {
            Titulos[i] = new TextView(this);
            Titulos[i].setLayoutParams(LayoutCelda);
            Titulos[i].setGravity(Gravity.CENTER_HORIZONTAL);
            Titulos[i].setTextAppearance(this, R.style.estilo_columna);
            Titulos[i].setBackgroundResource(R.drawable.formatos_tabla_columna);
            Titulos[i].setText(Columnas[i]);
            Filas[0].addView(Titulos[i]);
        }
        Tabla.addView(Filas[0]);
        //--Adicionar las demás filas a la tabla
        DatosSitio = new TextView[Datos.length][Columnas.length];
        for (i = 0; i < Datos.length; i++) {
            // Mensaje uses grid columns 1 to 8 and labels the last one as the user's email, while
            // the table header uses csusuario for it.
            Mensaje+=getString(R.string.csnumero)+": "+Datos[i][1]+"\n"+getString(R.string.csnombre)+": "+Datos[i][2]+"\n"+getString(R.string.csvialidad)+": "+Datos[i][3]+"\n"+getString(R.string.csusosuelo)+": "+Datos[i][4]+"\n"+getString(R.string.csubicacion)+": "+Datos[i][5]+"\n"+getString(R.string.csprecision)+": "+Datos[i][6]+"\n"+getString(R.string.cshorafecha)+": "+Datos[i][7]+"\n"+getString(R.string.csemailusuario)+": "+Datos[i][8]+"\n\n\n";
            Filas[i + 1] = new TableRow(this);
            Filas[i + 1].setLayoutParams(LayoutFila);
            for (int j = 0; j < Columnas.length; j++) {
                DatosSitio[i][j] = new TextView(this);
                DatosSitio[i][j].setLayoutParams(LayoutCelda);
                DatosSitio[i][j].setGravity(Gravity.CENTER_HORIZONTAL);
                DatosSitio[i][j].setTextAppearance(this, R.style.estilo_fila);
                DatosSitio[i][j].setBackgroundResource(R.drawable.formatos_tabla_fila);
                // The j+1 offset skips grid column 0; for example, cell j=0 shows Datos[i][1] and
                // cell j=7 shows Datos[i][8].
                DatosSitio[i][j].setText(Datos[i][j + 1]);
                Filas[i + 1].addView(DatosSitio[i][j]);
            }
            Tabla.addView(Filas[i + 1]);
        }
        // A HorizontalScrollView accepts only one direct child, so calling TablaConsulta a second
        // time on the same Activity would throw IllegalStateException.
        Scroll.addView(Tabla);
    }
}
