/*
 * Lets the user choose the site's road type from a list dialog of five localized options, the last
 * being no road. Choosing one writes its label to the given text view and marks the button with
 * the captured background. Dismissing the dialog without a choice leaves both unchanged.
 */
package com.rallavia.skiu.polvosurbanos.Sitio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.Operaciones.FormatoDialogo;
import com.rallavia.skiu.polvosurbanos.R;

public class SitioVialidad implements View.OnClickListener {
    private Context Contexto;
    private TextView TextVialidad;
    private ImageButton BotonVialidad;

    public SitioVialidad(Context c, TextView textvialidad, ImageButton botonvia) {
        Contexto = c;
        TextVialidad = textvialidad;
        BotonVialidad = botonvia;
    }

    @Override
    public void onClick(View v) {

        final CharSequence[] Items = {
                Contexto.getString(R.string.ayPrimaria),
                Contexto.getString(R.string.aySecundaria),
                Contexto.getString(R.string.ayTerciaria),
                Contexto.getString(R.string.ayRural),
                Contexto.getString(R.string.aySinVialidad)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(Contexto);
        builder.setTitle(Contexto.getString(R.string.ayTipoVialidad));
        builder.setIcon(R.drawable.iconos_sitio_vialidad_small);
        builder.setItems(Items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // item is the tapped row's index in Items, so the stored text is exactly the label
                // shown.
                TextVialidad.setText(Items[item]);
                BotonVialidad.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);

            }
        });

        AlertDialog Dialogo = builder.create();
        Dialogo.show();
        new FormatoDialogo(Dialogo, Contexto);
    }
}
