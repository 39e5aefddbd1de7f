/*
 * Click listener that opens ConsultaInterfaz and passes on the stored Email and Usuario as extras
 * with those names. Unlike the other menu listeners, it does not finish the calling Activity, so
 * going back returns to it.
 */
package com.rallavia.skiu.polvosurbanos.Menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rallavia.skiu.polvosurbanos.Consulta.ConsultaInterfaz;

public class AbrirMenuConsulta implements View.OnClickListener {
    private Activity Actividad;
    private String Email;
    private String Usuario;
    public AbrirMenuConsulta(Activity Actividad,String Email,String Usuario){
        this.Actividad=Actividad;
        this.Email=Email;
        this.Usuario=Usuario;
    }
    @Override
    public void onClick(View v) {
        Intent i=new Intent(Actividad,ConsultaInterfaz.class);
        i.putExtra("Email",Email);
        i.putExtra("Usuario",Usuario);
        Actividad.startActivity(i);
    }
}
