package com.rallavia.skiu.polvosurbanos.Sitio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.Operaciones.CerrarTeclado;
import com.rallavia.skiu.polvosurbanos.Operaciones.FormatoDialogo;
import com.rallavia.skiu.polvosurbanos.Operaciones.HayInternet;
import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

/**
 * Dialog for the site number. It proposes the next number when the field is empty, checks
 * uniqueness while typing and again on accept, and then clears the other site fields. It uses the
 * server when connected and the user is not "Invitado", otherwise the local database.
 */
public class SitioNumero implements View.OnClickListener {
    private Activity Actividad;
    private Context Contexto;

    //Declaración de nuevos objetos del formulario número
    private TextView Titulo;
    private EditText EditNumero;
    private TextView[] TextSitio;
    private ImageButton[] BotonSitio;

    //Declaración de objetos para manejar la base de datos local
    private BDOperaciones Operaciones = new BDOperaciones();

    private HayInternet Internet = new HayInternet();
    private String Usuario;

    //Constructor
    public SitioNumero(Activity Actividad, Context Contexto, TextView[] TextSitio, ImageButton[] BotonSitio, String Usuario){
        this.Actividad = Actividad;
        this.Contexto = Contexto;
        this.TextSitio = TextSitio;
        this.BotonSitio = BotonSitio;
        this.Usuario = Usuario;
    }

