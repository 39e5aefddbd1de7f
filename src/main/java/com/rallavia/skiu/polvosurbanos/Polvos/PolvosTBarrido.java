/*
 * Offers the two sweep types, superficial or total, in a list dialog. A tap writes the chosen
 * localized label into the paired TextView and gives the button the captured style. The dialog has
 * no buttons, so dismissing it leaves the earlier choice in place.
 */
package com.rallavia.skiu.polvosurbanos.Polvos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.Operaciones.FormatoDialogo;
import com.rallavia.skiu.polvosurbanos.R;

public class PolvosTBarrido implements View.OnClickListener {
    private Context Contexto;
    private TextView TextTBarrido;
    private ImageButton BotonTBarrido;

    public PolvosTBarrido(Context Contexto, TextView TextTBarrido, ImageButton BotonTBarrido){
        this.Contexto = Contexto;
        this.TextTBarrido = TextTBarrido;
        this.BotonTBarrido = BotonTBarrido;
    }

    @Override
    public void onClick(View v) {
        final CharSequence[] Items = {Contexto.getString(R.string.aySuperficial), Contexto.getString(R.string.ayTotal) };

        AlertDialog.Builder builder = new AlertDialog.Builder(Contexto);
        builder.setTitle(Contexto.getString(R.string.ayTipoBarrido));
        builder.setIcon(R.drawable.iconos_polvos_tbarrido_small);
        builder.setItems(Items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // item is the tapped position in Items. The label text is stored rather than the
                // index, so picking position 1 stores the ayTotal string.
                TextTBarrido.setText(Items[item]);
                BotonTBarrido.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
            }
        });

        AlertDialog Dialogo = builder.create();
        Dialogo.show();
        new FormatoDialogo(Dialogo, Contexto);
    }
}
