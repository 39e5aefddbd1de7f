package com.rallavia.skiu.polvosurbanos.Operaciones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavia.skiu.polvosurbanos.R;

/**
 * Shows a short toast using the toasts_personalizado layout instead of the default look.
 */
public class MostrarToastP {

    public void MostrarMensaje (Context Contexto, String CadMensaje) {
        //Instanciar el xml R.layout.toasts_personalizado
        LayoutInflater factory = LayoutInflater.from(Contexto);
        // The parent is null because a toast view has no container.
        View Interfaz = factory.inflate(R.layout.toasts_personalizado, null);

        //Identificar los objetos declarados en el xml
        TextView TextoMsj = Interfaz.findViewById(R.id.textToastMensaje);

        //Asignar datos a los objetos declarados
        TextoMsj.setText(CadMensaje);

        //Construir el Toast
        Toast Mensaje = new Toast(Contexto);
        Mensaje.setDuration(Toast.LENGTH_SHORT);
        // A Toast built with its constructor has no view, so setView is required before show.
        Mensaje.setView(Interfaz);
        Mensaje.show();
    }
}
