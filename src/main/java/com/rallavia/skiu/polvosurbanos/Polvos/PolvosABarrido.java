/*
 * Click handler for entering a swept area in square metres. It opens a dialog with a
 * decimal-number field, prefilled from the current label. On accept it writes the value plus " m²"
 * into the label and gives the capture button its captured border. The label, button and context
 * come from construction; the dialog view is inflated anew on each click, and either dialog button
 * closes the keyboard.
 */
package com.rallavia.skiu.polvosurbanos.Polvos;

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

public class PolvosABarrido implements View.OnClickListener {

    private ImageButton BotonABarrido;
    private Context Contexto;
    private EditText EditABarrido;

    private TextView Titulo;
    private TextView TextABarrido;

    public PolvosABarrido(Context Contexto, TextView TextABarrido, ImageButton BotonABarrido) {
        this.Contexto = Contexto;
        this.TextABarrido = TextABarrido;
        this.BotonABarrido = BotonABarrido;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater factory = LayoutInflater.from(Contexto);
        // A fresh layout is inflated on each click, so Titulo and EditABarrido refer only to the
        // views of the latest dialog.
        final View prompt = factory.inflate(R.layout.formulario_numero_decimal, null);
        Titulo = prompt.findViewById(R.id.textFornumDec);
        EditABarrido = prompt.findViewById(R.id.editFornumDec);
        EditABarrido.setHint("m²");

        // matches("") is true only for an empty string. The prefilled number is the text before
        // the first space, so a label "12.5 m²" puts "12.5" in the field.
        if (!TextABarrido.getText().toString().matches("")) {
            String[] Separar = TextABarrido.getText().toString().split(" ");
            EditABarrido.setText(Separar[0]);
        }
        Titulo.setText(Contexto.getString(R.string.ayRegAreaBarrido));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(prompt);
        alertDialogBuilder
                .setTitle(Contexto.getString(R.string.ayAreaBarrido))
                .setIcon(R.drawable.iconos_polvos_abarrido_small)
                .setMessage(null)
                .setPositiveButton(Contexto.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty entry shows a toast and leaves the label and button unchanged.
                        // The dialog closes in both cases.
                        if (EditABarrido.getText().toString().matches("")) {
                            new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.ayIngrAreaBarrido));
                        } else {
                            // Entering "15" gives the label "15 m²", which the next click splits
                            // back to "15".
                            TextABarrido.setText(EditABarrido.getText().toString() + " m²");
                            //Cambio color del botón capturar para identificar registros
                            BotonABarrido.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                        }
                        new CerrarTeclado(Contexto, EditABarrido);
                    }
                })
                .setNegativeButton(Contexto.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new CerrarTeclado(Contexto, EditABarrido);
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        new FormatoDialogo(alertDialog, Contexto);
    }
}
