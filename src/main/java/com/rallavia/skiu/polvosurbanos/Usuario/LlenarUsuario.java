package com.rallavia.skiu.polvosurbanos.Usuario;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.Operaciones.CerrarTeclado;

public class LlenarUsuario {

    private BDOperaciones Operaciones = new BDOperaciones(); //Definir operaciones de la base de datos

    public LlenarUsuario(final Context Contexto, final AutoCompleteTextView Usuario, final EditText Contrasena){

        String [][]Datos= Operaciones.ConsultarBD(Contexto,"Usuario",
                "*",""); //Consultar usuarios disponibles

        String []Usuarios = new String[Datos.length]; //Definir cantiadad de arreglo para los usuarios

        for(int i=0;i<Usuarios.length;i++){
            Usuarios[i]=Datos[i][0]; //Llenar arreglo con los nombres de los usuarios
        }

        //Funcion para rellenar valores de autocompletetextview
        ArrayAdapter<String> Adaptador = new ArrayAdapter<>
                (Contexto, android.R.layout.simple_dropdown_item_1line,Usuarios);
        Usuario.setText("");//Poner dato inicial especifico del autocompletetextview
        Usuario.setThreshold(1);//Poner el numero minimo de caracteres escritos para aparecer opciones
        Usuario.setAdapter(Adaptador);//Pasar opciones definidas a autocompletetextview

        Usuario.setOnItemClickListener(new AdapterView.OnItemClickListener() { //Por si se selecciona una opcion del desplegable
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String [][]Datos= Operaciones.ConsultarBD(Contexto,"Usuario",
                        "*","Nombre='"+Usuario.getText().toString().replace("'","''")+"'"); //Consultar datos del usuario seleccionado
                //La consulta ya filtra por nombre, el usuario seleccionado es la primera fila
                if(Datos.length>0){
                    Contrasena.setText(""); //Vaciar la contraseña: quien elige un usuario escribe la suya
                }
                new CerrarTeclado(Contexto,Usuario); //Cerrar teclado de la aplicacion
            }
        });

    }
}
