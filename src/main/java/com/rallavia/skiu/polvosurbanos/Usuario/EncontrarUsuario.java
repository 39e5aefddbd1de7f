package com.rallavia.skiu.polvosurbanos.Usuario;

import android.content.Context;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;

//Funcion para saber si el usuario esta registrado
public class EncontrarUsuario {

    private BDOperaciones Operacion = new BDOperaciones();//Inicializar operaciones

    public String EncontrarUs(Context Contexto, String Usuario, String Contrasena){
        String [][]Datos= Operacion.ConsultarBD(Contexto,"Usuario",
                "*",""); //Realizar consulta de existencia de usuario y contrasena
        int Encontrado=-1; //Indice del usuario encontrado

        //Realizar busqueda de usuario
        for(int i=0;i<Datos.length;i++){ //Recorrer matriz con los usuarios
            if(Datos[i][0].equals(Usuario)){ //Si usuario coincide, solocitar valores
                Encontrado=i;
                break;
            }
        }


        if(Encontrado>=0){//Si se encontró el usuario solicitado
            if(Datos[Encontrado][2].equals(Contrasena)){//Validar contraseña
                return Datos[Encontrado][1];//Si la contraseña es correcta, regresar correo del usuario
            }else{//Si la contraseña no es correcta, regresar valor de no encontrado
                return"No";
            }
        }else{//Si no se encontró usuario, regresar valor de no encontrado
            return"No";
        }
    }



}
