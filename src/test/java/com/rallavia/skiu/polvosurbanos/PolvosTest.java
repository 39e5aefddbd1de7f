/*
 * Tests the sample capture screen while it works offline. Before each test, a media provider is
 * registered and the sites Centro and Norte are seeded. Each test then opens the screen as a guest
 * on "2 - Norte" and drives its dialogs through Apoyo. It checks the toasts, the field borders,
 * the intents started and the rows left in the Polvos table. The camera never runs: Medios answers
 * the platform's scan request, and foto writes the PNG that the camera would have saved.
 */
package com.rallavia.skiu.polvosurbanos;

import static com.rallavia.skiu.polvosurbanos.Apoyo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.rallavia.skiu.polvosurbanos.Menu.MenuInicio;
import com.rallavia.skiu.polvosurbanos.Polvos.PolvosInterfaz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PolvosTest {
    /**
     * Norte's local key, which muestraLocal stores as a sample's CveSitio and which the saved row
     * must carry.
     */
    private long norte;

    /**
     * The phone's media provider, which the host lacks. Under the app's target SDK the platform
     * has it scan the file that the camera is to write, and hands the camera its content address.
     */
    public static class Medios extends ContentProvider {
        /**
         * Static so the test can read it after the platform calls the provider; it is cleared
         * before each test because static state outlives a test.
         */
        static final List<String> ESCANEADOS = new ArrayList<>();

        @Override
        public Bundle call(String metodo, String ruta, Bundle extras) {
            // Records the scanned path, then hands back a content Uri numbered by how many scans
            // there have been: the first call gives .../file/1, the second .../file/2.
            ESCANEADOS.add(ruta);
            Bundle salida = new Bundle();
            salida.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + ESCANEADOS.size()));
            return salida;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * No other provider operation is used by these tests; each returns null or zero.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void sitios() {
        // Registers the provider under the "media" authority, so the scan call made when the
        // camera is prepared reaches Medios.
        Robolectric.setupContentProvider(Medios.class, "media");
        Medios.ESCANEADOS.clear();
        // Centro is inserted before Norte, so the site spinner lists "1 - Centro" first and "2 -
        // Norte" second.
        sitioLocal("1", "Centro");
        norte = sitioLocal("2", "Norte");
    }

    /** A real PNG where the camera would have written the photo. */
    static File foto(String nombre) throws Exception {
        // A 64 by 48 RGB image, written after the camera intent is started, as the camera would
        // do.
        File archivo = new File(Environment.getExternalStorageDirectory(), "Imagenes PoU/" + nombre + ".png");
        archivo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", archivo);
        return archivo;
    }

    private PolvosInterfaz pantalla() {
        // SitioC "2 - Norte" makes the screen start on Norte.
        return abrir(PolvosInterfaz.class, sesion("Invitado", "invitado@correo.example", "2 - Norte"));
    }

    private static void clave(Activity pantalla, String clave) {
        clic(pantalla, R.id.buttonPiclave);
        // The key is typed into the editFortexto text field and accepted.
        escribir(dialogo(), R.id.editFortexto, clave);
    }

    @Test
    public void capturaYGuardaUnaMuestraConSuFotografia() throws Exception {
        PolvosInterfaz pantalla = pantalla();
        Spinner sitios = pantalla.findViewById(R.id.spinnerHisitio);
        // The spinner's selection follows the SitioC extra rather than the first site.
        assertEquals(2, sitios.getCount());
        assertEquals("1 - Centro", sitios.getItemAtPosition(0));
        assertEquals("2 - Norte", sitios.getSelectedItem());

        clave(pantalla, "M1");
        assertEquals("M1", texto(pantalla, R.id.textPiclaveReg));
        clic(pantalla, R.id.buttonPitsuperf);
        // Item 3 of the surface list is stored as the ayPavimento text, and item 1 of the sweeping
        // list as ayTotal, as the final row shows.
        elegir(dialogo(), 3);
        clic(pantalla, R.id.buttonPiabarrido);
        // The area "2.5" is stored with its unit, as "2.5 m²".
        escribir(dialogo(), R.id.editFornumDec, "2.5");
        clic(pantalla, R.id.buttonPitbarrido);
        elegir(dialogo(), 1);
        clic(pantalla, R.id.buttonPiotrainfo);
        escribir(dialogo(), R.id.editRelevante, "Junto a la banqueta");
        // The extra information field shows msjRegistrada rather than the text that was typed.
        assertEquals(texto(R.string.msjRegistrada), texto(pantalla, R.id.textPiotrainfoReg));

        clic(pantalla, R.id.buttonPifotoref);
        AlertDialog fotografia = dialogo();
        ((EditText) fotografia.findViewById(R.id.editNombrefoto)).setText("foto1");
        // Capturing with a free name starts the camera intent checked below.
        fotografia.findViewById(R.id.buttonCapturafoto).performClick();
        Intent camara = siguiente(pantalla);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        File archivo = foto("foto1");
        // Exactly one scan was made, for the photo's path, and the camera got the Uri the provider
        // returned for it.
        assertEquals(Arrays.asList(archivo.getAbsolutePath()), Medios.ESCANEADOS);
        assertEquals(Uri.parse("content://media/external/file/1"), camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Delivers RESULT_OK with no data, since the photo already sits where EXTRA_OUTPUT
        // pointed. The dialog then shows a preview.
        shadowOf(pantalla).receiveResult(camara, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) fotografia.findViewById(R.id.imageFoto)).getDrawable());
        aceptar(fotografia);
        assertEquals("foto1", texto(pantalla, R.id.textPifotorefReg));

        clic(pantalla, R.id.buttonPiguardar);
        assertEquals(texto(R.string.msjInfMuestrAlmCorr), toast());
        Intent menu = siguiente(pantalla);
        assertEquals(MenuInicio.class.getName(), menu.getComponent().getClassName());
        assertEquals("2 - Norte", menu.getStringExtra("SitioC"));
        // Columns 1 to 7 of the only row hold, in COL_POLVOS order, the values typed, the photo
        // name and Norte's key.
        assertArrayEquals(new String[]{"M1", texto(R.string.ayPavimento), "2.5 m²", texto(R.string.ayTotal),
                "Junto a la banqueta", "foto1", String.valueOf(norte)}, Arrays.copyOfRange(tabla("Polvos")[0], 1, 8));
    }

    @Test
    public void laClaveSoloSeRechazaEnElSitioQueLaTiene() {
        // M1 exists only in Norte, so the same key must be refused there and accepted in Centro.
        muestraLocal("M1", "foto1", norte);
        PolvosInterfaz pantalla = pantalla();
        clic(pantalla, R.id.buttonPiclave);
        AlertDialog forma = dialogo();
        EditText campo = forma.findViewById(R.id.editFortexto);
        campo.setText("M1");
        // The rejected border appears as soon as the text is set, before the dialog is accepted.
        assertEquals(R.drawable.formatos_borde_edit_rechazado, fondo(campo));
        aceptar(forma);
        // Accepting a duplicate key only warns; the key field stays empty.
        assertEquals(texto(R.string.msjLaMuestra) + " M1 " + texto(R.string.msjYaExiste), toast());
        assertEquals("", texto(pantalla, R.id.textPiclaveReg));

        ((Spinner) pantalla.findViewById(R.id.spinnerHisitio)).setSelection(0);
        // Lets the site change take effect before the key is checked again against Centro.
        inactivo();
        clave(pantalla, "M1");
        assertEquals("M1", texto(pantalla, R.id.textPiclaveReg));
    }

    @Test
    public void laFotografiaPideUnNombreLibreYUnaImagen() {
        muestraLocal("M1", "foto1", norte);
        PolvosInterfaz pantalla = pantalla();
        clic(pantalla, R.id.buttonPifotoref);
        AlertDialog fotografia = dialogo();
        EditText nombre = fotografia.findViewById(R.id.editNombrefoto);

        // Capturing with an empty name only warns.
        fotografia.findViewById(R.id.buttonCapturafoto).performClick();
        assertEquals(texto(R.string.ayIngrNomImg), toast());
        nombre.setText("foto1");
        assertEquals(R.drawable.formatos_borde_edit_rechazado, fondo(nombre));
        fotografia.findViewById(R.id.buttonCapturafoto).performClick();
        // A name already used by a sample is refused, and no camera intent is started.
        assertEquals(texto(R.string.ayLaImagen) + " foto1 " + texto(R.string.msjYaExiste), toast());
        assertNull(siguiente(pantalla));
        nombre.setText("foto2");
        assertEquals(R.drawable.formatos_borde_edit_aceptado, fondo(nombre));
        // Accepting with a free name but no captured image warns, and no photo is recorded.
        aceptar(fotografia);
        assertEquals(texto(R.string.ayIngrFotografia), toast());
        assertEquals("", texto(pantalla, R.id.textPifotorefReg));
    }

    @Test
    public void buscarCargaUnaMuestraYGuardarLaActualiza() throws Exception {
        muestraLocal("M1", "foto1", norte);
        foto("foto1");
        PolvosInterfaz pantalla = pantalla();
        clic(pantalla, R.id.buttonPibuscar);
        AlertDialog lista = dialogo();
        // The list's title names the current site, and each entry is the cpmuest label followed by
        // the key.
        assertEquals(texto(R.string.pimuestrasde) + " Norte", shadowOf(lista).getTitle().toString());
        assertEquals(texto(R.string.cpmuest) + "M1", lista.getListView().getAdapter().getItem(0).toString());
        elegir(lista, 0);
        assertEquals("M1", texto(pantalla, R.id.textPiclaveReg));
        assertEquals("2.5 m²", texto(pantalla, R.id.textPiabarridoReg));
        assertEquals(texto(R.string.msjRegistrada), texto(pantalla, R.id.textPiotrainfoReg));
        assertEquals("foto1", texto(pantalla, R.id.textPifotorefReg));
        // The test writes foto1's file before opening the screen; loading the sample marks the
        // photo button with the captured border.
        assertEquals(R.drawable.formatos_borde_boton_capturado, fondo(pantalla.findViewById(R.id.buttonPifotoref)));

        clic(pantalla, R.id.buttonPiotrainfo);
        AlertDialog otra = dialogo();
        // The information dialog opens filled with the stored text.
        assertEquals("Banqueta", ((EditText) otra.findViewById(R.id.editRelevante)).getText().toString());
        escribir(otra, R.id.editRelevante, "Banqueta norte");
        clic(pantalla, R.id.buttonPifotoref);
        AlertDialog fotografia = dialogo();
        assertNotNull(((ImageView) fotografia.findViewById(R.id.imageFoto)).getDrawable());
        aceptar(fotografia);
        clic(pantalla, R.id.buttonPiguardar);
        // Saving a loaded sample reports a change and updates the same row, so there is still one
        // row, with InfoRel in column 5.
        assertEquals(texto(R.string.msjInfMuestrModCorr), toast());
        String[][] muestras = tabla("Polvos");
        assertEquals(1, muestras.length);
        assertEquals("Banqueta norte", muestras[0][5]);
    }

    @Test
    public void guardarPideLaClaveYElSitioDebeExistir() {
        PolvosInterfaz pantalla = pantalla();
        // Saving with no key warns first and stores nothing.
        clic(pantalla, R.id.buttonPiguardar);
        assertEquals(texto(R.string.msjRegClavMuestra), toast());
        clic(pantalla, R.id.buttonPiabarrido);
        // Each empty entry (area, information, key) is refused with its own warning.
        escribir(dialogo(), R.id.editFornumDec, "");
        assertEquals(texto(R.string.ayIngrAreaBarrido), toast());
        clic(pantalla, R.id.buttonPiotrainfo);
        escribir(dialogo(), R.id.editRelevante, "");
        assertEquals(texto(R.string.IngrInfRel), toast());
        clic(pantalla, R.id.buttonPiclave);
        escribir(dialogo(), R.id.editFortexto, "");
        assertEquals(texto(R.string.ayIngrClaveMuestra), toast());
        assertEquals(0, tabla("Polvos").length);
    }

    @Test
    public void cancelarYAtrasVuelvenAlMenuConElSitio() {
        PolvosInterfaz pantalla = pantalla();
        clic(pantalla, R.id.buttonPicancelar);
        // Cancel finishes the screen and hands SitioC back to the menu; back also returns to the
        // menu.
        assertTrue(pantalla.isFinishing());
        assertEquals("2 - Norte", siguiente(pantalla).getStringExtra("SitioC"));
        pantalla = pantalla();
        pantalla.onBackPressed();
        assertEquals(MenuInicio.class.getName(), siguiente(pantalla).getComponent().getClassName());
    }
}
