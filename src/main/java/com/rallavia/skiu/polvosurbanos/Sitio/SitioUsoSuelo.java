/*
 * Lets the user pick a site's land use from a list dialog of eight localized categories. Tapping
 * an item writes its label to the text view given at construction and switches the button to the
 * captured background. The list dialog closes on that tap, with no confirm step, and closing it
 * without a choice changes nothing.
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

public class SitioUsoSuelo implements View.OnClickListener {
    private Context Contexto;
    private TextView TextUsoSuelo;
    private ImageButton BotonUsoSuelo;


    public SitioUsoSuelo(Context c, TextView textuso, ImageButton botonuso) {
        Contexto = c;
        TextUsoSuelo = textuso;
        BotonUsoSuelo = botonuso;
    }

    @Override
    public void onClick(View v) {

        // Built on each click from string resources; it is final because the item listener reads
        // it to turn the tapped index into its label.
        final CharSequence[] Items = {
                Contexto.getString(R.string.ayResidencial),
                Contexto.getString(R.string.ayIndustrial),
                Contexto.getString(R.string.ayComercial),
                Contexto.getString(R.string.ayAgricola),
                Contexto.getString(R.string.ayMixto),
                Contexto.getString(R.string.ayEquipamiento),
                Contexto.getString(R.string.ayAreaVerde),
                Contexto.getString(R.string.ayAreaProtegida)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(Contexto);
        builder.setTitle(Contexto.getString(R.string.ayUsoSuelo));
        builder.setIcon(R.drawable.iconos_sitio_uso_small);
        builder.setItems(Items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                TextUsoSuelo.setText(Items[item]);
                BotonUsoSuelo.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);

            }
        });

        AlertDialog Dialogo = builder.create();
        Dialogo.show();
        new FormatoDialogo(Dialogo, Contexto);
    }
}
