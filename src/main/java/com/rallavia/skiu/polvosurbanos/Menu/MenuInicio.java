/*
 * Main menu that wires three buttons to the site, PolvosInterfaz and query screens, passing on the
 * Email, SitioC and Usuario it was started with. The PolvosInterfaz button is enabled only when a
 * site list exists. A connected non-guest user checks the server on a background thread; any other
 * user checks the local Sitio table.
 */
package com.rallavia.skiu.polvosurbanos.Menu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.Operaciones.HayInternet;
import com.rallavia.skiu.polvosurbanos.R;

public class MenuInicio extends Activity{
    /**
     * The index order matters: 0 opens sites, 1 opens PolvosInterfaz, 2 opens queries.
     * ActivarBoton and DesactivarBoton change only index 1.
     */
    private ImageButton BotonesMi[]=new ImageButton[3];
    private BDOperaciones Operaciones=new BDOperaciones();
    private HayInternet Internet=new HayInternet();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_inicio);
        final String Email=getIntent().getStringExtra("Email");
        String SitioC=getIntent().getStringExtra("SitioC");
        final String Usuario=getIntent().getStringExtra("Usuario");
        BotonesMi[0]=findViewById(R.id.buttonMisitio);
        BotonesMi[0].setOnClickListener(new AbrirMenuSitio(this,Email,Usuario));
        BotonesMi[1]=findViewById(R.id.buttonMihojas);
        BotonesMi[1].setOnClickListener(new AbrirMenuPolvos(this,Email,SitioC,Usuario));
        BotonesMi[2]=findViewById(R.id.buttonMiconsulta);
        BotonesMi[2].setOnClickListener(new AbrirMenuConsulta(this,Email,Usuario));

        // Until the server answers, button 1 keeps whatever state the layout gives it. A null
        // Usuario throws below, because equals is called on it.
        final int HayConexion=Internet.PInternet(this);
        if (HayConexion>=1 && !Usuario.equals("Invitado")){
            Thread h=new Thread(new Runnable() {
                public void run() {
                    // Declared final so the UI-thread runnable can read its reply once
                    // Send_Valores has returned.
                    final Servidor Consulta =new Servidor("po_seleccionar_sitios");
                    Consulta.Send_Valores(new String[]{""},new String[]{""});
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // getRequest gives null for an empty reply too, so only a site list
                            // enables the button.
                            if(Consulta.getRequest()!=null){
                                ActivarBoton();
                            }else {
                                DesactivarBoton();
                            }
                        }
                    });
                }
            });
            h.start();
        }else{
            final String Datos[][]=Operaciones.ConsultarBD(this,"Sitio","*","");
            // An empty local Sitio table disables the button, the same as a null server reply.
            if(Datos.length>0) {
                ActivarBoton();
            }else {
                DesactivarBoton();
            }
        }
    }
    /**
     * Sets both the enabled flag and the matching background, so the look always tracks the state.
     */
    public void ActivarBoton(){
        BotonesMi[1].setEnabled(true);
        BotonesMi[1].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
    }
    public void DesactivarBoton(){
        BotonesMi[1].setEnabled(false);
        BotonesMi[1].setBackgroundResource(R.drawable.formatos_borde_boton_inactivo);
    }
}
