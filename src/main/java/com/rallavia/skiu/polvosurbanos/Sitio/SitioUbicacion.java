/*
 * Drives the capture of a site's position. A click checks that GPS or network location is on and
 * offers the system location settings if neither is; otherwise it inflates the form, binds its
 * fields and fills them from the chosen provider's last known fix. MostrarLocalizacion does that
 * fill, turning decimal latitude and longitude into degree-minute-second fields with hemisphere
 * spinners and into UTM easting, northing and zone, and the form's refresh button runs it again.
 * The location manager, status texts and form views are fields set by onClick and Inflar, so the
 * helpers and callbacks need a form opened first.
 */
package com.rallavia.skiu.polvosurbanos.Sitio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.Operaciones.CerrarTeclado;
import com.rallavia.skiu.polvosurbanos.Operaciones.ColorEditText;
import com.rallavia.skiu.polvosurbanos.Operaciones.FormatoDialogo;
import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

import java.text.DecimalFormat;

import org.gps.utils.UTMPoint;
import org.gps.utils.UTMUtils;

/**
 * Opens the location form, fills it from the last known fix and copies the accepted UTM
 * coordinates and precision to the caller's views. While the form is open it also registers
 * itself for location updates, but those only change the status line.
 */
public class SitioUbicacion implements View.OnClickListener, LocationListener {

    /**
     * Minimum time between location updates, 1000 * 60 * 1 = 60000 ms, one minute; it is paired
     * with DISTANCIA_MIN, in meters, in both requestLocationUpdates calls.
     */
    private static final long TIEMPO_MIN = 1000 * 60 * 1;
    private static final long DISTANCIA_MIN = 5;
    private LocationManager ManejaUbicacion;
    /**
     * Keeps at most three decimals and drops trailing zeros, so an easting of 483912.34567 is
     * shown as 483912.346.
     */
    private DecimalFormat Formato = new DecimalFormat("#.###");
    private ArrayAdapter AdapSpLat, AdapSpLong, AdapSpZona;
    private String ProveeUbicacion;
    private String[] Estado;
    private View Prompt;
    private EditText[] EditLat = new EditText[3];
    private EditText[] EditLong = new EditText[3];
    private TextView TextProve, TextEstatus;
    private EditText EditPreci, EditX, EditY;
    private Spinner SpDirLat, SpDirLong, SpZona;
    private Context Contexto;
    private TextView Ubicacion, Precision;
    private ImageButton BActualizar, BUbicacion;

    /**
     * The caller's views are only written, never read, and only when the form is accepted with
     * both X and Y filled.
     */
    public SitioUbicacion(Context c, TextView ubicacion, TextView precision, ImageButton bubicacion) {
        Contexto = c;
        Ubicacion = ubicacion;
        Precision = precision;
        BUbicacion = bubicacion;
    }

    /**
     * The status texts and the location manager are set up on every click, before any form exists,
     * because Inflar, MostrarLocalizacion and the location callbacks all read them.
     */
    public void onClick(View v) {
        // Ordered to match the provider status codes OUT_OF_SERVICE 0, TEMPORARILY_UNAVAILABLE 1
        // and AVAILABLE 2, which onStatusChanged uses as the index.
        Estado = new String[]{
                Contexto.getString(R.string.ayFueraServ),
                Contexto.getString(R.string.ayTempNoDisp),
                Contexto.getString(R.string.ayDisponible)
        };

        ManejaUbicacion = (LocationManager) Contexto.getSystemService(Context.LOCATION_SERVICE);
        // The form opens when at least one of the GPS and network providers is on; with both off
        // the settings prompt is shown instead, and the user must click again after enabling one.
        if (!ManejaUbicacion.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !ManejaUbicacion.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AlertaConfiguracion();
        } else Inflar();

    }

