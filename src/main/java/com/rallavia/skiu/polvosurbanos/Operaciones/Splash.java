/*
 * Shows a portrait, title-less cover screen. A touch on the cover image opens the UsuarioSesion
 * activity and finishes this one, so Back does not return to the cover.
 */
package com.rallavia.skiu.polvosurbanos.Operaciones;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.rallavia.skiu.polvosurbanos.R;
import com.rallavia.skiu.polvosurbanos.Usuario.UsuarioSesion;

public class Splash extends Activity{
    private ImageView Portada;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the platform throws.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.formulario_splash);
        Portada = findViewById(R.id.imagePortada);
        Portada.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Intent mainIntent = new Intent().setClass(Splash.this, UsuarioSesion.class);
                startActivity(mainIntent);
                finish();
                // Returning false leaves the touch event unconsumed. The navigation starts on the
                // first touch event received, whatever its action.
                return false;
            }
        });
    }
}
