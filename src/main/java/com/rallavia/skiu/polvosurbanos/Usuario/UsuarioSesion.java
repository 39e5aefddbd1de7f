package com.rallavia.skiu.polvosurbanos.Usuario;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.rallavia.skiu.polvosurbanos.BD.BDExportar;
import com.rallavia.skiu.polvosurbanos.BD.BDImportar;
import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.R;

public class UsuarioSesion extends AppCompatActivity {

    //Definir botones
    private Button BIniciar, BSalir, BInvitado;
    //Definir cuadros de texto
    private EditText EContrasena;
    private AutoCompleteTextView EUsuario;

    private BDOperaciones Operaciones = new BDOperaciones();//Inicializar operaciones

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usuario_sesion);

        //Definir cuadros de texto
        EUsuario = findViewById(R.id.editUsuario);
        EContrasena = findViewById(R.id.editContrasena);

        //Llamar funcion para llenar usuarios anteriormente ingresados
        new LlenarUsuario(this, EUsuario, EContrasena);

        //Definir botones y activar eventos
        BIniciar = findViewById(R.id.buttonIniciar);//Definir boton para iniciar
        //Definir evento para iniciar
        BIniciar.setOnClickListener(new ValidarUsuario(this, EUsuario, EContrasena));

        BInvitado = findViewById(R.id.buttonInvitado);//Definir boton de invitado
        //Definir evento para boton de invitado
        BInvitado.setOnClickListener(new ValidarInvitado(this));

        BSalir = findViewById(R.id.buttonSalir);//Definit boton para salir
        //Definir boton de cancelar
        BSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //Métodos de la barra superior
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_superior, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ReturnVal;

        switch (item.getItemId()) {
            case R.id.actionElimbd: //Función para limpiar la base de datos

                Operaciones.LimpiarBD(this); //Limpiar la base de datos

                ReturnVal = true;
                break;

            case R.id.actionRespbd: //Función para respaldar la base de datos

                new BDExportar(this); //Exportar base de datos

                ReturnVal = true;
                break;

            case R.id.actionImpbd: //Función para importar base de datos

                new BDImportar(this); //Importar base de datos

                ReturnVal = true;
                break;

            default:
                ReturnVal = super.onOptionsItemSelected(item);
        }
        return ReturnVal;
    }

}
