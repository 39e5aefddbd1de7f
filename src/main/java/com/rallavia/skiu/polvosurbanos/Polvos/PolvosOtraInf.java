/*
 * Shows a dialog for free-text other information about the sample. The full text is kept in the
 * shared hidden TextView, while the visible field only gets a fixed "registered" string and the
 * button gets the captured style. Each click inflates a new prompt prefilled from the hidden text,
 * so reopening continues editing the saved text. Empty input is refused with a toast, and the
 * keyboard is closed on both buttons.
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

public class PolvosOtraInf implements View.OnClickListener {
    private Context Contexto;
    private TextView TextOtraInf;
    private ImageButton BotonOtraInf;
    private EditText EditOtraInf;
    /**
     * This is the same hidden TextView that the screen, the save and the search listeners read, so
     * text written here is what gets stored.
     */
    private TextView TextOculto;

    public PolvosOtraInf(Context Contexto, TextView TextOtraInf, ImageButton BotonOtraInf, TextView TextOculto){
        this.Contexto = Contexto;
        this.TextOtraInf = TextOtraInf;
        this.BotonOtraInf = BotonOtraInf;
        this.TextOculto = TextOculto;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = LayoutInflater.from(Contexto);
        View prompt = inflater.inflate(R.layout.polvos_otrainf, null);
        EditOtraInf = prompt.findViewById(R.id.editRelevante);
        // Prefilling from the hidden view lets the user see and edit what was entered before
        // instead of starting blank.
        if(!TextOculto.getText().toString().matches("")){
            EditOtraInf.setText(TextOculto.getText().toString());
        }
        else{
            EditOtraInf.setText("");
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(prompt);

        alertDialogBuilder.setTitle(Contexto.getString(R.string.OtrInfRel))
                .setIcon(R.drawable.iconos_polvos_otrainf_small)
                .setMessage(null)

                .setPositiveButton(Contexto.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty entry leaves the earlier hidden text, the marker and the button
                        // style unchanged, and only shows a toast.
                        if(EditOtraInf.getText().toString().matches("")){
                            new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.IngrInfRel));
                        }
                        else{
                            TextOculto.setText(EditOtraInf.getText().toString());
                            // The visible field never shows the text itself, only this fixed
                            // string.
                            TextOtraInf.setText(Contexto.getString(R.string.msjRegistrada));
                            BotonOtraInf.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                        }

                       new CerrarTeclado(Contexto, EditOtraInf);
                    }
                })

                .setNegativeButton(Contexto.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new CerrarTeclado(Contexto, EditOtraInf);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        new FormatoDialogo(alertDialog, Contexto);
    }
}
