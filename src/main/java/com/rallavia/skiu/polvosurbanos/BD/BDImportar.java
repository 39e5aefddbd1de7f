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
 * LAclase contiene un método necesario para restaurar el respaldo de la base de datos
 */
public class BDImportar
{
    //-----------------Método que restaura la base de datos con un respaldo-----------------//
    public BDImportar(Activity Actividad)
    {
        try
        {
            File MemoriaSD = Environment.getExternalStorageDirectory(); //Obtener la ruta de la memoria SD interna del dispositivo

            if (MemoriaSD.canWrite())                                   //Revisar si se puede escribir en almacenamiento externo
            {
                String RutaSD = "Archivos PoU/" + BDSQLiteOpenHelper.NombreDB;                                                                      //Guardar la ruta del respaldo de la base de datos

                File ArchLocal = Actividad.getDatabasePath(BDSQLiteOpenHelper.NombreDB); //Ruta donde está la base de datos activa
                File ArchSD = new File(MemoriaSD, RutaSD);      //Guardar la ruta donde se encuentra el almacenamiento del archivo del respaldo

                //Abrir primero el respaldo para no vaciar la base de datos local si el respaldo no existe
                FileChannel CanalSD = new FileInputStream(ArchSD).getChannel();         //Obtener el archivo del canal del almacenamiento en SD
                FileChannel CanalLocal = new FileOutputStream(ArchLocal).getChannel();  //Obtener el archivo del canal de la base de datos local
                CanalLocal.transferFrom(CanalSD, 0, CanalSD.size());                    //Pasar todo el contenido del respaldo a la base de datos local

                CanalLocal.close(); //Cerrar canal de BD
                CanalSD.close();    //Cerrar canal de respaldo

                //Mostrar mensaje de operación correcta
                new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjRestCorr));
            }
        }
        catch (Exception e) //Casi de ocurrir alguna excepción
        {
            new MostrarToastP().MostrarMensaje(Actividad.getApplicationContext(), Actividad.getApplicationContext().getString(R.string.msjRestErr));   //Mostrar mensaje de error en la operación
        }
    }
}