    /**
     * Order matters: Iniciar binds the form's views before MostrarLocalizacion writes to them, and
     * the first fill happens before the dialog is shown.
     */
    private void Inflar() {
        Prompt = LayoutInflater.from(Contexto).inflate(R.layout.formulario_ubicacion, null);
        Iniciar();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Contexto);
        alertDialogBuilder.setView(Prompt);
        alertDialogBuilder
                .setTitle(Contexto.getString(R.string.ayUbicacion))
                .setMessage(null)
                .setIcon(R.drawable.iconos_ubicacion_small)
                .setPositiveButton(Contexto.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // matches("") is true only for an empty string, so the coordinates are
                        // copied only when both X and Y hold text; precision may still be empty
                        // and then shows as just the label and " m".
                        if (!EditX.getText().toString().matches("") && !EditY.getText().toString().matches("")) {
                            BUbicacion.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                            Ubicacion.setText("X:" + EditX.getText().toString() + " Y:" + EditY.getText().toString());
                            Precision.setText(Contexto.getString(R.string.cpprecision) + " " + EditPreci.getText().toString() + " m");

                        } else
                            new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.ayIngrCoorUTM));
                        // The keyboard is closed for the DMS and UTM fields whether or not the
                        // coordinates were copied.
                        EditText[] EditReg = {EditLat[0], EditLat[1], EditLat[2], EditLong[0], EditLong[1], EditLong[2], EditX, EditY};
                        new CerrarTeclado(Contexto, EditReg);
                    }
                })
                .setNegativeButton(Contexto.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EditText[] EditReg = {EditLat[0], EditLat[1], EditLat[2], EditLong[0], EditLong[1], EditLong[2], EditX, EditY};
                        new CerrarTeclado(Contexto, EditReg);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // However the form closes, the location updates that it asked for stop.
                        ManejaUbicacion.removeUpdates(SitioUbicacion.this);
                    }
                });

        MostrarLocalizacion();

        // The refresh button repeats the whole fill, including the provider choice and the update
        // registration, so the fields can pick up a later last known fix.
        BActualizar = Prompt.findViewById(R.id.buttonAct);
        BActualizar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MostrarLocalizacion();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        new FormatoDialogo(alertDialog, Contexto);
    }

    /**
     * Each spinner gets its entries from a string array resource, and MostrarLocalizacion later
     * selects items by matching the text of those entries.
     */
    private void Iniciar() {
        TextProve = Prompt.findViewById(R.id.editProveedor);
        TextEstatus = Prompt.findViewById(R.id.editEstatus);
        EditPreci = Prompt.findViewById(R.id.editPrecision);

        EditLat[0] = Prompt.findViewById(R.id.editLatGrad);
        EditLat[1] = Prompt.findViewById(R.id.editLatMin);
        EditLat[2] = Prompt.findViewById(R.id.editLatSeg);
        new ColorEditText(Contexto, EditLat);
        SpDirLat = Prompt.findViewById(R.id.spinnerLatDir);
        AdapSpLat = ArrayAdapter.createFromResource(Contexto, R.array.DirLat, android.R.layout.simple_spinner_item);
        AdapSpLat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpDirLat.setAdapter(AdapSpLat);

        EditLong[0] = Prompt.findViewById(R.id.editLongGrad);
        EditLong[1] = Prompt.findViewById(R.id.editLongMin);
        EditLong[2] = Prompt.findViewById(R.id.editLongSeg);
        new ColorEditText(Contexto, EditLong);
        SpDirLong = Prompt.findViewById(R.id.spinnerLongDir);
        AdapSpLong = ArrayAdapter.createFromResource(Contexto, R.array.DirLong, android.R.layout.simple_spinner_item);
        AdapSpLong.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpDirLong.setAdapter(AdapSpLong);

        EditX = Prompt.findViewById(R.id.editX);
        EditY = Prompt.findViewById(R.id.editY);
        SpZona = Prompt.findViewById(R.id.spinnerZona);
        AdapSpZona = ArrayAdapter.createFromResource(Contexto, R.array.ZonaUTM, android.R.layout.simple_spinner_item);
        AdapSpZona.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpZona.setAdapter(AdapSpZona);
    }

    /**
     * Picks, among enabled providers only, the best one for fine accuracy with no cost and no
     * altitude, and shows its name; that name is what requestLocationUpdates and
     * getLastKnownLocation use.
     */
    private void SeleccionoProveedor() {
        Criteria criterio = new Criteria();
        criterio.setCostAllowed(false);
        criterio.setAltitudeRequired(false);
        criterio.setAccuracy(Criteria.ACCURACY_FINE);
        ProveeUbicacion = ManejaUbicacion.getBestProvider(criterio, true);
        TextProve.setText(ProveeUbicacion);
    }

    /**
     * Status and DMS fields are cleared first so a failed read leaves no old values; X, Y and
     * precision are cleared only in the no-fix branch below.
     */
    private void MostrarLocalizacion() {
        SeleccionoProveedor();
        TextEstatus.setText("");
        for (int i = 0; i < EditLat.length; i++) {
            EditLat[i].setText("");
            EditLong[i].setText("");
        }

        Location LocActual = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6 on, runtime permissions must be granted; both fine and coarse are
            // required here, and without them the user is told and LocActual stays null, which
            // clears X, Y and precision.
            if (ActivityCompat.checkSelfPermission(Contexto, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(Contexto, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                ManejaUbicacion.requestLocationUpdates(ProveeUbicacion, TIEMPO_MIN, DISTANCIA_MIN, this);
                LocActual = ManejaUbicacion.getLastKnownLocation(ProveeUbicacion);

            } else {
                new MostrarToastP().MostrarMensaje(Contexto, Contexto.getString(R.string.ayNoPermDetecUbiAuto));
            }
        } else {
            // Before Android 6 the install-time permissions apply, so updates are requested and
            // the last fix is read with no check.
            ManejaUbicacion.requestLocationUpdates(ProveeUbicacion, TIEMPO_MIN, DISTANCIA_MIN, this);
            LocActual = ManejaUbicacion.getLastKnownLocation(ProveeUbicacion);
        }

        if (LocActual == null) {
            EditX.setText("");
            EditY.setText("");
            EditPreci.setText("");
        } else {
            // Each array is {hemisphere, degrees, minutes, seconds}; index 0 selects the spinner
            // entry whose text equals "N"/"S" or "E"/"W".
            Object[] LatSexa = DecToLatSexa(LocActual.getLatitude());
            Object[] LongSexa = DecToLogSexa(LocActual.getLongitude());
            Object[] utms = GradToUTM(LocActual.getLatitude(), LocActual.getLongitude());
            EditLat[0].setText(LatSexa[1].toString());
            EditLat[1].setText(LatSexa[2].toString());
            EditLat[2].setText(LatSexa[3].toString());
            int PosicionSp = AdapSpLat.getPosition(LatSexa[0]);
            SpDirLat.setSelection(PosicionSp);
            EditLong[0].setText(LongSexa[1].toString());
            EditLong[1].setText(LongSexa[2].toString());
            EditLong[2].setText(LongSexa[3].toString());
            PosicionSp = AdapSpLong.getPosition(LongSexa[0]);
            SpDirLong.setSelection(PosicionSp);

            EditX.setText(Formato.format(utms[0]));
            EditY.setText(Formato.format(utms[1]));
            // The zone spinner is matched on the zone number followed by " N", e.g. zone 14 looks
            // up "14 N"; the zone letter in utms[3] is not used.
            PosicionSp = AdapSpZona.getPosition(utms[2] + " N");
            SpZona.setSelection(PosicionSp);


            // Accuracy in meters from the fix, written unformatted, e.g. 12.0.
            EditPreci.setText(String.valueOf(LocActual.getAccuracy()));
        }
    }

    //metodo para convertir Grados decimales a sexagesimales Latitud
    public Object[] DecToLatSexa(double latitude) {

        // Returns {hemisphere, degrees, minutes, seconds}, with zero counted as "N" and seconds
        // rounded up, 60 of them carried into the minutes. Example: -19.375 gives
        // {"S", 19, 22, 30}, since 0.375 * 60 = 22.5 minutes and 0.5 * 60 = 30 seconds.
        int latitude_sign = 1;

        if (latitude < 0) {
            latitude_sign = -1;
        }
        double latitude_deg = Math.floor(Math.abs(latitude));
        double latitude_min = Math.floor((Math.abs(latitude) - latitude_deg) * 60.0);
        double latitude_sec = (Math.ceil((((Math.abs(latitude) - latitude_deg) * 60) - latitude_min) * 60));
        if (latitude_sec == 60) { latitude_sec = 0; latitude_min = latitude_min + 1; } //60 segundos pasan al minuto siguiente
        if (latitude_min == 60) { latitude_min = 0; latitude_deg = latitude_deg + 1; } //y 60 minutos al grado siguiente

        return new Object[]{(latitude_sign > 0 ? ("N") : ("S")), (int) Math.abs(latitude_deg), (int) latitude_min, (int) Math.round(latitude_sec)};
    }

    //metodo para convertir Grados decimales a sexagesimales Longitud
    public Object[] DecToLogSexa(double longitude) {

        // Same steps as DecToLatSexa, with "E" for zero and positive and "W" for negative; e.g.
        // -99.5 gives {"W", 99, 30, 0}, since 0.5 * 60 = 30 minutes leaves nothing for seconds.
        int longitude_sign = 1;

        if (longitude < 0) {
            longitude_sign = -1;
        }

        double longitude_deg = Math.floor(Math.abs(longitude));
        double longitude_min = Math.floor((Math.abs(longitude) - longitude_deg) * 60.0);
        // Seconds round up, so 12.99999 gives 59 minutes and 59.964 seconds, which becomes 60; the
        // two carries below then turn it into 13 degrees, 0 minutes, 0 seconds.
        double longitude_sec = (Math.ceil((((Math.abs(longitude) - longitude_deg) * 60) - longitude_min) * 60));
        if (longitude_sec == 60) { longitude_sec = 0; longitude_min = longitude_min + 1; } //60 segundos pasan al minuto siguiente
        if (longitude_min == 60) { longitude_min = 0; longitude_deg = longitude_deg + 1; } //y 60 minutos al grado siguiente

        return new Object[]{(longitude_sign > 0 ? ("E") : ("W")), (int) Math.abs(longitude_deg), (int) longitude_min, (int) Math.round(longitude_sec)};
    }

    /**
     * Returns {easting, northing, zone number, zone letter} as boxed values; MostrarLocalizacion
     * uses only the first three.
     */
    public Object[] GradToUTM(double latitude, double longitude) {

        UTMPoint utmpoint = UTMUtils.LLtoUTM(22, latitude, longitude);

        return new Object[]{utmpoint.getEasting(), utmpoint.getNorthing(), utmpoint.getZoneNumber(), utmpoint.getZoneLetter()};
    }

    /**
     * The positive button opens the system location settings screen and the negative one only
     * dismisses; the form is not opened afterwards.
     */
    private void AlertaConfiguracion() {
        AlertDialog.Builder AlertaLocalConstr = new AlertDialog.Builder(Contexto);

        AlertaLocalConstr
                .setTitle(Contexto.getString(R.string.ayConfigLocal))
                .setMessage(Contexto.getString(R.string.ayNinProvLocalAct))
                .setPositiveButton(Contexto.getString(R.string.ayConfiguracion),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                Contexto.startActivity(i);

                            }
                        })
                .setNegativeButton(Contexto.getString(R.string.cancelar), null);

        AlertDialog AlertaLocalizacion = AlertaLocalConstr.create();
        AlertaLocalizacion.show();
        new FormatoDialogo(AlertaLocalizacion, Contexto);
    }

    @Override
    public void onLocationChanged(Location location) {
        TextEstatus.setText(Contexto.getString(R.string.ayCambUbicActu));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

        // Math.max keeps a negative status at index 0, the out-of-service text.
        TextEstatus.setText(provider + " " + Estado[Math.max(0, status)]);
    }

    @Override
    public void onProviderEnabled(String provider) {

        TextEstatus.setText(provider + " " + Contexto.getString(R.string.ayhabilitado));
    }

    @Override
    public void onProviderDisabled(String provider) {

        TextEstatus.setText(provider + " " + Contexto.getString(R.string.aydeshabilitado));
    }
}
