package com.rallavia.skiu.polvosurbanos.Usuario;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.rallavia.skiu.polvosurbanos.Menu.MenuInicio;
import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

public class ValidarUsuario implements View.OnClickListener {
    private AutoCompleteTextView Usuario; //Definir usuario para validar
    private EditText Contrasena;//Definir contraseña para validar

    private Context Contexto; //Definir contexto

    public ValidarUsuario(Context Contexto, AutoCompleteTextView Usuario, EditText Contrasena){
        this.Usuario=Usuario; //Inicializar usuario
        this.Contrasena=Contrasena; //Inicializar contraseña
        this.Contexto=Contexto; //Inicializar contexto
    }

    @Override
    public void onClick(View v) {

        if(Usuario.getText().toString().matches("")){ //Si no se ingresó usuario

            //Solisitar el escribir el usuario
            new MostrarToastP().MostrarMensaje(Contexto,
                        Contexto.getString(R.string.isescrnombusu));

        }else if(Contrasena.getText().toString().matches("")){ //Si no se ingresó contraseña

            //Solisitar el escribir contraseña
            new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.isescrcontra));

        }else{
            String BUsuario = new EncontrarUsuario().EncontrarUs(Contexto, //Ejecutar validación de usuario
                    Usuario.getText().toString(), Contrasena.getText().toString());

            if(BUsuario=="No"){ //Si no se encontró el usuario

                //Mostrar mensaje de que no se encontró el usuario
                new MostrarToastP().MostrarMensaje(Contexto,Contexto.getString(R.string.isusunoauto));

            }else{
                //Dar la bienvenida al usuario
                new MostrarToastP().MostrarMensaje(Contexto,
                            Contexto.getString(R.string.isbienvusu)+" "+Usuario.getText().toString());

                    Intent i = new Intent(Contexto, MenuInicio.class); //Intentar abrir segunda vista
                    i.putExtra("Email",BUsuario); //Mandar dato correo
                    i.putExtra("Usuario",Usuario.getText().toString()); //Mandar dato usuario
                    i.putExtra("SitioC","Ninguno"); //Mandar como ultimo sitio visitado nada
                    Contexto.startActivity(i); //Ir a segunda vista

            }
        }
    }
}
