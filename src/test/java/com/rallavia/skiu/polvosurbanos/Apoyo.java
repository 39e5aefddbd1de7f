/*
 * Helpers that the Robolectric tests share: they open screens with the extras the menu passes, let
 * queued main-thread work run, poll while background threads finish, and read the latest toast and
 * dialog. They also seed the local database through BDOperaciones. Each action helper (abrir,
 * clic, aceptar, elegir, escribir) ends by idling the main looper, so a caller can check the
 * screen's new state on the next line. Replies that come from background threads still need
 * esperar.
 */
package com.rallavia.skiu.polvosurbanos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** What the tests share: opening screens as the menu does, waiting for threads, reading toasts. */
final class Apoyo {
    /**
     * The Sitio columns, in the order that sitioLocal gives its values. COL_POLVOS also serves
     * ServidorTest as the form field names it posts to the service.
     */
    static final String[] COL_SITIO = {"Numero", "Nombre", "TVialidad", "UsoSuelo", "PGeo", "Precision", "HoraFecha", "CveUsuario"};
    static final String[] COL_POLVOS = {"Clave", "TSuperf", "ABarrido", "TBarrido", "InfoRel", "FotoRef", "CveSitio"};

    private Apoyo() {
    }

    /** The extras that the menu hands on to each screen. */
    static Intent sesion(String usuario, String email, String sitio) {
        // SitioC carries the current site as "number - name", or "Ninguno" when no site is chosen.
        return new Intent().putExtra("Usuario", usuario).putExtra("Email", email).putExtra("SitioC", sitio);
    }

    static <T extends Activity> T abrir(Class<T> pantalla, Intent extras) {
        // setup() takes the activity through creation, start and resume; the idle after it runs
        // whatever those steps posted to the main looper.
        T actividad = Robolectric.buildActivity(pantalla, extras).setup().get();
        inactivo();
        return actividad;
    }

    static <T extends Activity> T abrirInvitado(Class<T> pantalla) {
        return abrir(pantalla, sesion("Invitado", "invitado@correo.example", "Ninguno"));
    }

    static void inactivo() {
        // Runs every task queued on the main looper; background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background threads' results make the condition true. */
    static void esperar(BooleanSupplier condicion) {
        // The condition is tested before each round, so one that already holds returns at once.
        // Otherwise the loop polls every 20 ms and fails the test after about 15 seconds, roughly
        // 750 rounds.
        long limite = System.currentTimeMillis() + 15000;
        while (!condicion.getAsBoolean()) {
            assertTrue("sin respuesta a tiempo", System.currentTimeMillis() < limite);
            inactivo();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String toast() {
        // Null when no toast has been shown yet in this test.
        if (ShadowToast.getLatestToast() == null) return null;
        // Reads the text from the toast's own view, textToastMensaje, rather than from a toast's
        // plain message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToastMensaje)).getText().toString();
    }

    static String texto(int recurso) {
        return RuntimeEnvironment.getApplication().getString(recurso);
    }

    static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    static AlertDialog dialogo() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void clic(Activity actividad, int id) {
        actividad.findViewById(id).performClick();
        inactivo();
    }

    /**
     * A dialog has its buttons only after it is shown, so this helper takes dialogs the screen has
     * already opened.
     */
    static void aceptar(AlertDialog dialogo) {
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        inactivo();
    }

    static void elegir(AlertDialog dialogo, int elemento) {
        shadowOf(dialogo).clickOnItem(elemento);
        inactivo();
    }

    /** Types into the dialog's text field and accepts it. */
    static void escribir(AlertDialog dialogo, int campo, String valor) {
        ((TextView) dialogo.findViewById(campo)).setText(valor);
        // Lets work posted by the field's listeners run before the dialog is accepted.
        inactivo();
        aceptar(dialogo);
    }

    static int fondo(View vista) {
        // Gives the drawable resource the background was made from, so tests can compare it with
        // R.drawable values such as the accepted or rejected field borders.
        return shadowOf(vista.getBackground()).getCreatedFromResId();
    }

    static Intent siguiente(Activity actividad) {
        // Each call takes the next started intent off the activity's queue, and gives null when
        // there is none.
        return shadowOf(actividad).getNextStartedActivity();
    }

    static String[][] tabla(String tabla) {
        // All columns with no condition, one array per row. Column 0 comes before the inserted
        // columns; PolvosTest reads columns 1 to 7 as the COL_POLVOS values.
        return new BDOperaciones().ConsultarBD(RuntimeEnvironment.getApplication(), tabla, "*", "");
    }

    static long sitioLocal(String numero, String nombre) {
        // Returns the new row's key, which callers pass to muestraLocal as the sample's CveSitio.
        return new BDOperaciones().InsertarBD(RuntimeEnvironment.getApplication(), "Sitio", COL_SITIO,
                new String[]{numero, nombre, "Primaria", "Mixto", "X:1 Y:2", "5.0 m", "9:30  01/02/26", "invitado@correo.example"});
    }

    static void muestraLocal(String clave, String foto, long sitio) {
        // The photo name is what PolvosTest.foto writes under "Imagenes PoU" as "<name>.png".
        new BDOperaciones().InsertarBD(RuntimeEnvironment.getApplication(), "Polvos", COL_POLVOS,
                new String[]{clave, "Suelo", "2.5 m²", "Total", "Banqueta", foto, String.valueOf(sitio)});
    }
}
