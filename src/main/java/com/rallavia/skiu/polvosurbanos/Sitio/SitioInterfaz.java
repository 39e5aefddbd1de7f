/*
 * Screen for capturing a site record. It reads Email and Usuario from the launching intent, binds
 * the capture buttons and text views into index-matched arrays, and gives each button a listener
 * object that fills those shared views. Guardar receives the whole text array to save it, while
 * the number and search listeners get both arrays so they can clear or refill every field. Cancel
 * and back both end the screen and reopen the start menu with the same extras.
 */
package com.rallavia.skiu.polvosurbanos.Sitio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.Menu.MenuInicio;
import com.rallavia.skiu.polvosurbanos.R;

public class SitioInterfaz extends Activity {
    /**
     * Slot i of BotonesSi pairs with slot i of TextSi for 0 to 5. TextSi has one extra slot, 6,
     * which holds the location precision and has no button of its own.
     */
    private ImageButton[] BotonesSi = new ImageButton[6];
    private TextView[] TextSi = new TextView[7];
    private Button Cancelar, Guardar, Buscar;
    private String Email, Usuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sitio_interfaz);

        //Obtenemos el email y el usuario
        Email = getIntent().getStringExtra("Email");
        Usuario = getIntent().getStringExtra("Usuario");

        // Iniciar must run before Eventos, because Eventos reads the array slots that Iniciar
        // fills; in the other order the listeners would be attached to null references.
        Iniciar();
        Eventos();
    }

    //Iniciar variables
    private void Iniciar() {
        TextSi[0] = findViewById(R.id.textSinumeroReg);
        BotonesSi[0] = findViewById(R.id.buttonSinumero);
        TextSi[1] = findViewById(R.id.textSinombreReg);
        BotonesSi[1] = findViewById(R.id.buttonSinombre);
        TextSi[2] = findViewById(R.id.textSivialidadReg);
        BotonesSi[2] = findViewById(R.id.buttonSivialidad);

        TextSi[3] = findViewById(R.id.textSiusosueloReg);
        BotonesSi[3] = findViewById(R.id.buttonSiusosuelo);
        TextSi[4] = findViewById(R.id.textSiposicionReg);
        // Slot 6 is filled here, out of index order, because the location listener writes both
        // TextSi[4] and this view.
        TextSi[6] = findViewById(R.id.textSiPrecision);
        BotonesSi[4] = findViewById(R.id.buttonSiposicion);
        TextSi[5] = findViewById(R.id.textSihorafechaReg);
        BotonesSi[5] = findViewById(R.id.buttonSihorafecha);

        Cancelar = findViewById(R.id.buttonSicancelar);
        Guardar = findViewById(R.id.buttonSiguardar);

        Buscar = findViewById(R.id.buttonSibuscar);
    }

    //Habilitar los eventos de los botones de los datos del sitio
    private void Eventos() {
        /*Entran los datos de: Sitio*/
        BotonesSi[0].setOnClickListener(new SitioNumero(SitioInterfaz.this, SitioInterfaz.this, TextSi, BotonesSi, Usuario));
        // These listeners get only their own text and button pair, so each can change one field
        // only.
        BotonesSi[1].setOnClickListener(new SitioNombre(SitioInterfaz.this, TextSi[1], BotonesSi[1]));
        BotonesSi[2].setOnClickListener(new SitioVialidad(SitioInterfaz.this, TextSi[2], BotonesSi[2]));
        BotonesSi[3].setOnClickListener(new SitioUsoSuelo(SitioInterfaz.this, TextSi[3], BotonesSi[3]));
        BotonesSi[4].setOnClickListener(new SitioUbicacion(SitioInterfaz.this, TextSi[4],TextSi[6], BotonesSi[4]));
        BotonesSi[5].setOnClickListener(new SitioHoraFecha(SitioInterfaz.this, TextSi[5], BotonesSi[5]));

        //Botón Cancelar
        Cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirInicio();
            }
        });

        //Botón Guardar
        Guardar.setOnClickListener(new SitioGuardar(SitioInterfaz.this, TextSi, Email, Usuario));

        //Botón Buscar
        Buscar.setOnClickListener(new SitioBuscar(SitioInterfaz.this, SitioInterfaz.this, TextSi, BotonesSi, Usuario));

    }

    @Override
    public void onBackPressed() {
        // Back is handled like Cancelar, so the menu is always reopened with the user's extras
        // rather than the screen just being popped.
        AbrirInicio();
    }

    //Abrir ventana inicio
    private void AbrirInicio() {
        // The activity is finished before the menu starts, so it is removed from the back stack.
        finish();

        //Intent para dirigirnos a la ventana principal
        Intent i = new Intent(SitioInterfaz.this, MenuInicio.class);
        //Se pasa el email como parametro
        i.putExtra("Email", Email);
        i.putExtra("SitioC", "Ninguno");
        i.putExtra("Usuario", Usuario);
        startActivity(i);
    }

}
