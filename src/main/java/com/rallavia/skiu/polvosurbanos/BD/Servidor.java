package com.rallavia.skiu.polvosurbanos.BD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the web service. Each instance calls one procedure: Send_Valores posts the name/value
 * pairs as a form to the service's address followed by the procedure's name, and keeps the reply,
 * whose rows are joined by "<br>" and fields by "&nbsp". The address is the system property
 * "polvos.servidor", by default a service on this machine.
 */
public class Servidor {
    private static final String DIRECCION = "http://127.0.0.1:8080/polvos/";
    private String Procedimiento;
    private String Respuesta;

    public Servidor(String Procedimiento) {
        this.Procedimiento = Procedimiento;
    }

    /**
     * Returns true when the service answered; false when it can't be reached or refuses. A pair
     * with an empty name, as {""},{""} for a procedure without parameters, is not sent.
     */
    public boolean Send_Valores(String[] Nombres, String[] Valores) {
        Respuesta = null;
        try {
            StringBuilder Cuerpo = new StringBuilder();
            for (int i = 0; i < Nombres.length; i++) {
                if (Nombres[i].isEmpty()) continue;
                if (Cuerpo.length() > 0) Cuerpo.append('&');
                Cuerpo.append(URLEncoder.encode(Nombres[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(Valores[i], "UTF-8"));
            }
            URL Direccion = new URL(System.getProperty("polvos.servidor", DIRECCION) + Procedimiento);
            HttpURLConnection Conexion = (HttpURLConnection) Direccion.openConnection();
            Conexion.setConnectTimeout(5000);
            Conexion.setReadTimeout(15000);
            Conexion.setRequestMethod("POST");
            Conexion.setDoOutput(true);
            Conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream Salida = Conexion.getOutputStream();
            Salida.write(Cuerpo.toString().getBytes("UTF-8"));
            Salida.close();
            if (Conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Conexion.disconnect();
                return false;
            }
            InputStream Entrada = Conexion.getInputStream();
            ByteArrayOutputStream Texto = new ByteArrayOutputStream();
            byte[] Bloque = new byte[4096];
            for (int n; (n = Entrada.read(Bloque)) > 0; ) Texto.write(Bloque, 0, n);
            Entrada.close();
            Respuesta = Texto.toString("UTF-8");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The last reply, or null when it was empty or there was none. */
    public String getRequest() {
        return Respuesta == null || Respuesta.isEmpty() ? null : Respuesta;
    }
}
