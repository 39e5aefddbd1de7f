package com.rallavia.skiu.polvosurbanos.Sitio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.Operaciones.CerrarTeclado;
import com.rallavia.skiu.polvosurbanos.Operaciones.FormatoDialogo;
import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

/**
 * Dialog that edits the site name. Only a non-empty accepted text is written to the given
 * TextView, and that also marks the button as captured.
 */
public class SitioNombre implements View.OnClickListener {
    private Context Contexto;

    //Declaración de nuevos objetos del formulario nombre
    private TextView Titulo;
    private EditText EditNombre;
    private TextView TextNombre;
    private ImageButton BotonNombre;

    //Constructor
    public SitioNombre(Context Contexto, TextView TextNombSitio, ImageButton BotonNombre){
        this.Contexto = Contexto;
        this.TextNombre = TextNombSitio;
        this.BotonNombre = BotonNombre;
    }

    @Override
    public void onClick(View v) {
        /*Iniciar formulario*/
        LayoutInflater layoutInflater = LayoutInflater.from(Contexto);
        // The layout is inflated on every click, so Titulo and EditNombre always refer to the
        // views of the dialog currently open.
        View promptView = layoutInflater.inflate(R.layout.formulario_texto,null);
        Titulo = promptView.findViewById(R.id.textFortexto);
        EditNombre = promptView.findViewById(R.id.editFortexto);

        /*Si el texto Regitro tiene algún valor asignamos el valor al editText*/
        if(!TextNombre.getText().toString().matches("")){
            EditNombre.setText(TextNombre.getText().toString());
        }

        Titulo.setText(Contexto.getString(R.string.ayRegNombSit));

        //Iniciar alertDialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(promptView);

         /*Aplicacmos el título, el icono definido y el boton aceptar*/
        alertDialogBuilder.setTitle(Contexto.getString(R.string.ayNombSit))
        .setIcon(R.drawable.iconos_sitio_nombre_small)
        .setMessage(null)
        .setPositiveButton(Contexto.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //se valida que no esté vacío el área de texto
                if(EditNombre.getText().toString().matches("")){
                    new MostrarToastP().MostrarMensaje(Contexto,
                            Contexto.getString(R.string.ayIngrNombSit));
                } else {
                    //Se asigna el valor definido en el cuadro de texto al textView registro, se actualiza
                    //el icono de botón
                    TextNombre.setText(EditNombre.getText().toString());
                    BotonNombre.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                }
                // The keyboard is closed on both the accept and the cancel path.
                new CerrarTeclado(Contexto, EditNombre);
            }

        })
        .setNegativeButton(Contexto.getString(R.string.cancelar),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                new CerrarTeclado(Contexto, EditNombre);
            }
        });

        //Creamos el alertDialog y el cuadro de diálogo
        AlertDialog alertDialog = alertDialogBuilder.create();
        //Visualizamos el alertDialog
        alertDialog.show();
        //Aplicamos el formato
        new FormatoDialogo(alertDialog,Contexto);
    }

}
