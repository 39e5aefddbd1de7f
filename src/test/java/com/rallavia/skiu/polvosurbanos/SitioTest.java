/*
 * Exercises the main menu and the site capture screen under Robolectric. Local Sitio rows are
 * seeded with sitioLocal, and screens are opened as the guest user or through a signed-in intent.
 * The tests drive the number, name, street, land-use, time and location dialogs, along with
 * search, save, cancel and back. Results are read from toasts, started intents, view backgrounds
 * and the rows returned by tabla("Sitio"). Location cases shadow the LocationManager's providers,
 * permissions and last known fix.
 */
package com.rallavia.skiu.polvosurbanos;

import static com.rallavia.skiu.polvosurbanos.Apoyo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.rallavia.skiu.polvosurbanos.Consulta.ConsultaInterfaz;
import com.rallavia.skiu.polvosurbanos.Consulta.ConsultaPolvos;
import com.rallavia.skiu.polvosurbanos.Consulta.ConsultaSitio;
import com.rallavia.skiu.polvosurbanos.Menu.MenuInicio;
import com.rallavia.skiu.polvosurbanos.Polvos.PolvosInterfaz;
import com.rallavia.skiu.polvosurbanos.Sitio.SitioInterfaz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SitioTest {

    @Test
    public void elMenuActivaLasMuestrasSoloConUnSitioYAbreCadaPantalla() {
        // With no stored site, the samples button is disabled and drawn with the inactive border.
        MenuInicio menu = abrirInvitado(MenuInicio.class);
        assertFalse(menu.findViewById(R.id.buttonMihojas).isEnabled());
        assertEquals(R.drawable.formatos_borde_boton_inactivo, fondo(menu.findViewById(R.id.buttonMihojas)));

        sitioLocal("1", "Centro");
        // A new menu is opened after the site is stored, and with one row present the samples
        // button is enabled.
        menu = abrirInvitado(MenuInicio.class);
        assertTrue(menu.findViewById(R.id.buttonMihojas).isEnabled());
        clic(menu, R.id.buttonMisitio);
        assertEquals(SitioInterfaz.class.getName(), siguiente(menu).getComponent().getClassName());
        clic(menu, R.id.buttonMihojas);
        Intent muestras = siguiente(menu);
        assertEquals(PolvosInterfaz.class.getName(), muestras.getComponent().getClassName());
        // The guest has chosen no site, so the samples screen receives "Ninguno".
        assertEquals("Ninguno", muestras.getStringExtra("SitioC"));
        clic(menu, R.id.buttonMiconsulta);
        Intent consultas = siguiente(menu);
        assertEquals(ConsultaInterfaz.class.getName(), consultas.getComponent().getClassName());

        // The consultation screen is opened with the very intent the menu built, so it sees the
        // menu's extras.
        ConsultaInterfaz interfaz = abrir(ConsultaInterfaz.class, consultas);
        clic(interfaz, R.id.buttonCisitio);
        assertEquals(ConsultaSitio.class.getName(), siguiente(interfaz).getComponent().getClassName());
        clic(interfaz, R.id.buttonCihojas);
        assertEquals(ConsultaPolvos.class.getName(), siguiente(interfaz).getComponent().getClassName());
    }

    @Test
    public void unUsuarioSinRedUsaLaBaseLocal() {
        ConnectivityManager red = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are reported as disconnected. A signed-in user must then still see
        // the locally stored site, which shows up as the enabled samples button.
        for (int tipo : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(red).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    tipo, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        sitioLocal("1", "Centro");
        MenuInicio menu = abrir(MenuInicio.class, sesion("admin", "administrador@correo.example", "Ninguno"));
        assertTrue(menu.findViewById(R.id.buttonMihojas).isEnabled());
    }

    @Test
    public void capturaYGuardaUnSitioNuevo() {
        sitioLocal("4", "Norte");
        SitioInterfaz pantalla = abrirInvitado(SitioInterfaz.class);

        clic(pantalla, R.id.buttonSinumero);
        AlertDialog numero = dialogo();
        EditText propuesto = numero.findViewById(R.id.editFornum);
        // With only site 4 stored, the proposed number is 5, one more than the highest. A free
        // number gets the accepted border and a dark green OK button.
        assertEquals("5", propuesto.getText().toString());
        assertEquals(R.drawable.formatos_borde_edit_aceptado, fondo(propuesto));
        assertEquals(ContextCompat.getColor(pantalla, R.color.VerdeOscuro),
                numero.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        aceptar(numero);
        assertEquals("5", texto(pantalla, R.id.textSinumeroReg));
        // Once the number is accepted, it shows in the registry text and the button switches to
        // the captured background.
        assertEquals(R.drawable.formatos_borde_boton_capturado, fondo(pantalla.findViewById(R.id.buttonSinumero)));

        clic(pantalla, R.id.buttonSinombre);
        escribir(dialogo(), R.id.editFortexto, "Centro");
        clic(pantalla, R.id.buttonSivialidad);
        // Choice 0 of the street list and choice 2 of the land-use list are saved as ayPrimaria
        // and ayComercial, as the row check below confirms.
        elegir(dialogo(), 0);
        clic(pantalla, R.id.buttonSiusosuelo);
        elegir(dialogo(), 2);
        clic(pantalla, R.id.buttonSihorafecha);
        AlertDialog horaFecha = dialogo();
        // The hour field starts filled in, so only an empty hour is refused.
        assertFalse(((EditText) horaFecha.findViewById(R.id.editHora)).getText().toString().isEmpty());
        ((EditText) horaFecha.findViewById(R.id.editHora)).setText("9:30");
        escribir(horaFecha, R.id.editFecha, "01/02/26");
        // The registry text joins the hour and the date with two spaces.
        assertEquals("9:30  01/02/26", texto(pantalla, R.id.textSihorafechaReg));

        clic(pantalla, R.id.buttonSiguardar);
        assertEquals(texto(R.string.msjInfSitAlmCorr), toast());
        Intent menu = siguiente(pantalla);
        assertEquals(MenuInicio.class.getName(), menu.getComponent().getClassName());
        // SitioC carries the new site as number, " - ", then name.
        assertEquals("5 - Centro", menu.getStringExtra("SitioC"));
        // Row 1 is the new site because row 0 is the seeded Norte. Columns 1 to 8 are compared,
        // column 0 is skipped, and position and precision stay empty because they were never
        // captured.
        String[] guardado = tabla("Sitio")[1];
        assertArrayEquals(new String[]{"5", "Centro", texto(R.string.ayPrimaria), texto(R.string.ayComercial), "", "",
                "9:30  01/02/26", "invitado@correo.example"}, java.util.Arrays.copyOfRange(guardado, 1, 9));
    }

    @Test
    public void unNumeroOcupadoSeRechaza() {
        sitioLocal("4", "Norte");
        SitioInterfaz pantalla = abrirInvitado(SitioInterfaz.class);
        clic(pantalla, R.id.buttonSinumero);
        AlertDialog numero = dialogo();
        EditText campo = numero.findViewById(R.id.editFornum);
        // Typing a number that is already taken turns the border to rejected at once. Accepting
        // anyway names the existing site and leaves the number unset.
        campo.setText("4");
        assertEquals(R.drawable.formatos_borde_edit_rechazado, fondo(campo));
        aceptar(numero);
        assertEquals(texto(R.string.ayElSit) + " Norte " + texto(R.string.msjYaExiste), toast());
        assertEquals("", texto(pantalla, R.id.textSinumeroReg));
    }

    @Test
    public void losFormulariosVaciosNoGuardanNada() {
        SitioInterfaz pantalla = abrirInvitado(SitioInterfaz.class);
        // A save with nothing captured asks for the number first. After a number is accepted, the
        // same save asks for the name, so fields are checked in form order.
        clic(pantalla, R.id.buttonSiguardar);
        assertEquals(texto(R.string.msjRegNumSitAlmInf), toast());

        clic(pantalla, R.id.buttonSinumero);
        // Entering an empty number shows a prompt. Accepting the proposed number on the next
        // opening is what lets the save move on to the name check.
        escribir(dialogo(), R.id.editFornum, "");
        assertEquals(texto(R.string.ayIngrNumSit), toast());
        clic(pantalla, R.id.buttonSinumero);
        aceptar(dialogo());
        clic(pantalla, R.id.buttonSiguardar);
        assertEquals(texto(R.string.msjRegNomSitAlmInf), toast());

        clic(pantalla, R.id.buttonSinombre);
        escribir(dialogo(), R.id.editFortexto, "");
        assertEquals(texto(R.string.ayIngrNombSit), toast());
        clic(pantalla, R.id.buttonSihorafecha);
        // An empty hour is refused and the time registry stays empty. No save succeeded, so the
        // table is still empty.
        escribir(dialogo(), R.id.editHora, "");
        assertEquals(texto(R.string.ayIngrHoraFecha), toast());
        assertEquals("", texto(pantalla, R.id.textSihorafechaReg));
        assertEquals(0, tabla("Sitio").length);
    }

    @Test
    public void buscarCargaUnSitioYGuardarLoActualiza() {
        sitioLocal("3", "Sur");
        sitioLocal("4", "Norte");
        SitioInterfaz pantalla = abrirInvitado(SitioInterfaz.class);
        // The search list shows each site as "Sitio:" plus number and name. Item 1 is Norte
        // because Sur was stored first.
        clic(pantalla, R.id.buttonSibuscar);
        AlertDialog lista = dialogo();
        assertEquals(texto(R.string.sisitios), shadowOf(lista).getTitle().toString());
        assertEquals("Sitio:4 - Norte", lista.getListView().getAdapter().getItem(1).toString());
        elegir(lista, 1);
        assertEquals("4", texto(pantalla, R.id.textSinumeroReg));
        assertEquals("Norte", texto(pantalla, R.id.textSinombreReg));
        // Position, precision and time are filled from the row that sitioLocal stored, and a
        // loaded time marks its button as captured.
        assertEquals("X:1 Y:2", texto(pantalla, R.id.textSiposicionReg));
        assertEquals("Precisión: 5.0 m", texto(pantalla, R.id.textSiPrecision));
        assertEquals("9:30  01/02/26", texto(pantalla, R.id.textSihorafechaReg));
        assertEquals(R.drawable.formatos_borde_boton_capturado, fondo(pantalla.findViewById(R.id.buttonSihorafecha)));

        clic(pantalla, R.id.buttonSinombre);
        escribir(dialogo(), R.id.editFortexto, "Norte 2");
        clic(pantalla, R.id.buttonSiguardar);
        assertEquals(texto(R.string.msjInfSitModCorr), toast());
        // Saving a site that was loaded by search updates its row instead of adding one, so there
        // are still two rows. The name changes, and column 6 keeps the precision as "5.0 m",
        // without the "Precisión: " label.
        String[][] sitios = tabla("Sitio");
        assertEquals(2, sitios.length);
        assertEquals("Norte 2", sitios[1][2]);
        assertEquals("5.0 m", sitios[1][6]);
    }

    /**
     * Turns the GPS provider on or off and always turns the network provider off, so only GPS
     * decides the case. It grants both location permissions when asked, and returns the manager
     * for further shadow setup.
     */
    private LocationManager ubicacion(boolean gps, boolean permiso) {
        LocationManager gestor = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gestor).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(gestor).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        if (permiso) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return gestor;
    }

    @Test
    public void laUbicacionLlenaElFormularioDesdeElUltimoFix() {
        LocationManager gestor = ubicacion(true, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.375);
        fix.setLongitude(-99.125);
        fix.setAccuracy(5f);
        // The fix at 19.375, −99.125 is stored as GPS's last known location, so the dialog can
        // fill in from it without waiting for an update.
        shadowOf(gestor).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SitioInterfaz pantalla = abrirInvitado(SitioInterfaz.class);

        clic(pantalla, R.id.buttonSiposicion);
        AlertDialog forma = dialogo();
        assertEquals(texto(R.string.ayUbicacion), shadowOf(forma).getTitle().toString());
        String[] grados = new String[6];
        int[] campos = {R.id.editLatGrad, R.id.editLatMin, R.id.editLatSeg, R.id.editLongGrad, R.id.editLongMin, R.id.editLongSeg};
        for (int i = 0; i < 6; i++) grados[i] = ((EditText) forma.findViewById(campos[i])).getText().toString();
        // 19.375° is 19° plus 0.375 × 60 = 22.5′, that is 22′ 30″. 99.125° is 99° plus 0.125 × 60
        // = 7.5′, that is 7′ 30″, with west taken from the negative longitude.
        assertArrayEquals(new String[]{"19", "22", "30", "99", "7", "30"}, grados);
        assertEquals("N", ((Spinner) forma.findViewById(R.id.spinnerLatDir)).getSelectedItem());
        assertEquals("W", ((Spinner) forma.findViewById(R.id.spinnerLongDir)).getSelectedItem());
        // Zone 14 is floor((−99.125 + 180) / 6) + 1 = floor(13.48) + 1.
        assertEquals("14 N", ((Spinner) forma.findViewById(R.id.spinnerZona)).getSelectedItem());
        double x = Double.parseDouble(((EditText) forma.findViewById(R.id.editX)).getText().toString());
        double y = Double.parseDouble(((EditText) forma.findViewById(R.id.editY)).getText().toString());
        // The easting and northing are checked within 300 m and 50 m rather than exactly.
        assertEquals(486870, x, 300);
        assertEquals(2142326, y, 50);
        // One update listener is registered while the dialog is open, and accepting the dialog
        // must remove it.
        assertEquals(1, shadowOf(gestor).getLocationUpdateListeners().size());

        aceptar(forma);
        assertTrue(shadowOf(gestor).getLocationUpdateListeners().isEmpty());
        assertEquals("X:" + ((EditText) forma.findViewById(R.id.editX)).getText() + " Y:"
                + ((EditText) forma.findViewById(R.id.editY)).getText(), texto(pantalla, R.id.textSiposicionReg));
        assertEquals("Precisión: 5.0 m", texto(pantalla, R.id.textSiPrecision));
        assertEquals(R.drawable.formatos_borde_boton_capturado, fondo(pantalla.findViewById(R.id.buttonSiposicion)));
    }

    @Test
    public void sinPermisoLaUbicacionQuedaVaciaYNoSeAcepta() {
        // GPS is on but no permission is granted, so the fields stay empty. Accepting is refused
        // with the UTM prompt, and no position is recorded.
        ubicacion(true, false);
        SitioInterfaz pantalla = abrirInvitado(SitioInterfaz.class);
        clic(pantalla, R.id.buttonSiposicion);
        assertEquals(texto(R.string.ayNoPermDetecUbiAuto), toast());
        aceptar(dialogo());
        assertEquals(texto(R.string.ayIngrCoorUTM), toast());
        assertEquals("", texto(pantalla, R.id.textSiposicionReg));
    }

    @Test
    public void sinProveedorSeOfreceLaConfiguracion() {
        // With GPS off, an alert offers the location settings, and accepting it starts the system
        // settings action.
        ubicacion(false, true);
        SitioInterfaz pantalla = abrirInvitado(SitioInterfaz.class);
        clic(pantalla, R.id.buttonSiposicion);
        AlertDialog alerta = dialogo();
        assertEquals(texto(R.string.ayConfigLocal), shadowOf(alerta).getTitle().toString());
        aceptar(alerta);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, siguiente(pantalla).getAction());
    }

    @Test
    public void cancelarYAtrasVuelvenAlMenu() {
        SitioInterfaz pantalla = abrirInvitado(SitioInterfaz.class);
        // Cancel and back both finish the form and return to the menu, still as the guest user.
        clic(pantalla, R.id.buttonSicancelar);
        assertTrue(pantalla.isFinishing());
        Intent menu = siguiente(pantalla);
        assertEquals(MenuInicio.class.getName(), menu.getComponent().getClassName());
        assertEquals("Invitado", menu.getStringExtra("Usuario"));

        pantalla = abrirInvitado(SitioInterfaz.class);
        pantalla.onBackPressed();
        assertTrue(pantalla.isFinishing());
        assertEquals(MenuInicio.class.getName(), siguiente(pantalla).getComponent().getClassName());
    }
}
