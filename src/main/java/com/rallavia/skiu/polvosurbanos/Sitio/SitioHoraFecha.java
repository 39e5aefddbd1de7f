/*
 * Opens a dialog prefilled with the current time and date and, on accept, copies both into one
 * label and marks its button as captured. Each click inflates a new layout, rebinds Hora and Fecha
 * to it, fills them through MostrarHorayFecha and shows the dialog. The button listeners read
 * those fields later, and both buttons close the keyboard for the two fields.
 */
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SitioHoraFecha implements View.OnClickListener {

    private ImageButton BotonHoraFecha;
    private Context Contexto;
    private TextView TextHoraFecha;
    /**
     * Reassigned on every click, so the listeners always read the fields of the most recently
     * opened dialog.
     */
    private EditText Hora, Fecha;

    public SitioHoraFecha(Context Contexto, TextView TextHoraFecha, ImageButton BotonHoraFecha){
        this.Contexto = Contexto;
        this.TextHoraFecha = TextHoraFecha;
        this.BotonHoraFecha = BotonHoraFecha;
    }

    @Override
    public void onClick(View v) {
        View prompt = LayoutInflater.from(Contexto).inflate(R.layout.sitio_horafecha, null);

        Hora = prompt.findViewById(R.id.editHora);
        Fecha = prompt.findViewById(R.id.editFecha);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(prompt);
        alertDialogBuilder.setTitle(Contexto.getString(R.string.ayHoraFecha))
                .setIcon(R.drawable.iconos_sitio_hora_small)
                .setMessage(null)
                .setPositiveButton(Contexto.getString(R.string.aceptar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Both fields must be non-empty; otherwise a toast asks for them,
                                // and the label and button keep their previous state.
                                if (!Hora.getText().toString().matches("") && !Fecha.getText().toString().matches("")) {
                                    // Two spaces separate time and date: a time of 14:30 gives
                                    // "14:30  " followed by the date text.
                                    TextHoraFecha.setText(Hora.getText().toString() + "  " + Fecha.getText().toString());
                                    BotonHoraFecha.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                                } else {
                                    new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.ayIngrHoraFecha));
                                }
                                //Cerrar teclado al aceptar operación
                                EditText EditReg[] = {Hora, Fecha};
                                new CerrarTeclado(Contexto, EditReg);
                            }
                        })
                .setNegativeButton(Contexto.getString(R.string.cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Cerrar teclado al cancelar operación
                                EditText EditReg[] = {Hora, Fecha};
                                new CerrarTeclado(Contexto, EditReg);
                            }
                        });

        // Must run after the findViewById calls above, because it writes into Hora and Fecha.
        MostrarHorayFecha();

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // FormatoDialogo is applied only after show(), on the dialog that is already displayed.
        new FormatoDialogo(alertDialog, Contexto);
    }

    private void MostrarHorayFecha(){
        Calendar calendario = Calendar.getInstance();
        // The date uses the default locale with two-digit day, month and year.
        SimpleDateFormat Formato = new SimpleDateFormat("dd/MM/yy");
        String FechaR = Formato.format(calendario.getTime());
        // Hour and minute are not zero-padded, so 9:05 becomes "9:5". HOUR_OF_DAY is the 24-hour
        // field, so 21:30 stays "21:30".
        String HoraR = calendario.get(Calendar.HOUR_OF_DAY)+":"+calendario.get(Calendar.MINUTE);

        Hora.setText(HoraR);
        Fecha.setText(FechaR);
    }
}
