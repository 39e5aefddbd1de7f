package com.rallavia.skiu.polvosurbanos.Operaciones;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HayInternet {

    /**
     * Returns 0 when nothing is connected, 1 when only the first reported network is, 2 when only
     * the second is, and 3 when both are. Callers only test for >= 1.
     */
    public int PInternet(Activity Actividad) {
        int conectado = 0;
        //Obtenemos el servicio de conectividad mediante la clase ConnectivityManager
        ConnectivityManager connec = (ConnectivityManager) Actividad.getBaseContext().getSystemService(Actividad.getBaseContext().CONNECTIVITY_SERVICE);

        //Se hace un array para obtener el tipo de red (WiFi o datos)
        NetworkInfo[] redes = connec.getAllNetworkInfo();

        // A device may report fewer than two networks, e.g. a Wi-Fi-only tablet; a network that
        // is not listed counts as not connected.
        if (redes.length > 1 && redes[0].getState() == NetworkInfo.State.CONNECTED && redes[1].getState() == NetworkInfo.State.CONNECTED) {
            conectado = 3;
        } else if (redes.length > 0 && redes[0].getState() == NetworkInfo.State.CONNECTED) {
            conectado = 1;
        } else if (redes.length > 1 && redes[1].getState() == NetworkInfo.State.CONNECTED) {
            conectado = 2;
        }
        return conectado;
    }
}
