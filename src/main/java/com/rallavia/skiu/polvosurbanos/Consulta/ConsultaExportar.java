package com.rallavia.skiu.polvosurbanos.Consulta;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Clase para exportar datos a un archivo de Excel
 */
public class ConsultaExportar
{
    private Context Contexto;
    private File Archivo;
    private WritableWorkbook Excel;
    private WritableSheet Hoja;
    private WritableCellFormat Formato;
    private String RImagen;
//Declaración del método constructor de la clase
    public ConsultaExportar(Context Contexto, String NombArch, String RImagen)
    {
        this.Contexto = Contexto;   //Asignar contenido del contexto a la variable global Contexto
        this.RImagen = RImagen;
        File Folder = new File(Environment.getExternalStorageDirectory(), "Archivos PoU"); //Crear un objeto de la ruta donde se guardará el archivo y dicha ruta la obtiene del directorio de aplicaciones externas
        if(!Folder.isDirectory()) Folder.mkdirs();                                              //Si el directorio de aplicaciones externas (tabletas) no se ha creado, entonces se crea

        Archivo = new File(Folder, NombArch + ".xls"); //Generar el archivo
        WritableFont Fuente = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD); //Cambiar fuente del texto
        Formato = new WritableCellFormat(Fuente);       //Cambiar el formato de la celda de acuerdo con la fuente que se colocará
        WorkbookSettings Ajustes = new WorkbookSettings();

        Ajustes.setLocale(new Locale("esp", "ESP"));

        try
        {
            Excel = Workbook.createWorkbook(Archivo, Ajustes);
            Hoja = Excel.createSheet("Datos", 0);
        }
        catch (IOException e) { e.printStackTrace(); }
    }

//Método para crear las filas con los datos recibidos
    public void CrearFilas(int Indice, String Titulo, String[] Columnas, String[][] Datos, int FilaTitulo, int FilaTitulos, int FilaDatos)
    {
        if (Hoja == null) return; //Si no se pudo crear el libro no hay hoja que llenar
        try
        {
            Hoja.addCell(new Label(0, FilaTitulo, Titulo, Formato));     //Agregar el título
            for (int a = 0; a < Columnas.length; a++) Hoja.addCell(new Label(a, FilaTitulos, Columnas[a], Formato));  //Coloca el nombre de las columnas

            for (int i = 0; i < Datos.length; i++) for (int j = 0; j < Columnas.length; j++) Hoja.addCell(new Label(j, i + FilaDatos, Datos[i][j + Indice])); //Recorrer los datos y pegarlos en el archivo excel de acuerdo a la fila y a la columna que corresponden

            File Archivo = new File(RImagen);
            if (Archivo.exists())
            {
                WritableImage WI = new WritableImage(1, 14, 4, 10, Archivo);
                Hoja.addImage(WI);
            }
        }
        catch (RowsExceededException e) { e.printStackTrace(); }
        catch (WriteException e) { e.printStackTrace(); }
    }

//Método para terminar la exportación a excel
    public void TerminarExcel()
    {
        if (Excel == null) //Si no se pudo crear el libro no hay archivo que escribir ni abrir
        {
            new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.msjExpErr));
            return;
        }
        try
        {
            Excel.write();
            Excel.close();
        }
        //Si no se pudo escribir, avisar y no abrir un archivo incompleto
        catch (IOException | WriteException e) { e.printStackTrace(); new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.msjExpErr)); return; }

        Uri Ruta = Uri.fromFile(Archivo);   //Transformar el archivo en URI
        Intent Abrir = new Intent(Intent.ACTION_VIEW);   //Acción que permite abrir el archivo
        Abrir.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //Abre el archivo en una activity ya existente o crea una nueva
        Abrir.setDataAndType(Ruta, "application/vnd.ms-excel");    //Asignar el tipo de archivo

        try { Contexto.startActivity(Abrir); }  //Intentar abrir el archivo con el programa externo

        //En caso de error al no encontrar la aplicación para abrir el archivo .xls mostrar un mensaje de error
        catch (ActivityNotFoundException e)
        {
            //Mostrar mensaje de error al no encontrarse ninguna aplicación en el dispositivo que pueda abrir el archivo de Excel
            new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.msjNoAppExp));
        }
    }
}
