/*
 * Tests the site query and sample query screens against the local database. Each test seeds rows,
 * opens the screen as a guest and reads the table cells. It then sends the data by e-mail and
 * exports it to an .xls file under "Archivos PoU", which it reads back with jxl. ServidorTest
 * reuses celda, hoja, enviarYExportar and verificarCorreo to check the same screens when the data
 * comes from the service.
 */
package com.rallavia.skiu.polvosurbanos;

import static com.rallavia.skiu.polvosurbanos.Apoyo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.Consulta.ConsultaPolvos;
import com.rallavia.skiu.polvosurbanos.Consulta.ConsultaSitio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class ConsultaTest {

    /** The text of each cell of the query's table, row by row. */
    static String celda(Activity consulta, int tabla, int fila, int columna) {
        // The scroll view holds one TableLayout. Row 0 is the header, and the data rows follow in
        // the order the rows were inserted: with Sur then Norte, Sur is row 1 and Norte row 2.
        TableLayout contenido = (TableLayout) ((ViewGroup) consulta.findViewById(tabla)).getChildAt(0);
        return ((TextView) ((TableRow) contenido.getChildAt(fila)).getChildAt(columna)).getText().toString();
    }

    static Sheet hoja(String nombre) throws Exception {
        // The file is named after what was exported, for example "Sitios" or "Muestra M1-Norte";
        // only the first sheet is read.
        return Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), "Archivos PoU/" + nombre + ".xls")).getSheet(0);
    }

    /** Sends the query by e-mail and exports it; gives the two intents that the screen started. */
    static Intent[] enviarYExportar(Activity consulta, int enviar, int exportar) {
        // Each intent is taken off the queue right after its own click, so the e-mail and the
        // export intent can't be confused.
        clic(consulta, enviar);
        Intent correo = siguiente(consulta);
        clic(consulta, exportar);
        return new Intent[]{correo, siguiente(consulta)};
    }

    static void verificarCorreo(Intent correo, String email, int asunto) {
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertArrayEquals(new String[]{email}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(texto(asunto), correo.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void laConsultaDeSitiosMuestraEnviaYExportaCadaSitio() throws Exception {
        sitioLocal("3", "Sur");
        sitioLocal("4", "Norte");
        ConsultaSitio consulta = abrirInvitado(ConsultaSitio.class);
        // Cell (0,0) holds the header text for the number column.
        assertEquals(texto(R.string.csnumero), celda(consulta, R.id.scrollCs, 0, 0));
        assertEquals("4", celda(consulta, R.id.scrollCs, 2, 0));
        assertEquals("Norte", celda(consulta, R.id.scrollCs, 2, 1));
        // Column 7 is CveUsuario, the e-mail that sitioLocal stores.
        assertEquals("invitado@correo.example", celda(consulta, R.id.scrollCs, 2, 7));

        Intent[] salida = enviarYExportar(consulta, R.id.buttonCsenviar, R.id.buttonCsexportar);
        verificarCorreo(salida[0], "invitado@correo.example", R.string.msjDatCampSitio);
        // The site e-mail carries only text; the sample's e-mail is typed image/png because it
        // attaches the photo.
        assertEquals("message/rfc822", salida[0].getType());
        // The body lists each field as "label: value" on its own line.
        assertTrue(salida[0].getStringExtra(Intent.EXTRA_TEXT).contains(texto(R.string.csnombre) + ": Norte\n"));

        assertEquals(Intent.ACTION_VIEW, salida[1].getAction());
        assertEquals("application/vnd.ms-excel", salida[1].getType());
        Sheet hoja = hoja("Sitios");
        // jxl's getCell takes the column first, then the row. The title is at (0,0), the labels
        // are in row 2 and the sites start at row 3: Sur in row 3, Norte in row 4, with Norte's
        // precision "5.0 m" in column 5.
        assertEquals(texto(R.string.cpinfosit), hoja.getCell(0, 0).getContents());
        assertEquals(texto(R.string.csnombre), hoja.getCell(1, 2).getContents());
        assertEquals("Sur", hoja.getCell(1, 3).getContents());
        assertEquals("Norte", hoja.getCell(1, 4).getContents());
        assertEquals("5.0 m", hoja.getCell(5, 4).getContents());
    }

    @Test
    public void sinAplicacionesOSinArchivoDeExcelSeAvisa() {
        sitioLocal("4", "Norte");
        // With activity checking on, starting an intent that nothing resolves fails, so the screen
        // must show its warning toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ConsultaSitio consulta = abrirInvitado(ConsultaSitio.class);
        clic(consulta, R.id.buttonCsenviar);
        assertEquals(texto(R.string.msjNoAppCorr), toast());
        clic(consulta, R.id.buttonCsexportar);
        assertEquals(texto(R.string.msjNoAppExp), toast());

        // A folder in the file's place keeps the workbook from being created.
        File archivo = new File(Environment.getExternalStorageDirectory(), "Archivos PoU/Sitios.xls");
        // delete() succeeds only because the first export wrote Sitios.xls before finding no app
        // to open it. The folder then takes the file's name.
        assertTrue(archivo.delete() && archivo.mkdir());
        clic(consulta, R.id.buttonCsexportar);
        assertEquals(texto(R.string.msjExpErr), toast());
    }

    @Test
    public void laConsultaDeUnaMuestraLaMuestraConSuFotoYLaEnviaYExporta() throws Exception {
        // Sur is inserted first and has no samples, so the screen opens with Sur selected and an
        // empty sample spinner. Selecting Norte, at position 1, loads M1.
        sitioLocal("3", "Sur");
        long norte = sitioLocal("4", "Norte");
        muestraLocal("M1", "foto1", norte);
        File foto = PolvosTest.foto("foto1");
        ConsultaPolvos consulta = abrirInvitado(ConsultaPolvos.class);
        Spinner sitios = consulta.findViewById(R.id.spinnerCpsitio);
        assertEquals("Sur", sitios.getSelectedItem());
        assertEquals(0, ((Spinner) consulta.findViewById(R.id.spinnerCpmuestra)).getCount());
        sitios.setSelection(1);
        inactivo();
        // Sample entries read the cpmuest label followed by the key.
        assertEquals(texto(R.string.cpmuest) + "M1", ((Spinner) consulta.findViewById(R.id.spinnerCpmuestra)).getSelectedItem());

        // The sample table puts the site name in row 2, the key after a line break in row 11, and
        // the photo as an ImageView in row 17.
        assertEquals(texto(R.string.cpnomsit) + "Norte", celda(consulta, R.id.scrollCp, 2, 0));
        assertEquals(texto(R.string.cpclave) + "\nM1", celda(consulta, R.id.scrollCp, 11, 0));
        TableLayout tabla = (TableLayout) ((ViewGroup) consulta.findViewById(R.id.scrollCp)).getChildAt(0);
        assertTrue(((TableRow) tabla.getChildAt(17)).getChildAt(0) instanceof ImageView);

        Intent[] salida = enviarYExportar(consulta, R.id.buttonCpenviar, R.id.buttonCpexportar);
        verificarCorreo(salida[0], "invitado@correo.example", R.string.msjDatCampMuestra);
        assertEquals("image/png", salida[0].getType());
        // The attachment is the photo file's own Uri, as written by PolvosTest.foto.
        assertEquals(Uri.fromFile(foto), salida[0].getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(salida[0].getStringExtra(Intent.EXTRA_TEXT).contains(texto(R.string.cpobservaciones) + "Banqueta\n"));

        // The sheet has the site name in row 3 and the sample data from row 9, with the key in
        // column 0 and the photo name in column 5. It also embeds at least one image.
        Sheet hoja = hoja("Muestra M1-Norte");
        assertEquals("Norte", hoja.getCell(1, 3).getContents());
        assertEquals(texto(R.string.cpinfomuest), hoja.getCell(0, 6).getContents());
        assertEquals("M1", hoja.getCell(0, 9).getContents());
        assertEquals("foto1", hoja.getCell(5, 9).getContents());
        assertTrue(hoja.getNumberOfImages() > 0);
    }
}
