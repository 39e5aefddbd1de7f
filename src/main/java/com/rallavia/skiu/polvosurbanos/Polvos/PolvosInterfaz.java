/*
 * Runs the screen for recording a dust sample at a site: a site spinner plus six fields, each a
 * TextView holding the captured value paired with an ImageButton whose background turns to the
 * captured style once a value is set. Five buttons get listener objects from this package, and the
 * photo field is handled here. Its dialog checks the typed name against the server, or against the
 * local Polvos table when offline or a guest. It then launches the camera to write that name as a
 * PNG under external storage. NombreFoto, ImgFoto and HayFoto are shared by the photo dialog, the
 * camera result and the dialog's OK button. Guardar and Buscar receive the same view arrays, and
 * changing the site clears every field.
 */
package com.rallavia.skiu.polvosurbanos.Polvos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.Menu.MenuInicio;
import com.rallavia.skiu.polvosurbanos.Operaciones.CerrarTeclado;
import com.rallavia.skiu.polvosurbanos.Operaciones.FormatoDialogo;
import com.rallavia.skiu.polvosurbanos.Operaciones.HayInternet;
import com.rallavia.skiu.polvosurbanos.Operaciones.LlenarSitio;
import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

import java.io.File;

public class PolvosInterfaz extends Activity {
    /**
     * Filled from intent extras in onCreate and passed back unchanged to MenuInicio by
     * AbrirInicio.
     */
    private String Email, Sitio, Usuario;
    private BDOperaciones Operaciones = new BDOperaciones();
    private HayInternet Internet = new HayInternet();
    private EditText NombreFoto;
    private Spinner SpSitio;
    private ImageView ImgFoto;
    /**
     * True only while the open photo dialog shows an image. It is reset when the dialog opens and
     * when the camera launches, and set by loading an existing file or by a successful camera
     * result. The OK button accepts the name only when it is true.
     */
    private boolean HayFoto = false;
    /**
     * Holds the full free text of the other-information field, while TextPolvos[4] only shows a
     * marker. It is shared with PolvosOtraInf, PolvosClave, PolvosGuardar and PolvosBuscar.
     */
    private TextView TextOculto;
    /**
     * Index i pairs TextPolvos[i] with BotonPolvos[i]. Slot 1 is the surface type, 3 the sweep
     * type, 4 the other information and 5 the photo reference name.
     */
    private TextView[] TextPolvos = new TextView[6];
    private ImageButton[] BotonPolvos = new ImageButton[6];
    private ImageButton Camara;
    private Button Guardar, Cancelar, Buscar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.polvos_intefaz);

        Email = getIntent().getStringExtra("Email");
        Sitio = getIntent().getStringExtra("SitioC");
        Usuario = getIntent().getStringExtra("Usuario");

        // Iniciar must run first, because Eventos dereferences every view it looks up.
        Iniciar();
        Eventos();
    }

    private void Iniciar(){
        SpSitio = findViewById(R.id.spinnerHisitio);
        new LlenarSitio().LlenarSpSitios(this, this, SpSitio, Sitio, Usuario);

        TextPolvos[0] = findViewById(R.id.textPiclaveReg);
        BotonPolvos[0] = findViewById(R.id.buttonPiclave);
        TextPolvos[1] = findViewById(R.id.textPitsuperfReg);
        BotonPolvos[1] = findViewById(R.id.buttonPitsuperf);
        TextPolvos[2] = findViewById(R.id.textPiabarridoReg);
        BotonPolvos[2] = findViewById(R.id.buttonPiabarrido);
        TextPolvos[3] = findViewById(R.id.textPitbarridoReg);
        BotonPolvos[3] = findViewById(R.id.buttonPitbarrido);

        TextOculto = findViewById(R.id.textHiOculto);
        TextPolvos[4] = findViewById(R.id.textPiotrainfoReg);
        BotonPolvos[4] = findViewById(R.id.buttonPiotrainfo);
        TextPolvos[5] = findViewById(R.id.textPifotorefReg);
        BotonPolvos[5] = findViewById(R.id.buttonPifotoref);

        Cancelar = findViewById(R.id.buttonPicancelar);
        Guardar = findViewById(R.id.buttonPiguardar);
        Buscar = findViewById(R.id.buttonPibuscar);
    }

    private void Eventos(){
        SpSitio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any site selection wipes the six fields and the hidden text, so values captured
                // for one site are not carried over to another.
                LimpiarTodo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // PolvosClave receives the spinner and both whole arrays, unlike the other listeners,
        // which get only their own text and button.
        BotonPolvos[0].setOnClickListener(new PolvosClave( this,this,SpSitio, TextPolvos, BotonPolvos,TextOculto, Usuario));
        BotonPolvos[1].setOnClickListener(new PolvosTSuperf(this,TextPolvos[1],BotonPolvos[1]));
        BotonPolvos[2].setOnClickListener(new PolvosABarrido(this,TextPolvos[2],BotonPolvos[2]));
        BotonPolvos[3].setOnClickListener(new PolvosTBarrido(this,TextPolvos[3],BotonPolvos[3]));
        BotonPolvos[4].setOnClickListener(new PolvosOtraInf(this,TextPolvos[4],BotonPolvos[4], TextOculto));
        BotonPolvos[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo field stays in this class because the camera result comes back through
                // this activity's onActivityResult.
                Fotografia(TextPolvos[5],BotonPolvos[5]);
            }
        });

        Cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirInicio();
            }
        });

        // Guardar and Buscar read and write the same view arrays and TextOculto directly, rather
        // than copies of their values.
        Guardar.setOnClickListener(new PolvosGuardar(this, TextPolvos, TextOculto, SpSitio, Sitio, Email, Usuario) );
        Buscar.setOnClickListener(new PolvosBuscar(this, this, SpSitio,TextPolvos, TextOculto, BotonPolvos, Usuario));
    }

    private void ExisteFotografia(){
        // The server check runs only when PInternet reports at least 1 and the user is not
        // "Invitado". It runs on a new thread, and its result is posted back with runOnUiThread
        // because views are touched only on the UI thread.
        if(Internet.PInternet(this) >= 1 && !Usuario.equals("Invitado")){
            Thread h = new Thread(new Runnable() {
                public void run() {
                    final Servidor Consulta = new Servidor("po_comprobar_fotografia");
                    final String Nombre = NombreFoto.getText().toString();
                    Consulta.Send_Valores(new String[] {"FotoRef"}, new String[] {Nombre});

                    PolvosInterfaz.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // A reply for a name typed over since then is stale; the newer check
                            // colours the field.
                            if(!Nombre.equals(NombreFoto.getText().toString())) return;
                            // A non-null reply from po_comprobar_fotografia is taken to mean the
                            // name already exists, so the field gets the rejected border.
                            if(Consulta.getRequest() != null){
                                NombreFoto.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);
                            }
                            else{
                                NombreFoto.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);
                            }
                        }
                    });
                }
            });
            h.start();
        }else{
            // Offline or guest path, run on the calling thread. Single quotes are doubled to keep
            // the name inside the SQL literal, so O'Neil becomes FotoRef='O''Neil'. Any returned
            // row means the name is taken.
            String[][] Datos = Operaciones.ConsultarBD(PolvosInterfaz.this, "Polvos", "FotoRef", "FotoRef='" + NombreFoto.getText().toString().replace("'", "''") + "'");
            if(Datos.length > 0){
                NombreFoto.setBackgroundResource(R.drawable.formatos_borde_edit_rechazado);
            }
            else{
                NombreFoto.setBackgroundResource(R.drawable.formatos_borde_edit_aceptado);
            }
        }
    }

    private void Fotografia(final TextView TextFoto, final ImageButton BotonFoto) {
        HayFoto = false;

        LayoutInflater inflater = LayoutInflater.from(this);
        // A fresh layout is inflated on each opening. NombreFoto and ImgFoto are therefore
        // repointed to this dialog's views, which ExisteFotografia and onActivityResult then use.
        View Prompt = inflater.inflate(R.layout.formulario_fotografia, null);
        ImgFoto = Prompt.findViewById(R.id.imageFoto);
        NombreFoto = Prompt.findViewById(R.id.editNombrefoto);
        NombreFoto.setEnabled(true);

        NombreFoto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // matches("") is true only for the empty string. Clearing the name restores the
                // neutral border, and any other text triggers a name check on every change.
                if(!NombreFoto.getText().toString().matches("")){
                    ExisteFotografia();
                }
                else{
                    NombreFoto.setBackgroundResource(R.drawable.formatos_borde_edit_text);
                }
            }
        });

        // Reopening after a name was accepted preloads that name, which fires the watcher's check,
        // and tries to show the stored image.
        if(!TextFoto.getText().toString().matches("")){
            try{
                NombreFoto.setText(TextFoto.getText().toString());
                BitmapFactory.Options Opciones = new BitmapFactory.Options();
                // A sample size of 8 decodes at one eighth of the width and height. For example, a
                // 4000x3000 photo becomes 500x375, which is 1/64 of the pixels.
                Opciones.inSampleSize = 8;

                Bitmap bitMap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Imagenes PoU/" + TextFoto.getText().toString() + ".png", Opciones);
                ImgFoto.setImageBitmap(bitMap);
                // decodeFile gives null for a missing or unreadable file, and a throw skips this
                // line; either failure leaves HayFoto false.
                HayFoto = bitMap != null;
            } catch(OutOfMemoryError e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        Camara = Prompt.findViewById(R.id.buttonCapturafoto);
        Camara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is re-checked against the local table only, whatever the connectivity.
                // A taken name shows a toast quoting the stored name.
                if (!NombreFoto.getText().toString().matches("")) {
                    String[][] Datos = Operaciones.ConsultarBD(PolvosInterfaz.this, "Polvos", "FotoRef", "FotoRef='" + NombreFoto.getText().toString().replace("'", "''") + "'");
                    if (Datos.length > 0) {
                        new MostrarToastP().MostrarMensaje(PolvosInterfaz.this, getString(R.string.ayLaImagen) + " " + Datos[0][0].toString() + " " + getString(R.string.msjYaExiste));
                    } else {
                        ObtenerCam();
                        // The name is locked once the camera starts, so the name later read back
                        // matches the file the camera was told to write.
                        NombreFoto.setEnabled(false);
                    }
                } else
                    new MostrarToastP().MostrarMensaje(PolvosInterfaz.this, getString(R.string.ayIngrNomImg));
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(Prompt);

        alertDialogBuilder.setTitle(getString(R.string.ayFotografia))
                .setIcon(R.drawable.iconos_polvos_fotoref_small)
                .setMessage(null)

                .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both a non-empty name and a loaded image are required. Otherwise only a
                        // toast is shown, and the main screen's photo field keeps its previous
                        // value.
                        if (!NombreFoto.getText().toString().matches("") && HayFoto) {
                            TextFoto.setText(NombreFoto.getText().toString());
                            BotonFoto.setBackgroundResource(R.drawable.formatos_borde_boton_capturado);
                        } else
                            new MostrarToastP().MostrarMensaje(PolvosInterfaz.this, getString(R.string.ayIngrFotografia));

                        // The keyboard is closed whichever branch ran.
                        new CerrarTeclado(PolvosInterfaz.this, NombreFoto);
                    }
                })

                .setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new CerrarTeclado(PolvosInterfaz.this, NombreFoto);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        new FormatoDialogo(alertDialog, PolvosInterfaz.this);
    }

    private void ObtenerCam() {
        HayFoto = false;
        Intent IntentoCamara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The same folder and name.png path is read back in onActivityResult and in Fotografia.
        // mkdirs creates the folder when it is absent.
        File Folder = new File(Environment.getExternalStorageDirectory(), "Imagenes PoU");
        Folder.mkdirs();// creating directories
        File Foto = new File(Folder, NombreFoto.getText().toString() + ".png");
        Uri SalvarFoto = Uri.fromFile(Foto);
        IntentoCamara.putExtra(MediaStore.EXTRA_OUTPUT, SalvarFoto);
        // Request code 1 is what onActivityResult matches.
        startActivityForResult(IntentoCamara, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture falls through, leaving HayFoto false as ObtenerCam set it,
        // so OK will refuse the name.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            BitmapFactory.Options Opciones = new BitmapFactory.Options();
            Opciones.inSampleSize = 8;

            Bitmap bitMap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Imagenes PoU/" + NombreFoto.getText().toString() + ".png", Opciones);
            ImgFoto.setImageBitmap(bitMap);
            HayFoto = true;
        }
    }

    private void LimpiarTodo(){
        // Both arrays have six entries, so one index covers each text and button pair.
        for (int i = 0; i < TextPolvos.length; i++) {
            TextPolvos[i].setText("");
            BotonPolvos[i].setBackgroundResource(R.drawable.formatos_borde_boton_sin_fondo);
        }
        TextOculto.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as the Cancel button.
        AbrirInicio();
    }

    private void AbrirInicio() {
        // The activity is finished and MenuInicio started with the same three extras, so the menu
        // receives the session values this screen was given.
        finish();
        Intent i = new Intent(this, MenuInicio.class);
        i.putExtra("Email", Email);
        i.putExtra("SitioC", Sitio);
        i.putExtra("Usuario", Usuario);
        startActivity(i);
    }
}
