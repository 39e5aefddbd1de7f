package com.rallavia.skiu.polvosurbanos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servicio.ServicioPolvos;

/**
 * The app's start. Robolectric is the phone and has no main, so this class runs itself under
 * Robolectric's runner: with the web service stand-in running, it asks the package manager for
 * the launcher that the manifest declares, creates that activity as the phone would, and prints
 * the screen that opened. README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result resultado = JUnitCore.runClasses(Inicio.class);
        resultado.getFailures().forEach(fallo -> System.out.println(fallo.getTrace()));
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void abrir() throws Exception {
        ServicioPolvos servicio = ServicioPolvos.iniciar(0);
        System.setProperty("polvos.servidor", servicio.direccion());
        Context contexto = RuntimeEnvironment.getApplication();
        Intent lanzador = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity pantalla = Robolectric.buildActivity(clase, lanzador).setup().get();
        System.out.println("Servicio en " + servicio.direccion() + "; pantalla abierta: " + clase.getName());
        imprimir(pantalla.getWindow().getDecorView(), "  ");
        servicio.detener();
    }

    private static void imprimir(View vista, String sangria) {
        if (vista.getVisibility() != View.VISIBLE) return;
        String id = vista.getId() > 0 ? " #" + vista.getResources().getResourceEntryName(vista.getId()) : "";
        String texto = vista instanceof TextView ? " \"" + ((TextView) vista).getText() + "\"" : "";
        System.out.println(sangria + vista.getClass().getSimpleName() + id + texto);
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i), sangria + "  ");
            }
        }
    }
}
