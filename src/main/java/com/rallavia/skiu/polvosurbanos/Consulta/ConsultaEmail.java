package com.rallavia.skiu.polvosurbanos.Consulta;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

import java.io.File;

/**
 * Clase con el método necesario para enviar información por E-mail
 */
public class ConsultaEmail
{
    public ConsultaEmail(Context Contexto, String[] Para, String Asunto, String Mensaje, String RImagen)
    {
        Intent EmailIntent = new Intent(Intent.ACTION_SEND); //Llamar a una intención del tipo ACTION_SEND

        EmailIntent.putExtra(Intent.EXTRA_EMAIL, Para);  //Obtener los destinatarios del correo
        EmailIntent.putExtra(Intent.EXTRA_SUBJECT, Asunto);   //Obtener el asunto del mensaje
        EmailIntent.putExtra(Intent.EXTRA_TEXT, Mensaje);
        EmailIntent.setType("message/rfc822");                              //Obtener el tipo de mensaje que se enviará

        //Si existe un elemento en la ruta especificada, agregarle al Intent un objeto extra a partir del archivo encontrado en la ruta
        File Archivo = new File(RImagen);
        if (Archivo.exists())
        {
            EmailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Archivo));
            EmailIntent.setType("image/png");
        }

        try //Intentar abrir la activity con la intención anterior
        {
            Contexto.startActivity(EmailIntent);
        }
        catch (ActivityNotFoundException e) //En caso de encontrar un error al tratar de llamar a la intención
        {
            //Mostrar mensaje de error al no encontrarse ninguna aplicación en el dispositivo que pueda enviar correo electrónico
            new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.msjNoAppCorr));
        }
    }
}