    @Override
    public void onClick(View v) {
        //Comprobamos conexion a internet
        final int HayConexion = Internet.PInternet(Actividad);

        /*Iniciar formulario*/
        LayoutInflater layoutInflater = LayoutInflater.from(Contexto);
        final View promptView = layoutInflater.inflate(R.layout.formulario_numero,null);
        Titulo = promptView.findViewById(R.id.textFornum);
        EditNumero = promptView.findViewById(R.id.editFornum);

        //Obtenemos el texto ingresado del número de Sitio
        EditNumero.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if(!EditNumero.getText().toString().matches("")){
                    if (HayConexion >= 1 && !Usuario.equals("Invitado")) {
                        // "Si" only colours the field's border; "No" reports a duplicate or
                        // commits the number.
                        ExisteConInternet("Si");
                    } else {
                        ExisteSinInternet("Si");
                    }
                } else {
                    //Se cambia el borde del editText a normal
                    EditNumero.setBackgroundResource(R.drawable.formatos_borde_edit_text);
                }
            }
        });

        /*Si el texto Regitro tiene algún valor asignamos el valor al editText*/
        if(!TextSitio[0].getText().toString().matches("")){
            EditNumero.setText(TextSitio[0].getText().toString());
        } else {
            /*Si el textView está vacío, procedemos a asignar el número de clave generado*/

            if (HayConexion >= 1 && !Usuario.equals("Invitado")) {
                //Indicador de proceso activo/pasivo
                final ProgressDialog bp = new ProgressDialog(Actividad);
                bp.setMessage(Actividad.getApplicationContext().getString(R.string.msjCargDatos));
                bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the dialog cannot be used until the proposal arrives. Both
                // branches dismiss it on the UI thread.
                bp.setCancelable(false);
                bp.show();

                Thread h = new Thread(new Runnable() {
                    public void run() {
                        /*Se consulta en el servidor el número de sitio más alto*/
                        Servidor Consulta = new Servidor("seleccionar_max_numero_sitios");
                        // This query takes no parameters, hence the single empty name and value.
                        Consulta.Send_Valores(new String[]{""}, new String[]{""});

                        //Si el resultado del servidor es diferente a null existe un valor definido, sino existe
                        if (Consulta.getRequest() != null) {
                            //Se separa el resutado obtenido
                            String[] SiTemporal = Consulta.getRequest().split("<br>");
                            //Se toma el valor de la posicion 0 y se le suma uno
                            final int CveSitio = Integer.parseInt(SiTemporal[0]) + 1;

                            // Views may only be changed on the UI thread, so the result is posted
                            // back to it.
                            Actividad.runOnUiThread(new Runnable() {
                                public void run() {
                                    //Se asigna el valor obtenido más uno al editText
                                    EditNumero.setText(String.valueOf(CveSitio));

                                    //Cerrar el indicador de proceso activo/pasivo
                                    bp.dismiss();
                                }
                            });
                        } else {
                            //No existe ningún registro, se define el primero
                            Actividad.runOnUiThread(new Runnable() {
                                public void run() {
                                    //Se asigna el valor 1 al editText
                                    EditNumero.setText("1");

                                    //Cerrar el indicador de proceso activo/pasivo
                                    bp.dismiss();
                                }
                            });
                        }
                    }
                });
                h.start();
            } else {
                //Obtenemos el número de clave del campo Numero
                int CveSitio = Operaciones.ObtenerClave(Actividad.getApplicationContext(),"Sitio","Numero");
                CveSitio = CveSitio+1;

                //Se asigna la clave siguiente al editText
                EditNumero.setText(String.valueOf(CveSitio));
            }
        }

        Titulo.setText(Actividad.getApplicationContext().getString(R.string.ayIngrNumSit));

        //Iniciar alertDialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(promptView);

        /*Aplicacmos el título, el icono definido y el boton aceptar*/
        alertDialogBuilder.setTitle(Actividad.getApplicationContext().getString(R.string.ayNumSit))
        .setIcon(R.drawable.iconos_sitio_numero_small)
        .setMessage(null)
        .setPositiveButton(Actividad.getApplicationContext().getString(R.string.aceptar),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                //Validar que el texto ingresado en la barra de entrada no se vacío
                if(EditNumero.getText().toString().matches("")){
                    new MostrarToastP().MostrarMensaje(Contexto,
                            Actividad.getApplicationContext().getString(R.string.ayIngrNumSit));
                } else {
                    // The check is repeated on accept instead of relying on the border, because
                    // the live check runs in the background and may not have finished.
                    if (HayConexion >= 1 && !Usuario.equals("Invitado")) {
                        ExisteConInternet("No");
                    } else {
                        ExisteSinInternet("No");
                    }
                }

                /*Cerrar el teclado*/
                new CerrarTeclado(Contexto, EditNumero);
            }
        }).setNegativeButton(Actividad.getApplicationContext().getString(R.string.cancelar),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                new CerrarTeclado(Contexto, EditNumero);
            }
        });

        //Creamos el alertDialog y el cuadro de diálogo
        AlertDialog alertDialog = alertDialogBuilder.create();
        //Visualizamos el alertDialog
        alertDialog.show();
        //Aplicamos el formato
        new FormatoDialogo(alertDialog,Contexto);
    }

    //Verifica si el Numero de sitio ya existe en el servidor
    private void ExisteConInternet(final String Pintar){
        Thread h = new Thread(new Runnable() {
            public void run() {
                final Servidor Consulta = new Servidor("comprobar_sitio");
                final String Numero = EditNumero.getText().toString();
                Consulta.Send_Valores(new String[]{"Numero"}, new String[]{Numero});

                Actividad.runOnUiThread(new Runnable() {
                    public void run() {
                        // A reply for a number typed over since then is stale; the newer check
                        // decides.
                        if (!Numero.equals(EditNumero.getText().toString())) return;
                        String Respuesta= Consulta.getRequest();

                        if (Respuesta != null) {
                            //Ya existe un sitio con el mismo número de clave
                            if (Pintar.equals("No")) {
                                new MostrarToastP().MostrarMensaje(Contexto,
                                        Contexto.getString(R.string.aySitExiste));
                            } else {
                                //Si el valor ingresado de número sitio existe
                                EditNumero.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);
                            }
                        } else {
                            //No existe registro, seguir la secuencia
                            if (Pintar.equals("No")) {
                                //Limpiar de datos cada uno de los componentes de sitio
                                for(int i=1; i <TextSitio.length; i++){
                                    TextSitio[i].setText("");
                                }
                                // All borders are reset first, then only button 0 is marked as
                                // captured.
                                for(int i=0; i <BotonSitio.length; i++){
                                    BotonSitio[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                                }

                                //Se asigna el valor definido en el cuadro de texto al textView registro, se actualiza
                                //el icono de botón
                                TextSitio[0].setText(EditNumero.getText().toString());
                                BotonSitio[0].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                            } else {
                                //Si el valor ingresado de número sitio NO existe
                                EditNumero.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);
                            }
                        }
                    }
                });
            }
        });
        //Se ejecuta en segundo plano
        h.start();
    }

    //Verifica si el Numero de sitio ya existe en la base de datos local
    private  void ExisteSinInternet (String Pintar){
        //Realizar consulta a la base de datos, para validar que no exista un sitio con el mismo número
        String[][] Datos = Operaciones.ConsultarBD(Contexto,"Sitio","*","Numero=" + DatabaseUtils.sqlEscapeString(EditNumero.getText().toString()));

        //Si el sitio existe se manda un mensaje
        if(Datos.length>0){
            //Ya existe un sitio con el mismo número de clave
            if (Pintar.equals("No")) {
                // The text is quoted with sqlEscapeString, so it is compared as a literal. Column
                // 2 of the first matching row is shown in the message.
                new MostrarToastP().MostrarMensaje(Contexto,
                        Contexto.getString(R.string.ayElSit) + " " + Datos[0][2].toString() +
                                " " + Contexto.getString(R.string.msjYaExiste));
            } else {
                //Si el valor ingresado de número sitio existe
                EditNumero.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);
            }
        } else {
            //No existe registro, seguir la secuencia
            if (Pintar.equals("No")) {
                //Limpiar de datos cada uno de los componentes de sitio
                for(int i=1; i <TextSitio.length; i++){
                    // Same clearing as the server path: every field except the number, then every
                    // button border.
                    TextSitio[i].setText("");
                }
                for(int i=0; i <BotonSitio.length; i++){
                    BotonSitio[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
                }

                //Se asigna el valor definido en el cuadro de texto al textView registro, se actualiza
                //el icono de botón
                TextSitio[0].setText(EditNumero.getText().toString());
                BotonSitio[0].setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
            } else {
                //Si el valor ingresado de número sitio NO existe
                EditNumero.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);
            }
        }
    }
}
