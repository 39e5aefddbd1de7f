package com.rallavia.skiu.polvosurbanos.Usuario;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rallavia.skiu.polvosurbanos.Menu.MenuInicio;
import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

//Clase para ingresar como invitado
public class ValidarInvitado implements View.OnClickListener {

    private Context Contexto; //Definir contexto

    public ValidarInvitado(Context Contexto){
        this.Contexto=Contexto;//Inicializar contexto
    }

    @Override
    public void onClick(View v) {

        //Notificar que es usuario sin almacenamiento de datos
        new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.isbienvusuinv));

        Intent i = new Intent(Contexto, MenuInicio.class); //Intentar abrir segunda vista
        i.putExtra("Email","invitado@correo.example"); //Mandar dato usuario invitado
        i.putExtra("Usuario","Invitado"); //Mandar dato usuario invitado
        i.putExtra("SitioC","Ninguno"); //Mandar como ultimo sitio visitado nada
        Contexto.startActivity(i); //Ir a segunda vista
    }
}
