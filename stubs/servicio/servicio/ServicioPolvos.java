/*
 * Stand-in for the app's web service, which can't be had: a small HTTP server on this machine,
 * with its own Sitio and Polvos tables in an H2 database, that carries out each procedure that
 * BD/Servidor calls. A procedure is the last part of the address (POST <address>/<procedure>),
 * its parameters a form; a query's reply joins rows with "<br>" and fields with "&nbsp", and is
 * empty when no row matched; a write's reply is the number of rows it changed. An unknown
 * procedure answers 404, a missing parameter 400, a failed statement 500.
 *
 * Started by itself: mvn -q test-compile exec:java -Dexec.mainClass=servicio.ServicioPolvos
 * -Dexec.classpathScope=test [-Dpolvos.puerto=PORT], on 127.0.0.1:8080 unless a port is given; the
 * address to give the app's "polvos.servidor" setting is printed. Tests start it in-process.
 */
package servicio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ServicioPolvos {
    private static final AtomicInteger BASES = new AtomicInteger();
    private static final String SITIO = "IDSitio, Numero, Nombre, TVialidad, UsoSuelo, PGeo, GPrecision, HoraFecha, CveUsuario";
    private static final String POLVOS = "IDPolvos, Clave, TSuperf, ABarrido, TBarrido, InfoRel, FotoRef, CveSitio";

    /** Each procedure: its statement, then the names of the parameters in the statement's order. */
    private static final Map<String, String[]> PROCEDIMIENTOS = new HashMap<>();
    static {
        p("po_seleccionar_sitios", "SELECT " + SITIO + " FROM Sitio ORDER BY IDSitio");
        p("seleccionar_clave_sitios", "SELECT IDSitio FROM Sitio ORDER BY IDSitio");
        p("seleccionar_max_numero_sitios", "SELECT MAX(Numero) FROM Sitio");
        p("po_seleccionar_sitios_condicion_id", "SELECT " + SITIO + " FROM Sitio WHERE IDSitio = ?", "IDSitio");
        p("po_seleccionar_sitios_condicion_num", "SELECT " + SITIO + " FROM Sitio WHERE Numero = ?", "Numero");
        p("comprobar_sitio", "SELECT IDSitio FROM Sitio WHERE Numero = ?", "Numero");
        p("po_seleccionar_idsitio_condicion_numynom", "SELECT IDSitio FROM Sitio WHERE Numero = ? AND Nombre = ?",
                "Numero", "Nombre");
        p("po_insertar_sitio", "INSERT INTO Sitio (Numero, Nombre, TVialidad, UsoSuelo, PGeo, GPrecision, HoraFecha, CveUsuario)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                "Numero", "Nombre", "TVialidad", "UsoSuelo", "PGeo", "GPrecision", "HoraFecha", "CveUsuario");
        p("po_actualizar_sitio", "UPDATE Sitio SET Nombre = ?, TVialidad = ?, UsoSuelo = ?, PGeo = ?, GPrecision = ?,"
                + " HoraFecha = ? WHERE Numero = ?",
                "Nombre", "TVialidad", "UsoSuelo", "PGeo", "GPrecision", "HoraFecha", "Numero");
        p("po_seleccionar_polvos_condicion_sitio", "SELECT " + POLVOS + " FROM Polvos WHERE CveSitio = ? ORDER BY IDPolvos",
                "CveSitio");
        p("po_seleccionar_polvos_condicion_id", "SELECT " + POLVOS + " FROM Polvos WHERE IDPolvos = ?", "IDPolvos");
        p("po_seleccionar_polvos_condicion_cveysitio", "SELECT " + POLVOS + " FROM Polvos WHERE Clave = ? AND CveSitio = ?",
                "Clave", "CveSitio");
        p("po_seleccionar_idpolvos_condicion_cveysitio", "SELECT IDPolvos FROM Polvos WHERE Clave = ? AND CveSitio = ?",
                "Clave", "CveSitio");
        p("po_comprobar_fotografia", "SELECT FotoRef FROM Polvos WHERE FotoRef = ?", "FotoRef");
        p("po_insertar_polvos", "INSERT INTO Polvos (Clave, TSuperf, ABarrido, TBarrido, InfoRel, FotoRef, CveSitio)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)",
                "Clave", "TSuperf", "ABarrido", "TBarrido", "InfoRel", "FotoRef", "CveSitio");
        p("po_actualizar_polvos", "UPDATE Polvos SET TSuperf = ?, ABarrido = ?, TBarrido = ?, InfoRel = ?, FotoRef = ?"
                + " WHERE IDPolvos = ?",
                "TSuperf", "ABarrido", "TBarrido", "InfoRel", "FotoRef", "IDPolvos");
    }

    private static void p(String nombre, String... sentencia) {
        PROCEDIMIENTOS.put(nombre, sentencia);
    }

    private final HttpServer servidor;
    private final Connection base;

    private ServicioPolvos(int puerto) throws IOException, SQLException {
        base = DriverManager.getConnection("jdbc:h2:mem:polvos" + BASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
        base.createStatement().execute("CREATE TABLE Sitio (IDSitio INT AUTO_INCREMENT PRIMARY KEY, Numero INT,"
                + " Nombre VARCHAR, TVialidad VARCHAR, UsoSuelo VARCHAR, PGeo VARCHAR, GPrecision VARCHAR,"
                + " HoraFecha VARCHAR, CveUsuario VARCHAR)");
        base.createStatement().execute("CREATE TABLE Polvos (IDPolvos INT AUTO_INCREMENT PRIMARY KEY, Clave VARCHAR,"
                + " TSuperf VARCHAR, ABarrido VARCHAR, TBarrido VARCHAR, InfoRel VARCHAR, FotoRef VARCHAR,"
                + " CveSitio INT REFERENCES Sitio (IDSitio))");
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/polvos/", this::atender);
        servidor.start();
    }

    /** Starts a service with empty tables; port 0 takes a free one. */
    public static ServicioPolvos iniciar(int puerto) throws IOException, SQLException {
        return new ServicioPolvos(puerto);
    }

    /** The address that the app's "polvos.servidor" setting takes. */
    public String direccion() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/polvos/";
    }

    public void detener() throws SQLException {
        servidor.stop(0);
        base.close();
    }

    private synchronized void atender(HttpExchange intercambio) throws IOException {
        String[] sentencia = PROCEDIMIENTOS.get(intercambio.getRequestURI().getPath().substring("/polvos/".length()));
        int estado = 200;
        String respuesta = "";
        if (sentencia == null) {
            estado = 404;
        } else {
            Map<String, String> parametros = formulario(intercambio.getRequestBody());
            try (PreparedStatement orden = base.prepareStatement(sentencia[0])) {
                for (int i = 1; i < sentencia.length; i++) {
                    if (!parametros.containsKey(sentencia[i])) throw new IllegalArgumentException(sentencia[i]);
                    orden.setString(i, parametros.get(sentencia[i]));
                }
                respuesta = orden.execute() ? filas(orden.getResultSet()) : String.valueOf(orden.getUpdateCount());
            } catch (IllegalArgumentException e) {
                estado = 400;
            } catch (SQLException e) {
                estado = 500;
                respuesta = e.getMessage();
            }
        }
        byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        intercambio.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    private static Map<String, String> formulario(InputStream entrada) throws IOException {
        ByteArrayOutputStream texto = new ByteArrayOutputStream();
        entrada.transferTo(texto);
        Map<String, String> parametros = new HashMap<>();
        for (String par : texto.toString(StandardCharsets.UTF_8).split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                parametros.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return parametros;
    }

    /** Rows joined by "<br>", fields by "&nbsp"; a NULL field is empty, so no match gives "". */
    private static String filas(ResultSet resultado) throws SQLException {
        StringBuilder texto = new StringBuilder();
        int columnas = resultado.getMetaData().getColumnCount();
        while (resultado.next()) {
            if (texto.length() > 0) texto.append("<br>");
            for (int c = 1; c <= columnas; c++) {
                if (c > 1) texto.append("&nbsp");
                String valor = resultado.getString(c);
                texto.append(valor == null ? "" : valor);
            }
        }
        return texto.toString();
    }

    public static void main(String[] args) throws Exception {
        ServicioPolvos servicio = iniciar(Integer.getInteger("polvos.puerto", 8080));
        System.out.println("Servicio de Polvos Urbanos en " + servicio.direccion());
    }
}
