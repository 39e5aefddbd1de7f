/*
 * Click listener that opens PolvosInterfaz with the Email, SitioC and Usuario extras and then
 * finishes the calling Activity. That Activity leaves the back stack, so going back does not
 * return to it.
 */
package com.rallavia.skiu.polvosurbanos.Menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rallavia.skiu.polvosurbanos.Polvos.PolvosInterfaz;

public class AbrirMenuPolvos implements View.OnClickListener{
    private Activity Actividad;
    private String Email;
    /**
     * Passed on unchanged as the SitioC extra, even when the caller had no value for it.
     */
    private String SitioC;
    private String Usuario;
    public AbrirMenuPolvos (Activity Actividad,String Email,String SitioC,String Usuario){
        this.Actividad=Actividad;
        this.Email=Email;
        this.SitioC=SitioC;
        this.Usuario=Usuario;
    }
    @Override
    public void onClick(View v) {
        Intent i=new Intent(Actividad,PolvosInterfaz.class);
        i.putExtra("Email",Email);
        i.putExtra("SitioC",SitioC);
        i.putExtra("Usuario",Usuario);
        Actividad.startActivity(i);
        Actividad.finish();
    }
}
