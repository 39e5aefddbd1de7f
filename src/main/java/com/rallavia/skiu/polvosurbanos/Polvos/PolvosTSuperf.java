/*
 * Offers six surface types in a list dialog: paving stone, cement, cobblestone, pavement, soil and
 * dirt road. A tap writes the chosen localized label into the paired TextView and gives the button
 * the captured style. No confirm or cancel buttons are set, so closing the list without a tap
 * keeps the previous value.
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

public class PolvosTSuperf implements View.OnClickListener {
    private Context Contexto;
    private TextView TextTSuperf;
    private ImageButton BotonTSuperf;

    public PolvosTSuperf(Context Contexto, TextView TextTSuperf, ImageButton BotonTSuperf){
        this.Contexto = Contexto;
        this.TextTSuperf = TextTSuperf;
        this.BotonTSuperf = BotonTSuperf;
    }

    @Override
    public void onClick(View v) {
        final CharSequence[] Items = {Contexto.getString(R.string.ayAdoquin), Contexto.getString(R.string.ayCemento), Contexto.getString(R.string.ayEmpedrado), Contexto.getString(R.string.ayPavimento), Contexto.getString(R.string.aySuelo), Contexto.getString(R.string.ayTerraceria) };

        AlertDialog.Builder builder = new AlertDialog.Builder(Contexto);
        builder.setTitle(Contexto.getString(R.string.ayTipoSuperficie));
        builder.setIcon(R.drawable.iconos_polvos_tsuperf_small);
        builder.setItems(Items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The label at the tapped position is stored as text, not its index, so position 3
                // stores the ayPavimento string in the current language.
                TextTSuperf.setText(Items[item]);
                BotonTSuperf.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
            }
        });

        AlertDialog Dialogo = builder.create();
        Dialogo.show();
        new FormatoDialogo(Dialogo, Contexto);
    }
}
