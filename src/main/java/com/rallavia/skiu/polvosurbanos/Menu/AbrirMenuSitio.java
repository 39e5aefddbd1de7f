/*
 * Click listener that opens SitioInterfaz and then finishes the calling Activity. It sends
 * EUsuario under the key "Email" and NUsuario under "Usuario", the keys the other screens read.
 */
package com.rallavia.skiu.polvosurbanos.Menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rallavia.skiu.polvosurbanos.Sitio.SitioInterfaz;

public class AbrirMenuSitio implements View.OnClickListener {
    private Activity Actividad;
    private String EUsuario;
    private String NUsuario;
    public AbrirMenuSitio(Activity Actividad,String EUsuario,String NUsuario){
        this.Actividad=Actividad;
        this.EUsuario=EUsuario;
        this.NUsuario=NUsuario;
    }
    @Override
    public void onClick(View v) {
        Intent i=new Intent(Actividad,SitioInterfaz.class);
        i.putExtra("Email",EUsuario);
        i.putExtra("Usuario",NUsuario);
        Actividad.startActivity(i);
        Actividad.finish();
    }
}
