package com.rallavia.skiu.polvosurbanos.Operaciones;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.rallavia.skiu.polvosurbanos.R;

/**
 * Gives a dialog the app's colours: the text of its buttons in VerdeOscuro. It must be called
 * after show(), since an AlertDialog creates its buttons only then; a dialog without a button is
 * left as it is.
 */
public class FormatoDialogo {

    public FormatoDialogo(AlertDialog Dialogo, Context Contexto) {
        int Color = ContextCompat.getColor(Contexto, R.color.VerdeOscuro);
        int[] Botones = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        for (int i = 0; i < Botones.length; i++) {
            Button Boton = Dialogo.getButton(Botones[i]);
            if (Boton != null) {
                Boton.setTextColor(Color);
            }
        }
    }
}
