/*
 * Drives the launch and login flow under Robolectric, from the launcher's splash screen to the
 * login screen and on to the main menu. Each test builds a fresh login activity through sesion()
 * and works it through the statically imported Apoyo helpers. It then checks the toast that was
 * shown, the intent the screen started, and the rows left in the local database tables.
 */
package com.rallavia.skiu.polvosurbanos;

import static com.rallavia.skiu.polvosurbanos.Apoyo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.rallavia.skiu.polvosurbanos.Menu.MenuInicio;
import com.rallavia.skiu.polvosurbanos.Operaciones.Splash;
import com.rallavia.skiu.polvosurbanos.Usuario.UsuarioSesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SesionTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and
     * options menu exist before a test clicks on them.
     */
    private UsuarioSesion sesion() {
        return Robolectric.buildActivity(UsuarioSesion.class).setup().get();
    }

    @Test
    public void laPortadaDelLanzadorAbreElInicioDeSesion() {
        Context contexto = RuntimeEnvironment.getApplication();
        // The intent comes from the package's launcher entry, so this check fails if a different
        // activity becomes the launcher.
        Intent lanzador = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
        assertEquals(Splash.class.getName(), lanzador.getComponent().getClassName());
        Activity portada = Robolectric.buildActivity(Splash.class, lanzador).setup().get();

        // Using one uptime as both the down time and the event time gives a plain ACTION_DOWN at
        // (5, 5), inside the image's bounds.
        long t = SystemClock.uptimeMillis();
        portada.findViewById(R.id.imagePortada).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));

        assertEquals(UsuarioSesion.class.getName(), siguiente(portada).getComponent().getClassName());
        // The splash must also finish, so going back from the login screen does not return to it.
        assertTrue(portada.isFinishing());
    }

    @Test
    public void elUsuarioElegidoEscribeSuContrasenaEIniciaSesion() {
        UsuarioSesion pantalla = sesion();
        AutoCompleteTextView usuario = pantalla.findViewById(R.id.editUsuario);
        ListAdapter sugeridos = usuario.getAdapter();
        // The suggestion list must hold exactly these two names in this order, because the item
        // click below picks position 0, which is admin.
        assertEquals(2, sugeridos.getCount());
        assertEquals("admin", sugeridos.getItem(0));
        assertEquals("Prueba123", sugeridos.getItem(1));

        EditText contrasena = pantalla.findViewById(R.id.editContrasena);
        // A stale password is entered first, so the test can see that picking a suggestion clears
        // it.
        contrasena.setText("otra");
        usuario.setText("admin");
        // The listener is called directly with a null parent and view, so it must work from the
        // typed text and the position alone.
        usuario.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("", contrasena.getText().toString());
        contrasena.setText("CLAVE_ADMIN");
        clic(pantalla, R.id.buttonIniciar);

        // The welcome toast is the resource text, a space, then the user name.
        assertEquals(texto(R.string.isbienvusu) + " admin", toast());
        Intent menu = siguiente(pantalla);
        assertEquals(MenuInicio.class.getName(), menu.getComponent().getClassName());
        assertEquals("administrador@correo.example", menu.getStringExtra("Email"));
        assertEquals("admin", menu.getStringExtra("Usuario"));
        // "Ninguno" in SitioC means that no site has been chosen yet.
        assertEquals("Ninguno", menu.getStringExtra("SitioC"));
    }

    @Test
    public void iniciarRechazaUsuarioOContrasenaVaciosOIncorrectos() {
        UsuarioSesion pantalla = sesion();
        EditText usuario = pantalla.findViewById(R.id.editUsuario);
        EditText contrasena = pantalla.findViewById(R.id.editContrasena);

        // The checks run in a fixed order: the name is checked before the password. A known user
        // with another user's password is rejected with the same message as an unknown user.
        clic(pantalla, R.id.buttonIniciar);
        assertEquals(texto(R.string.isescrnombusu), toast());
        usuario.setText("Prueba123");
        clic(pantalla, R.id.buttonIniciar);
        assertEquals(texto(R.string.isescrcontra), toast());
        contrasena.setText("CLAVE_ADMIN");
        clic(pantalla, R.id.buttonIniciar);
        assertEquals(texto(R.string.isusunoauto), toast());
        usuario.setText("nadie");
        clic(pantalla, R.id.buttonIniciar);
        assertEquals(texto(R.string.isusunoauto), toast());
        // None of the rejected attempts may start an activity.
        assertNull(siguiente(pantalla));
    }

    @Test
    public void elInvitadoEntraAlMenu() {
        UsuarioSesion pantalla = sesion();
        clic(pantalla, R.id.buttonInvitado);
        assertEquals(texto(R.string.isbienvusuinv), toast());
        Intent menu = siguiente(pantalla);
        assertEquals(MenuInicio.class.getName(), menu.getComponent().getClassName());
        assertEquals("Invitado", menu.getStringExtra("Usuario"));
    }

    @Test
    public void salirCierraLaPantalla() {
        UsuarioSesion pantalla = sesion();
        clic(pantalla, R.id.buttonSalir);
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void elMenuLimpiaRespaldaYRestauraLaBase() {
        UsuarioSesion pantalla = sesion();
        // One site is stored first, so the restore can be checked by reading its name back.
        sitioLocal("1", "Centro");

        shadowOf(pantalla).clickMenuItem(R.id.actionRespbd);
        assertEquals(texto(R.string.msjRespCorr), toast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Archivos PoU/BDPolvos").isFile());

        shadowOf(pantalla).clickMenuItem(R.id.actionElimbd);
        assertEquals(texto(R.string.msjBDLista), toast());
        assertEquals(0, tabla("Sitio").length);

        shadowOf(pantalla).clickMenuItem(R.id.actionImpbd);
        assertEquals(texto(R.string.msjRestCorr), toast());
        // Column 2 of the restored row holds the site name.
        assertEquals("Centro", tabla("Sitio")[0][2]);
    }

    @Test
    public void restaurarSinRespaldoAvisaYConservaLaBase() {
        UsuarioSesion pantalla = sesion();
        sitioLocal("1", "Centro");
        shadowOf(pantalla).clickMenuItem(R.id.actionImpbd);
        assertEquals(texto(R.string.msjRestErr), toast());
        assertEquals(1, tabla("Sitio").length);
    }
}
