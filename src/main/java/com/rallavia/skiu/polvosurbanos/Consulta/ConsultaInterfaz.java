package com.rallavia.skiu.polvosurbanos.Consulta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.rallavia.skiu.polvosurbanos.R;

/**
 * Clase con la interfaz para consultar información de la base de datos
 */
public class ConsultaInterfaz extends Activity
{
    private ImageButton InfoS;
    private ImageButton InfoM;
//-----------------------------Método ON_CREATE de la clase----------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consulta_interfaz);   //Asignar la interfaz gráfica

        final String Email = getIntent().getStringExtra("Email");   //Capturar el correo electrónico ingresado
        final String Usuario = getIntent().getStringExtra("Usuario");  //Capturar el nombre del usuario

//----------------Acción para el botón para observar la información del sitio----------------
        InfoS = findViewById(R.id.buttonCisitio);
        InfoS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Ir a la interfaz para ver la información del sitio
                Intent i = new Intent(ConsultaInterfaz.this, ConsultaSitio.class);
                i.putExtra("Email", Email); //Pasar a la nueva interfaz el correo electrónico ingresado
                i.putExtra("Usuario", Usuario); //Pasar a la nueva interfaz el nombre de usuario
                startActivity(i);
            }
        });

//----------------Acción del botón para observar las muestras por cada sitio------------------
        InfoM = findViewById(R.id.buttonCihojas);
        InfoM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Ir a la interfaz para ver la información de las muestras
                Intent i = new Intent(ConsultaInterfaz.this, ConsultaPolvos.class);
                i.putExtra("Email", Email); //Pasar a la nueva interfaz el correo electrónico
                i.putExtra("Usuario", Usuario); //Pasar a la nueva interfaz el nombre de usuario
                startActivity(i);
            }
        });
    }
}
