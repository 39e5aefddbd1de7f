package com.rallavia.skiu.polvosurbanos.BD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * La clase crea la base de datos de las especificaciones SQL
 */
public class BDSQLiteOpenHelper extends SQLiteOpenHelper
{
    //-------------------Declaración de código para crear tablas------------------
//-----Declaracion de variables que contienen los parámetros de la base de datos-----
    static String NombreDB = "BDPolvos";
    static int VersionDB = 1;

//---Declaración de variables que contdienen la información de la creación de la BD---
    //Declaración de cadena que contiene los parámetros de creación de la tabla Usuario
    static String sqlUsuario = "CREATE TABLE Usuario(" +
            "Nombre text, " +
            "EMail text, " +
            "Contrasena text)";
    //Declaración de cadena que contiene los parámetros de creación de la tabla Sitio
    static String sqlSitio = "CREATE TABLE Sitio(" +
            "IDSitio integer PRIMARY KEY AUTOINCREMENT, " +
            "Numero integer, " +
            "Nombre text, " +
            "TVialidad text, " +
            "UsoSuelo text, " +
            "PGeo text, " +
            "Precision text, " +
            "HoraFecha text, " +
            "CveUsuario text, " +
            "FOREIGN KEY (CveUsuario) REFERENCES Usuario (EMail))";

    //Declaración de cadena que contiene los parámetros de creación de la tabla Polvos
    static String sqlPolvos = "CREATE TABLE Polvos(" +
            "IDPolvos integer PRIMARY KEY AUTOINCREMENT, " +
            "Clave text, " +
            "TSuperf text, " +
            "ABarrido text, " +
            "TBarrido text, " +
            "InfoRel text, " +
            "FotoRef text, " +
            "CveSitio integer, " +
            "FOREIGN KEY(CveSitio) REFERENCES Sitio (IDSitio))";

//-----------------Método constructor de la clase----------------------------------
    public BDSQLiteOpenHelper(Context Contexto)
    {
        super(Contexto, NombreDB, null, VersionDB);
    }

//------------------Método para la creación de la base de datos---------------------
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //Crear la tabla Usuario
        db.execSQL(sqlUsuario);
        //Crear la tabla Sitio
        db.execSQL(sqlSitio);

        //Crear la tabla Polvos
        db.execSQL(sqlPolvos);

        //Agregar los usuarios iniciales
        db.execSQL("INSERT INTO Usuario VALUES('admin', 'administrador@correo.example', 'CLAVE_ADMIN')");
        db.execSQL("INSERT INTO Usuario VALUES('Prueba123', 'prueba@correo.example', 'CLAVE_PRUEBA')");
    }

//--------------------Método para actualización de la base de datos-------------
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS Usuario");
        db.execSQL("DROP TABLE IF EXISTS Sitio");
        db.execSQL("DROP TABLE IF EXISTS Polvos");
        onCreate(db);
    }
}
