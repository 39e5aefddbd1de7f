package com.rallavia.skiu.polvosurbanos.BD;

import android.app.Activity;
import android.os.Environment;

import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Clase con el método necesario para respaldar localmente la base de datos
 */
public class BDExportar
{
    //--------------------Método para crear el respaldo de la base de datos---------------------//
    public BDExportar(Activity Actividad)
    {
        try
        {
            File MemoriaSD = Environment.getExternalStorageDirectory();     //Obtener la ruta de la memoria SD interna del dispositivo

            if (MemoriaSD.canWrite())   //Revisar si se puede escribir en almacenamiento externo
            {
                //Crear un directorio con el nombre "Archivos PoU" y guardarlo en el almacenamiento externo
                File Folder = new File(Environment.getExternalStorageDirectory(), "Archivos PoU");
                if (!Folder.isDirectory()) Folder.mkdirs();

                String RutaRespaldo = "Archivos PoU/" + BDSQLiteOpenHelper.NombreDB;   //Guardar la ruta del almacenamiento del respaldo

                File BDActiva = Actividad.getDatabasePath(BDSQLiteOpenHelper.NombreDB);         //Ruta donde está la base de datos activa
                File BDRespaldo = new File(MemoriaSD, RutaRespaldo); //Guardar la ruta donde se guardará el respaldo

                FileChannel CanalBDActiva = new FileInputStream(BDActiva).getChannel();
                FileChannel CanalBDRespaldo = new FileOutputStream(BDRespaldo).getChannel();
                CanalBDRespaldo.transferFrom(CanalBDActiva, 0, CanalBDActiva.size()); //Copiar el contenido de la BD al archivo

                CanalBDActiva.close(); //Cerrar canal de BD
                CanalBDRespaldo.close(); //Cerrar canal de respaldo

                //Mostrar mensaje de confirmación de operación correcta
                new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjRespCorr)); //Mostrar mensaje de operación correcta
            }
        }
        catch (Exception e) //En caso de ocurrir alguna excepción
        {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjRespErr)); //Mostrar mensaje de error en la operación
            e.printStackTrace();    //Imprimir el seguimiento de pila
        }
    }
}
