/*
 * Tests the signed-in paths, in which the screen gets its data from a running web service instead
 * of the local database. Before each test the service is started and its address goes into
 * "polvos.servidor", which Servidor reads on each request; after the test the service is stopped
 * and the property cleared. The helpers seed and read the service with Servidor directly, and they
 * compare its raw replies, whose fields are joined by "&nbsp". The screens call the service on
 * background threads, so the tests wait with esperar until a dialog, field or toast changes,
 * rather than idling once.
 */
package com.rallavia.skiu.polvosurbanos;

import static com.rallavia.skiu.polvosurbanos.Apoyo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.Consulta.ConsultaPolvos;
import com.rallavia.skiu.polvosurbanos.Consulta.ConsultaSitio;
import com.rallavia.skiu.polvosurbanos.Menu.MenuInicio;
import com.rallavia.skiu.polvosurbanos.Polvos.PolvosInterfaz;
import com.rallavia.skiu.polvosurbanos.Sitio.SitioInterfaz;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import jxl.Sheet;
import servicio.ServicioPolvos;

/** The signed-in paths: the device reports a network, so the app works against the service. */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {
    /**
     * Used both as the session's Email extra and as the CveUsuario of seeded sites, so it shows up
     * in replies and e-mail addresses.
     */
    private static final String ADMIN = "administrador@correo.example";
    private ServicioPolvos servicio;

    @Before
    public void iniciar() throws Exception {
        servicio = ServicioPolvos.iniciar(0);
        // The address comes from the running service, so each test reaches its own instance.
        System.setProperty("polvos.servidor", servicio.direccion());
    }

    @After
    public void detener() throws Exception {
        servicio.detener();
        // Clearing the property sends later Servidor calls back to the default address.
        System.clearProperty("polvos.servidor");
    }

    private static String consultar(String procedimiento, String nombre, String valor) {
        Servidor consulta = new Servidor(procedimiento);
        // A single name/value pair; the assertion makes an unreachable service fail here.
        // getRequest gives null for an empty reply.
        assertTrue(consulta.Send_Valores(new String[]{nombre}, new String[]{valor}));
        return consulta.getRequest();
    }

    private static void sitio(String numero, String nombre) {
        // The service's form names its precision field "GPrecision", unlike "Precision" in the
        // local COL_SITIO.
        assertTrue(new Servidor("po_insertar_sitio").Send_Valores(
                new String[]{"Numero", "Nombre", "TVialidad", "UsoSuelo", "PGeo", "GPrecision", "HoraFecha", "CveUsuario"},
                new String[]{numero, nombre, "Rural", "Mixto", "X:1 Y:2", "4.0 m", "8:15  03/04/26", ADMIN}));
    }

    private static void muestra(String clave, String foto, String sitio) {
        // The sample's site is the service's row id, not the site number. With 7 Centro and 8
        // Norte seeded in that order, "1" is Centro and "2" is Norte, as the replies below show.
        assertTrue(new Servidor("po_insertar_polvos").Send_Valores(COL_POLVOS,
                new String[]{clave, "Suelo", "3 m²", "Total", "Esquina", foto, sitio}));
    }

    private static <T extends Activity> T abrirAdmin(Class<T> pantalla, String sitio) {
        return abrir(pantalla, sesion("admin", ADMIN, sitio));
    }

    /** Waits for the dialog with this title that a background thread opens. */
    private static AlertDialog esperarDialogo(String titulo) {
        // Skips a progress dialog that is still open and waits for a shown dialog with this title.
        // String.valueOf turns a missing title into "null", so the match fails without throwing.
        esperar(() -> dialogo() != null && !(dialogo() instanceof ProgressDialog) && dialogo().isShowing()
                && titulo.equals(String.valueOf(shadowOf(dialogo()).getTitle())));
        return dialogo();
    }

    /** Takes the number that the service proposes, names the site and saves it. */
    private static void guardarConNumeroPropuesto(SitioInterfaz pantalla, String propuesto, String nombre) {
        clic(pantalla, R.id.buttonSinumero);
        AlertDialog numero = esperarDialogo(texto(R.string.ayNumSit));
        // The service's proposed number fills the field after the dialog opens.
        esperar(() -> ((EditText) numero.findViewById(R.id.editFornum)).getText().toString().equals(propuesto));
        aceptar(numero);
        // The chosen number shows on the screen only after the service checks it.
        esperar(() -> texto(pantalla, R.id.textSinumeroReg).equals(propuesto));
        clic(pantalla, R.id.buttonSinombre);
        escribir(dialogo(), R.id.editFortexto, nombre);
        clic(pantalla, R.id.buttonSiguardar);
    }

    private static void esperarToast(int mensaje) {
        esperar(() -> texto(mensaje).equals(toast()));
    }

    @Test
    public void elBotonDeMuestrasSigueAlServicio() {
        MenuInicio menu = abrirAdmin(MenuInicio.class, "Ninguno");
        // With no site in the service, the sheets button ends up disabled.
        esperar(() -> !menu.findViewById(R.id.buttonMihojas).isEnabled());
        sitio("7", "Centro");
        MenuInicio otro = abrirAdmin(MenuInicio.class, "Ninguno");
        // After a site is inserted, a new menu gets the sin_fondo border and an enabled button.
        esperar(() -> fondo(otro.findViewById(R.id.buttonMihojas)) == R.drawable.formatos_borde_boton_sin_fondo);
        assertTrue(otro.findViewById(R.id.buttonMihojas).isEnabled());

        // A Wi-Fi-only tablet reports a single network; offline, the empty local table would
        // disable the button at once.
        ConnectivityManager redes = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared first, then replaced by a single connected Wi-Fi network.
        shadowOf(redes).setActiveNetworkInfo(null);
        shadowOf(redes).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MenuInicio tableta = abrirAdmin(MenuInicio.class, "Ninguno");
        assertTrue(tableta.findViewById(R.id.buttonMihojas).isEnabled());
    }

    @Test
    public void unSitioSeNumeraGuardaBuscaYActualizaEnElServicio() {
        sitio("7", "Centro");
        SitioInterfaz pantalla = abrirAdmin(SitioInterfaz.class, "Ninguno");
        clic(pantalla, R.id.buttonSinumero);
        AlertDialog numero = esperarDialogo(texto(R.string.ayNumSit));
        EditText campo = numero.findViewById(R.id.editFornum);
        // With site 7 in the service, the proposal is 8, shown with the accepted border.
        esperar(() -> campo.getText().toString().equals("8") && fondo(campo) == R.drawable.formatos_borde_edit_aceptado);
        campo.setText("7");
        // The number 7 is already taken, so the field turns to the rejected border.
        esperar(() -> fondo(campo) == R.drawable.formatos_borde_edit_rechazado);
        aceptar(numero);
        esperarToast(R.string.aySitExiste);
        // Accepting a taken number warns and leaves the number empty.
        assertEquals("", texto(pantalla, R.id.textSinumeroReg));

        guardarConNumeroPropuesto(pantalla, "8", "Norte");
        esperarToast(R.string.msjInfSitAlmServ);
        assertEquals("8 - Norte", siguiente(pantalla).getStringExtra("SitioC"));
        // A site saved with only a number and a name leaves five empty fields between Norte and
        // the user: six separators in a row.
        assertTrue(consultar("po_seleccionar_sitios_condicion_num", "Numero", "8").endsWith("&nbspNorte&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp" + ADMIN));

        SitioInterfaz busqueda = abrirAdmin(SitioInterfaz.class, "Ninguno");
        clic(busqueda, R.id.buttonSibuscar);
        AlertDialog lista = esperarDialogo(texto(R.string.sisitios));
        // Centro (7) and Norte (8) are listed, and position 0 is Centro.
        assertEquals(2, lista.getListView().getAdapter().getCount());
        elegir(lista, 0);
        esperar(() -> texto(busqueda, R.id.textSinombreReg).equals("Centro"));
        assertEquals("Precisión: 4.0 m", texto(busqueda, R.id.textSiPrecision));
        assertEquals("8:15  03/04/26", texto(busqueda, R.id.textSihorafechaReg));
        clic(busqueda, R.id.buttonSinombre);
        escribir(dialogo(), R.id.editFortexto, "Centro histórico");
        clic(busqueda, R.id.buttonSiguardar);
        esperarToast(R.string.msjInfSitModServ);
        // The full reply for number 7 starts with its id 1 and keeps every other field, changing
        // only the name.
        assertEquals("1&nbsp7&nbspCentro histórico&nbspRural&nbspMixto&nbspX:1 Y:2&nbsp4.0 m&nbsp8:15  03/04/26&nbsp" + ADMIN,
                consultar("po_seleccionar_sitios_condicion_num", "Numero", "7"));
    }

    @Test
    public void unaMuestraSeValidaGuardaBuscaYActualizaEnElServicio() {
        sitio("7", "Centro");
        sitio("8", "Norte");
        muestra("M1", "f1", "2");
        PolvosInterfaz pantalla = abrirAdmin(PolvosInterfaz.class, "8 - Norte");
        Spinner sitios = pantalla.findViewById(R.id.spinnerHisitio);
        // The spinner is filled from the service, so the test waits for both sites and for the
        // selection from SitioC.
        esperar(() -> sitios.getCount() == 2 && "8 - Norte".equals(sitios.getSelectedItem()));
        inactivo();

        clic(pantalla, R.id.buttonPiclave);
        AlertDialog clave = dialogo();
        EditText campo = clave.findViewById(R.id.editFortexto);
        campo.setText("M1");
        esperar(() -> fondo(campo) == R.drawable.formatos_borde_edit_rechazado);
        aceptar(clave);
        // The service's duplicate message has no key between its two parts, unlike the offline
        // one.
        esperar(() -> (texto(R.string.msjLaMuestra) + " " + texto(R.string.msjYaExiste)).equals(toast()));

        clic(pantalla, R.id.buttonPifotoref);
        EditText foto = dialogo().findViewById(R.id.editNombrefoto);
        foto.setText("f1");
        // f1 belongs to a sample in the service, so it is rejected; f2 is accepted.
        esperar(() -> fondo(foto) == R.drawable.formatos_borde_edit_rechazado);
        foto.setText("f2");
        esperar(() -> fondo(foto) == R.drawable.formatos_borde_edit_aceptado);

        clic(pantalla, R.id.buttonPiclave);
        escribir(dialogo(), R.id.editFortexto, "M2");
        esperar(() -> texto(pantalla, R.id.textPiclaveReg).equals("M2"));
        clic(pantalla, R.id.buttonPitsuperf);
        elegir(dialogo(), 0);
        clic(pantalla, R.id.buttonPiguardar);
        esperarToast(R.string.msjInfMuestrAlmServ);
        // M1 holds id 1, so the new M2 is id 2. Only the key, the paving type and site 2 are set,
        // and four empty fields sit between ayAdoquin and the site id.
        assertEquals("2&nbspM2&nbsp" + texto(R.string.ayAdoquin) + "&nbsp&nbsp&nbsp&nbsp&nbsp2",
                consultar("po_seleccionar_polvos_condicion_id", "IDPolvos", "2"));

        PolvosInterfaz busqueda = abrirAdmin(PolvosInterfaz.class, "8 - Norte");
        Spinner otros = busqueda.findViewById(R.id.spinnerHisitio);
        esperar(() -> "8 - Norte".equals(otros.getSelectedItem()));
        inactivo();
        clic(busqueda, R.id.buttonPibuscar);
        AlertDialog lista = esperarDialogo(texto(R.string.pimuestrasde) + " Norte");
        // M1 comes at position 0 and M2 at position 1.
        assertEquals(texto(R.string.cpmuest) + "M2", lista.getListView().getAdapter().getItem(1).toString());
        elegir(lista, 1);
        esperar(() -> texto(busqueda, R.id.textPiclaveReg).equals("M2"));
        clic(busqueda, R.id.buttonPitbarrido);
        elegir(dialogo(), 0);
        clic(busqueda, R.id.buttonPiguardar);
        esperarToast(R.string.msjInfMuestrModServ);
        // Sweeping item 0 is stored as aySuperficial in the fifth field, and the rest stays as it
        // was.
        assertEquals("2&nbspM2&nbsp" + texto(R.string.ayAdoquin) + "&nbsp&nbsp" + texto(R.string.aySuperficial) + "&nbsp&nbsp&nbsp2",
                consultar("po_seleccionar_polvos_condicion_id", "IDPolvos", "2"));
        // No id 3 exists, so the update changed row 2 in place instead of inserting another row.
        assertNull(consultar("po_seleccionar_polvos_condicion_id", "IDPolvos", "3"));
    }

    @Test
    public void lasConsultasMuestranEnvianYExportanLosDatosDelServicio() throws Exception {
        sitio("7", "Centro");
        sitio("8", "Norte");
        muestra("M1", "f1", "1");
        // No SitioC extra is given; the query screens don't get a site here.
        ConsultaSitio sitios = abrirAdmin(ConsultaSitio.class, null);
        // The table arrives from the service, so the test waits for it before reading the cells;
        // Norte is the second data row.
        esperar(() -> sitios.<android.view.ViewGroup>findViewById(R.id.scrollCs).getChildCount() == 1);
        assertEquals("Norte", ConsultaTest.celda(sitios, R.id.scrollCs, 2, 1));
        Intent[] salida = ConsultaTest.enviarYExportar(sitios, R.id.buttonCsenviar, R.id.buttonCsexportar);
        ConsultaTest.verificarCorreo(salida[0], ADMIN, R.string.msjDatCampSitio);
        assertEquals("Centro", ConsultaTest.hoja("Sitios").getCell(1, 3).getContents());

        ConsultaPolvos polvos = abrirAdmin(ConsultaPolvos.class, null);
        // The site spinner can be missing until the screen builds its layout from the reply, so
        // the test checks for null before counting.
        esperar(() -> polvos.<Spinner>findViewById(R.id.spinnerCpsitio) != null
                && polvos.<Spinner>findViewById(R.id.spinnerCpsitio).getCount() == 2);
        esperar(() -> polvos.<Spinner>findViewById(R.id.spinnerCpmuestra).getCount() == 1);
        android.view.ViewGroup tabla = polvos.findViewById(R.id.scrollCp);
        // The test waits for the sample table's full layout, more than 10 rows under the cpsit
        // header, before reading cells 2 and 11.
        esperar(() -> tabla.getChildCount() == 1 && ((android.view.ViewGroup) tabla.getChildAt(0)).getChildCount() > 10
                && ConsultaTest.celda(polvos, R.id.scrollCp, 0, 0).equals(texto(R.string.cpsit)));
        // Centro is the first site, and M1 belongs to its id 1.
        assertEquals(texto(R.string.cpnomsit) + "Centro", ConsultaTest.celda(polvos, R.id.scrollCp, 2, 0));
        assertEquals(texto(R.string.cpclave) + "\nM1", ConsultaTest.celda(polvos, R.id.scrollCp, 11, 0));
        salida = ConsultaTest.enviarYExportar(polvos, R.id.buttonCpenviar, R.id.buttonCpexportar);
        ConsultaTest.verificarCorreo(salida[0], ADMIN, R.string.msjDatCampMuestra);
        Sheet hoja = ConsultaTest.hoja("Muestra M1-Centro");
        assertEquals("Centro", hoja.getCell(1, 3).getContents());
        // Column 4 of the sample row holds InfoRel, "Esquina".
        assertEquals("Esquina", hoja.getCell(4, 9).getContents());
    }

    @Test
    public void conElServicioDetenidoLasPantallasAvisan() throws Exception {
        // The service is stopped before any screen opens, so every request fails.
        servicio.detener();
        MenuInicio menu = abrirAdmin(MenuInicio.class, "Ninguno");
        esperar(() -> !menu.findViewById(R.id.buttonMihojas).isEnabled());

        SitioInterfaz pantalla = abrirAdmin(SitioInterfaz.class, "Ninguno");
        // Even without the service, the number dialog ends up holding "1", so the test can reach
        // the save.
        guardarConNumeroPropuesto(pantalla, "1", "Centro");
        esperarToast(R.string.msjNoAlmInfServ);
        // A failed save warns and keeps the screen open with its data.
        assertFalse(pantalla.isFinishing());

        PolvosInterfaz muestras = abrirAdmin(PolvosInterfaz.class, "Ninguno");
        clic(muestras, R.id.buttonPibuscar);
        // The search can't list any site, so the screen asks the user to choose one.
        esperarToast(R.string.msjSelSitList);
        // A new service is started so that the @After method has one to stop.
        servicio = ServicioPolvos.iniciar(0);
    }
}
