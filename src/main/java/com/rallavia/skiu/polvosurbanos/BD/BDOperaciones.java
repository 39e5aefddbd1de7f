package com.rallavia.skiu.polvosurbanos.BD;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

/**
 * La clase contiene las funciones para realizar todas las operaciones necesarias en la base de datos
 */
public class BDOperaciones
{
    private BDSQLiteOpenHelper CrearBD; //Crear un objeto de la clase SQLiteOpenHelper de la BD
    protected SQLiteDatabase BD;        //Crear un obketo de la BD para hacer las modificaciones
//------------------------------Método ObtenerClave-----------------------------------------------
    public int ObtenerClave(Context Contexto, String Tabla, String Columna)
    {
        int Clave = 0;
        CrearBD = new BDSQLiteOpenHelper(Contexto); //Inicializar el objeto CrearBD
        BD = CrearBD.getWritableDatabase();         //Obtener la BD

        //Realizar un consulta de la clave máxima en la BD
        Cursor C = BD.rawQuery("SELECT MAX (" + Columna + ") AS MAXIMO FROM " + Tabla, null);   //Hacer la consulta de la tabla

        if (C.moveToFirst()) do{ Clave = C.getInt(0); } while (C.moveToNext()); //Obtener la clave máxima de la consulta
        C.close();          //Cerrar el cursor
        CrearBD.close();    //Cerrar la base de datos
        return Clave;
    }
//------------------------------Método ConsultarBD------------------------------------------------
    public String[][] ConsultarBD(Context Contexto, String Tabla, String Columnas, String Condicion)
    {
        CrearBD = new BDSQLiteOpenHelper(Contexto); //Inicializar el objeto CrearBD
        BD = CrearBD.getWritableDatabase();         //Obtener la BD

        Cursor C;
        if (Condicion.matches("")) C = BD.rawQuery("SELECT " + Columnas + " FROM " + Tabla, null);   //Hacer la consulta de la tabla sin condiciones
        else C = BD.rawQuery("SELECT " + Columnas + " FROM " + Tabla + " WHERE " + Condicion, null); //Hacer la consulta de la tabla con condiciones

        //Declarar arreglo de datos de longitud como el número de filas y columnas del cursor
        String[][] Datos = new String[C.getCount()][C.getColumnCount()];

        int a = 0;
        if (C.moveToFirst()) do{ for (int b = 0; b < C.getColumnCount(); b++) Datos[a][b] = C.getString(b); a=a+1;} while(C.moveToNext());  //Obtener cada uno de los objetos en cada una de las columnas y filas
        C.close();          //Cerrar el cursor
        CrearBD.close();    //Cerrar la base de datos
        return Datos;
    }
//--------------------------Método InsertarBD-----------------------------------------------------
    public long InsertarBD(Context Contexto, String Tabla, String[] Columnas, String[] Valores)
    {
        CrearBD = new BDSQLiteOpenHelper(Contexto);
        BD = CrearBD.getWritableDatabase(); //Abrir la base de datos en modo escritura

        ContentValues NuevReg = new ContentValues();    //Obtener una variable que devuelva los valores del nuevo registro de la forma (clave=valor)
        for(int i = 0; i < Valores.length; i++) NuevReg.put(Columnas[i], Valores[i]);

        long resultado = BD.insert(Tabla, null, NuevReg);
        CrearBD.close();    //Cerrar la base de datos
        return resultado;
    }
//--------------------------Método ActualizarBD---------------------------------------------------
    public long ActualizarBD(Context Contexto, String Tabla, String[] Columnas, String[] Valores, String Condicion)
    {
        CrearBD = new BDSQLiteOpenHelper(Contexto); //Inicializar la clase CreaciónBD
        BD = CrearBD.getWritableDatabase();         //Asignar la base de datos al objeto para poder hacerle modificaciones

        ContentValues Registro = new ContentValues();   //Obtener una variable que devuelva los valores del registro
        for(int i = 0; i < Valores.length; i++) Registro.put(Columnas[i], Valores[i]);

        long resultado = BD.update(Tabla, Registro, Condicion, null);
        CrearBD.close();    //Cerrar la base de datos
        return resultado;
    }
//---------------------------EliminarBD-----------------------------------------------------------
    public long EliminarBD(Context Contexto, String Tabla, String Condicion)
    {
        CrearBD = new BDSQLiteOpenHelper(Contexto); //Inicializar la clase CreacionBD
        BD = CrearBD.getWritableDatabase();         //Asignar la base de datos al objeto para poder hacerle modificaciones

        long resultado = BD.delete(Tabla, Condicion, null);
        CrearBD.close();    //Cerrar la base de datos
        return resultado;
    }
//---------------------------Método para limpiar base de datos-----------------------------------
    public void LimpiarBD(Context Contexto)
    {
        CrearBD = new BDSQLiteOpenHelper(Contexto); //Inicializar la clase CrearBD
        BD = CrearBD.getWritableDatabase();         //Abrir la base de datos

        BD.execSQL("DELETE FROM Sitio");            //Eliminar el contenido de la tabla Sitio
        BD.execSQL("DELETE FROM Polvos");           //Eleiminar el contenido de la tabla Polvos
        CrearBD.close();                            //Cerrar la base de datos

        //Mostrar mensaje de confirmación de la base de datos limpia
        new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.msjBDLista));
    }
}
