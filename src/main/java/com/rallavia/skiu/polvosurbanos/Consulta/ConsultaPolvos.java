/*
 * Lets the user pick a site and then one of its samples, and shows both records in a table with
 * the sample's photo, plus buttons to email or export what is shown. Control runs ConsultarSitios,
 * LlenarSitio, then on site selection ConsultarMuestra, LlenarMuestra, then on sample selection
 * ConsultarTabla and TablaConsulta. Each query step asks the server on a background thread when
 * PInternet reports a connection and the user is not "Invitado", and otherwise reads the local
 * tables through BDOperaciones. Server replies are split into rows on "<br>" and into columns on
 * "&nbsp". The fields DatosSitio, DatosMuestra, Mensaje and RImagen are written by the fill steps
 * and read by the button handlers when clicked.
 */
package com.rallavia.skiu.polvosurbanos.Consulta;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rallavia.skiu.polvosurbanos.BD.BDOperaciones;
import com.rallavia.skiu.polvosurbanos.BD.Servidor;
import com.rallavia.skiu.polvosurbanos.Operaciones.HayInternet;
import com.rallavia.skiu.polvosurbanos.Operaciones.MostrarToastP;
import com.rallavia.skiu.polvosurbanos.R;

public class ConsultaPolvos extends Activity {
	private HorizontalScrollView Scroll;
	private Spinner Sitio, Muestra;
	private ImageButton Enviar, Exportar;
	/**
	 * Mensaje collects the plain text of the table last built, for the email body; RImagen holds
	 * the photo path of the sample shown, and is reset to "" whenever a new site is chosen or a
	 * table is rebuilt.
	 */
	private String Usuario, RImagen, Mensaje;
	/**
	 * In both label arrays index 0 is a section title and index i from 1 up labels column i of the
	 * matching data row, so their order must follow the column order of the Sitio and Polvos
	 * records.
	 */
	private String DatosSitio[][], DatosMuestra[][], ColSitio[], ColMuestra[];
	private BDOperaciones Operaciones = new BDOperaciones();
	private HayInternet Internet = new HayInternet();
	/**
	 * One-element recipient list for the email, filled with the caller's Email at the end of
	 * onCreate.
	 */
	private String[] Para = new String[1];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consulta_polvos);
		
		// Obtener email y usuario que llama a la vista
		String Email;
		Email = getIntent().getStringExtra("Email");
		// Usuario is compared with equals in every query method, so the intent must carry it.
		Usuario = getIntent().getStringExtra("Usuario");
		
		// Obtener y adaptar vistas a utilizar
		Scroll = findViewById(R.id.scrollCp);
		Enviar = findViewById(R.id.buttonCpenviar);
		Exportar = findViewById(R.id.buttonCpexportar);
		
		// Definicion de columnas de Sitio y Muestra
		ColSitio = new String[] {
				getString(R.string.cpsit),
				getString(R.string.cpnumsit),
				getString(R.string.cpnomsit),
				getString(R.string.cpvialidad),
				getString(R.string.cpusosuelo),
				getString(R.string.cpubicacion),
				getString(R.string.cpprecision),
				getString(R.string.cphorafecha),
				getString(R.string.cpusuario)
			};
		ColMuestra = new String[] {
				getString(R.string.cpmuest),
				getString(R.string.cpclave),
				getString(R.string.cpsuperficie),
				getString(R.string.cpareabarrido),
				getString(R.string.cptipobarrido),
				getString(R.string.cpobservaciones),
				getString(R.string.cpfotografia)
			};
		
		// Consultar sitios existentes
		ConsultarSitios();
		
		// Email para envio
		Para[0] = Email;
	}
	
	/**
	 * Loads every site and hands the rows to LlenarSitio, either after the server reply on the UI
	 * thread or directly from the local table.
	 */
	private void ConsultarSitios() {
		// Si tiene conección a internet
		if(Internet.PInternet(this) >= 1 && ! Usuario.equals("Invitado")) {
			Thread h = new Thread(new Runnable() {
				public void run() {
					Servidor ConsultaS = new Servidor("po_seleccionar_sitios");
					String ColTemporal[], SiTemporal[];
					// The site list query takes no parameters, so an empty name/value pair is
					// sent; a null reply leaves the site spinner unset.
					ConsultaS.Send_Valores(new String[]{""}, new String[]{""});
					
					if(ConsultaS.getRequest() != null) {
						// Filas de Datos a Sitio
						SiTemporal = ConsultaS.getRequest().split("<br>");
						// Each row gets nine slots, one per site column; a line with fewer fields
						// leaves the rest null. For example "4&nbspNorte&nbsp..." splits into "4",
						// "Norte", and so on. This local array is final so the UI runnable can
						// capture it, and it is distinct from the DatosSitio field.
						final String[][] DatosSitio = new String[SiTemporal.length][9];
						for(int fila = 0; fila < SiTemporal.length; fila++) {
							// Columnas en decodificacion
							ColTemporal = SiTemporal[fila].split("&nbsp");
							for(int columna = 0; columna < ColTemporal.length; columna++) {
								DatosSitio[fila][columna] = ColTemporal[columna];
							}
						}
						// Spinner and adapter changes must run on the UI thread, so the parsed
						// rows are posted back instead of used on the worker.
						runOnUiThread(new Runnable() {
							public void run() {
								// Filas de Datos a Sitio
								LlenarSitio(DatosSitio);
							}                     
						});
					}
				}
			});
			h.start();
		} else {
			// Consulta de datos de la tabla Sitios
			String[][] Datos = Operaciones.ConsultarBD(this, "Sitio", "*", "");
			LlenarSitio(Datos);
		}
	}
	
	/**
	 * Column 2 of each site row is the name shown in the spinner, and column 0 is the numeric id
	 * used when that site is selected; positions in the spinner match row indexes in Datos.
	 */
	private void LlenarSitio(final String[][] Datos) {
		// Colocar los datos de la BD en el Spinner
		String[] Sitios = new String[Datos.length];
		for(int i = 0; i < Sitios.length; i++) {
			Sitios[i] = Datos[i][2];
		}
		ArrayAdapter<String> Adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Sitios);
		Sitio = findViewById(R.id.spinnerCpsitio);
		Sitio.setAdapter(Adaptador);
		
		// Definir metodo para cuando se seleccione un elemento de Sitio
		Sitio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Clears the previous sample data and message before the new site's samples load,
				// so the buttons never pair a new site with an old sample.
				DatosMuestra = new String[][] { };
				RImagen = ""; Mensaje = "";
				// Column 0 must parse as an int, or parseInt throws.
				ConsultarMuestra(Integer.parseInt(Datos[position][0]));
			}
			public void onNothingSelected(AdapterView<?> parent) {	}
		});
	}
	
	/**
	 * Needs two records for the chosen site: the site row by its id and all sample rows whose
	 * CveSitio equals it, then passes both to LlenarMuestra.
	 */
	private void ConsultarMuestra(final int ClaveS) {
		// Si tiene conección a internet
		if(Internet.PInternet(this) >= 1 && ! Usuario.equals("Invitado")) {
			Thread h = new Thread(new Runnable() {
				public void run() {
					String[][] DatosBSitio, DatosBMuestra;
					Servidor ConsultaS = new Servidor("po_seleccionar_sitios_condicion_id");
					String ColTemporal[], SiTemporal[], MuTemporal[];
					ConsultaS.Send_Valores(new String[]{"IDSitio"}, new String[]{String.valueOf(ClaveS)});
					
					if(ConsultaS.getRequest() != null) {
						// Filas de Datos a Sitio
						SiTemporal = ConsultaS.getRequest().split("<br>");
						DatosBSitio = new String[SiTemporal.length][9];
						for(int fila = 0; fila < SiTemporal.length; fila++) {
							// Columnas en decodificacion
							ColTemporal = SiTemporal[fila].split("&nbsp");
							for(int columna = 0; columna < ColTemporal.length; columna++) {
								DatosBSitio[fila][columna] = ColTemporal[columna];
							}
						}
						// Consulta de Muestra
						Servidor ConsultaM = new Servidor("po_seleccionar_polvos_condicion_sitio");
						// The sample request is made only after the site reply arrived, so a
						// sample failure still shows the site with an empty sample spinner.
						ConsultaM.Send_Valores(new String[]{"CveSitio"}, new String[]{String.valueOf(ClaveS)});
						if(ConsultaM.getRequest() != null) {
							// Filas de Datos a Muestra
							MuTemporal = ConsultaM.getRequest().split("<br>");
							// Sample rows get eight slots, one per Polvos column.
							DatosBMuestra = new String[MuTemporal.length][8];
							for(int fila = 0; fila < MuTemporal.length; fila++) {
								// Columnas en decodificacion
								ColTemporal = MuTemporal[fila].split("&nbsp");
								for(int columna = 0; columna < ColTemporal.length; columna++) {
									DatosBMuestra[fila][columna] = ColTemporal[columna];
								}
							}
							runOnUiThread(new Runnable() {
								public void run() {
									// Filas de Datos a Muestra
									LlenarMuestra(DatosBMuestra, DatosBSitio);
								}                     
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									LlenarMuestra(new String[0][0], DatosBSitio);
								}                     
							});
						}
					} else {
						// With no site reply both arrays are empty; the sample spinner then has no
						// items, so TablaConsulta, which reads DatosSitio[0], is not reached from
						// it.
						runOnUiThread(new Runnable() {
							public void run() {
								LlenarMuestra(new String[0][0], new String[0][0]);
							}                     
						});
					}
				}
			});
			h.start();
		} else {
			// Consulta sitio
			String[][] DatosBSitio = Operaciones.ConsultarBD(this, "Sitio", "*", "IDSitio=" + ClaveS);
			// Consulta muestra
			String[][] Datos = Operaciones.ConsultarBD(this, "Polvos", "*", "CveSitio=" + ClaveS);
			LlenarMuestra(Datos, DatosBSitio);
		}
	}
	
	/**
	 * Keeps the site rows in DatosSitio for TablaConsulta and the export, and lists the samples by
	 * the cpmuest label followed by column 1, their key.
	 */
	private void LlenarMuestra(final String[][] Datos, String[][] DatosBSitio) {
		// Vaciar tabla
		Scroll.removeAllViews();
		// Llenar matriz de sitio
		DatosSitio = DatosBSitio;
		
		// Colocar los datos de la BD en el Spinner
		String[] Muestras = new String[Datos.length];
		for(int i = 0; i < Muestras.length; i++) {
			Muestras[i] = getString(R.string.cpmuest) + Datos[i][1];
		}
		ArrayAdapter<String> Adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Muestras);
		Muestra = findViewById(R.id.spinnerCpmuestra);
		Muestra.setAdapter(Adaptador);
		
		// Definir metodo para cuando se seleccione un elemento de Muestra
		Muestra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Column 0 of the chosen sample row is its id.
				ConsultarTabla(Integer.parseInt(Datos[position][0]));
			}
			public void onNothingSelected(AdapterView<?> parent) {	}
		});
	}
	
	/**
	 * Fetches one sample by id; on the server path a non-cancelable progress dialog stays up until
	 * the table is built, and it is dismissed on the UI thread on success and on a null reply.
	 */
	private void ConsultarTabla(final int ClaveM) {
		// Si tiene conección a internet
		if(Internet.PInternet(this) >= 1 && ! Usuario.equals("Invitado")) {
			final ProgressDialog bp = new ProgressDialog(this);
			bp.setMessage(getString(R.string.msjCargDatos));
	        bp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        bp.setCancelable(false);
	        bp.show();
			Thread h = new Thread(new Runnable() {
				public void run() {
					String[][] DatosMuestraR;
					String ColMTemporal[], MTemporal[];
					Servidor ConsultaM = new Servidor("po_seleccionar_polvos_condicion_id");
					ConsultaM.Send_Valores(new String[]{"IDPolvos"}, new String[]{String.valueOf(ClaveM)});
					
					if(ConsultaM.getRequest() != null) {
						// Filas de Datos a Muestra
						MTemporal = ConsultaM.getRequest().split("<br>");
						DatosMuestraR = new String[MTemporal.length][8];
						for(int fila = 0; fila < MTemporal.length; fila++) {
							// Columnas en decodificacion
							ColMTemporal = MTemporal[fila].split("&nbsp");
							for(int columna = 0; columna < ColMTemporal.length; columna++) {
								DatosMuestraR[fila][columna] = ColMTemporal[columna];
							}
						}
						runOnUiThread(new Runnable() {
							public void run() {
								// tabla
								TablaConsulta(DatosMuestraR);
								bp.dismiss();
							}                     
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								// tabla
								TablaConsulta(new String[0][0]);
								bp.dismiss();
							}                     
						});
					}
				}
			});
			h.start();
		} else {
			String[][] DatosMuestraR = Operaciones.ConsultarBD(this, "Polvos", "*", "IDPolvos=" + ClaveM);
			TablaConsulta(DatosMuestraR);
		}
	}
	
	/**
	 * Builds the site section, then the sample section if a sample row exists, writes the same
	 * values into Mensaje, and rebinds both buttons to the data now shown.
	 */
	private void TablaConsulta(String[][] DatosMuestraR) {
		Mensaje = "";
		// Sin muestra no queda la foto de la anterior para el correo ni la exportación
		RImagen = "";
		// Limpiar vista
		Scroll.removeAllViews();
		// Colocar tablas
		TextView[] Text = new TextView[ColSitio.length + ColMuestra.length + 2];
		TableRow[] Filas = new TableRow[ColSitio.length + ColMuestra.length + 2];
		TableLayout Tabla = new TableLayout(this);
		TableRow.LayoutParams LayoutCelda = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		TableRow.LayoutParams LayoutFila = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
		int i;
		for(i = 0; i < ColSitio.length + 1; i++) {
			Filas[i] = new TableRow(this);
			Filas[i].setLayoutParams(LayoutFila);
			Text[i] = new TextView(this);
			Text[i].setLayoutParams(LayoutCelda);
			Text[i].setGravity(Gravity.CENTER_HORIZONTAL);
			if(i == 0) {
				Text[i].setTextAppearance(this, R.style.estilo_columna);
				Text[i].setBackgroundResource(R.drawable.formatos_tabla_columna);
				Text[i].setText(ColSitio[i]);
				Mensaje += ColSitio[i] + "\n";
			} else if(i < ColSitio.length){
				Text[i].setTextAppearance(this, R.style.estilo_fila);
				Text[i].setBackgroundResource(R.drawable.formatos_tabla_fila);
				// Only the first site row is shown, so DatosSitio must hold at least one row;
				// label and value are joined with no separator.
				Text[i].setText(ColSitio[i] + DatosSitio[0][i]);
				Mensaje += ColSitio[i] + DatosSitio[0][i] + "\n";
			}
			Filas[i].addView(Text[i]);
			
			Tabla.addView(Filas[i]);
		}
		// Blank lines separate the site and sample parts of the email text.
		Mensaje += "\n\n";
		// Colocar en Tabla datos de Muestra
		DatosMuestra = DatosMuestraR;
		// Sample rows start right after the site rows and the empty row, at index 10.
		final int FilaC = ColSitio.length + 1;
		// With no sample row the sample section is skipped and RImagen stays "".
		if(DatosMuestra.length > 0) {
			for(i = 0; i < ColMuestra.length + 1; i++) {
				Filas[i + FilaC] = new TableRow(this);
				Filas[i + FilaC].setLayoutParams(LayoutFila);
				Text[i + FilaC] = new TextView(this);
				Text[i + FilaC].setLayoutParams(LayoutCelda);
				Text[i + FilaC].setGravity(Gravity.CENTER_HORIZONTAL);
				if(i == 0) {
					Text[i + FilaC].setTextAppearance(this, R.style.estilo_columna);
					Text[i + FilaC].setBackgroundResource(R.drawable.formatos_tabla_columna);
					Text[i + FilaC].setText(ColMuestra[i]);
					Filas[i + FilaC].addView(Text[i + FilaC]);
					Mensaje += ColMuestra[i] + "\n";
				} else if(i < ColMuestra.length) {
					Text[i + FilaC].setTextAppearance(this, R.style.estilo_fila);
					Text[i + FilaC].setBackgroundResource(R.drawable.formatos_tabla_fila);
					// On screen the value goes under its label, while Mensaje keeps label and
					// value on one line.
					Text[i + FilaC].setText(ColMuestra[i] + "\n" + DatosMuestra[0][i]);
					Filas[i + FilaC].addView(Text[i + FilaC]);
					Mensaje += ColMuestra[i] + DatosMuestra[0][i] + "\n";
				}
				// The extra last row holds the photo instead of text.
				if(i == ColMuestra.length) {
					// Colocar imagen
					try {
						// The photo file is named by column 6 of the sample under "Imagenes PoU"
						// in external storage; RImagen is set before decoding, so it keeps this
						// path even when the image can't be shown.
						RImagen = Environment.getExternalStorageDirectory() + "/Imagenes PoU/" + DatosMuestra[0][6] + ".png";
						ImageView Imagen = new ImageView(this);
						// inSampleSize 8 decodes every eighth pixel in each direction, so a 4000
						// by 3000 photo loads as 500 by 375 and is then stretched to 400 by 450
						// without keeping its proportions. A missing file gives a null bitmap, the
						// scaling call throws, and the catch shows a toast instead of the image.
						BitmapFactory.Options Opciones = new BitmapFactory.Options();
						// valor de sub-muestreo para poder abrir la imagen dada la cantidad
						// de memoria RAM disponible
						Opciones.inSampleSize = 8;
						// Dada una ruta de imagen y opciones generar el mapa de bit de la imagen,
						// por el tamaño se presenta muy grande
						Bitmap bitMap = BitmapFactory.decodeFile(RImagen, Opciones);
						// redimensionar para que se adapte a la pantalla del dispositivo
						int newWidth = 400, newHeigth = 450;
						// Generar el mapa de bit de la imagen de nuevo tamaño
						Bitmap Redimension = Bitmap.createScaledBitmap(bitMap, newWidth, newHeigth, true);
						// Asignar imagen
						Imagen.setImageBitmap(Redimension);
						
						Filas[i + FilaC].addView(Imagen);
					} catch(Exception e) { new MostrarToastP().MostrarMensaje(this, getString(R.string.msjNoProcImg)); }
				}
				
				Tabla.addView(Filas[i + FilaC]);
			}
		}
		// The scroll view was emptied above, so it holds only this table.
		Scroll.addView(Tabla);
		
		// Enviar email de datos obtenidos
		Enviar.setOnClickListener(new View.OnClickListener() {
			// Reads Mensaje and RImagen when clicked, so the email always carries the table last
			// built.
			public void onClick(View view) {
				new ConsultaEmail(ConsultaPolvos.this, Para, getString(R.string.msjDatCampMuestra), Mensaje, RImagen);
			}
		});
		// Each rebuild replaces both listeners, so an export always uses the current DatosSitio
		// and DatosMuestra.
		Exportar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String Cve = "";
				// Without a sample the key is empty, giving a name such as "Muestra -" followed by
				// the site name from column 2.
				if(DatosMuestra.length > 0) Cve = DatosMuestra[0][1];
				// Iniciar Excel
				ConsultaExportar Exportar = new ConsultaExportar(
						ConsultaPolvos.this,
						"Muestra " + Cve + "-" + DatosSitio[0][2],
						RImagen
					);
				// Datos de Sitio
				String[] ColS = new String[] {
						getString(R.string.cpnumsit),
						getString(R.string.cpnomsit),
						getString(R.string.cpvialidad),
						getString(R.string.cpusosuelo),
						getString(R.string.cpubicacion),
						getString(R.string.cpprecision),
						getString(R.string.cphorafecha),
						getString(R.string.cpusuario)
					};
				// The section title is passed separately, so these label lists omit the title
				// entries that ColSitio and ColMuestra carry at index 0.
				Exportar.CrearFilas(1, getString(R.string.cpinfosit), ColS, DatosSitio, 0, 2, 3);
				// Datos de Muestra
				String[] ColM = new String[] {
						getString(R.string.cpclave),
						getString(R.string.cpsuperficie),
						getString(R.string.cpareabarrido),
						getString(R.string.cptipobarrido),
						getString(R.string.cpobservaciones),
						getString(R.string.cpfotografia)
					};
				Exportar.CrearFilas(1, getString(R.string.cpinfomuest), ColM, DatosMuestra, 6, 8, 9);
				
				// Cerrar workbook de Excel
				Exportar.TerminarExcel();
			}
		});
	}
}
