/*
 * Robolectric tests that drive the game screen through whole turns. Each test builds a match with
 * Pruebas.partida, which takes one player type per colour in the order red, blue, yellow, green
 * ("0" no player, "1" human, "2" automatic). It then plays or skips the turn draw and feeds dice
 * results, button clicks or board touches. The checks read the views, the shared Estado and the
 * statistics database. Dice animations and automatic players only finish after Pruebas.esperar, so
 * the result of a roll is read after that call and never straight after the click.
 */
package com.mivivex.parchis.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivivex.parchis.DadoView;
import com.mivivex.parchis.EstadisticasDB;
import com.mivivex.parchis.FichaPintable;
import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.Pruebas;
import com.mivivex.parchis.R;
import com.mivivex.parchis.SorteoTurnoLayout;
import com.mivivex.parchis.TableroView;
import com.mivivex.parchis.core.EstadisticasTotales;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;
import com.mivivex.parchis.dialog.EstadisticasDialog;
import com.mivivex.parchis.dialog.ProgresoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * La pantalla de juego: sorteo, dado, movimientos, comilonas, estadísticas y fin de partida.
 */
@RunWith(RobolectricTestRunner.class)
public class ParchisActivityTest {

	@Before
	public void setUp() throws Exception {
		Pruebas.reiniciar();
	}

	/**
	 * Writes the boolean setting as true and commits it at once. It must be called before the
	 * activity is built, so that the activity reads the setting when it starts.
	 */
	private static void preferencia(String clave) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(clave, true).commit();
	}

	@Test
	public void elSorteoDecideQuienEmpiezaYLosEmpatadosVuelvenATirar() {
		// Red is human, blue and yellow are automatic, and there is no green. So three dice take
		// part in the draw, and the match-statistics button stays off until the draw is decided.
		ParchisActivity parchis = Pruebas.partida("1", "2", "2", "0").get();
		assertFalse(parchis.findViewById(R.id.statsPartidaBtn).isEnabled());
		SorteoTurnoLayout sorteo = Pruebas.hijo((ViewGroup) parchis.findViewById(R.id.tableroLayout), SorteoTurnoLayout.class);
		Button boton = Pruebas.hijo(sorteo, Button.class);
		List<DadoView> enJuego = new ArrayList<DadoView>();
		for (int i = 0; i < sorteo.getChildCount(); i++)
			if (sorteo.getChildAt(i) instanceof DadoView)
				enJuego.add((DadoView) sorteo.getChildAt(i));
		assertEquals(3, enJuego.size());
		// The sorteo layout removes itself from the board once a single winner remains, so the
		// loop runs one round per roll and ends at that point.
		while (sorteo.getParent() != null) {
			boton.performClick();
			// The button stays disabled while the dice roll. The wait lets them settle before
			// their values are read.
			assertFalse(boton.isEnabled());
			Pruebas.esperar(1000);
			int max = 0;
			for (DadoView dado : enJuego)
				max = Math.max(max, dado.getValor());
			List<DadoView> quedan = new ArrayList<DadoView>();
			for (DadoView dado : enJuego) {
				// After each round, only the dice that showed the highest value stay in the
				// layout. For example, 5, 5 and 2 leaves the two 5s to roll again.
				assertEquals(dado.getValor() == max, dado.getParent() == sorteo);
				if (dado.getValor() == max)
					quedan.add(dado);
			}
			enJuego = quedan;
			// A tie keeps the layout on the board, and the button then reads as the tie-break
			// label.
			if (sorteo.getParent() != null)
				assertEquals(parchis.getString(R.string.desempatar), boton.getText().toString());
		}
		assertEquals(1, enJuego.size());
		int color = enJuego.get(0).getTurno();
		assertTrue(parchis.getEstado().getPartida().isEmpezada());
		assertTrue(ShadowToast.showedToast("Empieza la ficha " + parchis.getResources().getStringArray(R.array.colores_fichas)[color]));
		assertNotNull(Pruebas.dado(parchis));
		assertTrue(parchis.findViewById(R.id.statsPartidaBtn).isEnabled());
		// The started-match counter rises by one only after the draw has chosen who begins.
		assertEquals(1, new EstadisticasDB(parchis).getStatsPartida(null).getPartidasIniciadas());
	}

	@Test
	public void alPulsarElDadoHabilitadoSeTiraYElMotorRecibeLaTirada() {
		// Red human against automatic blue. onResultadoSorteo(0) skips the draw and gives the
		// first turn to colour 0.
		ParchisActivity parchis = Pruebas.partida("1", "2", "0", "0").get();
		parchis.onResultadoSorteo(0);
		DadoView dado = Pruebas.dado(parchis);
		assertTrue(dado.isEnabled());
		dado.performClick();
		// The click disables the dice at once. The roll only reaches the engine after the wait,
		// which is why the single-roll count is checked after esperar.
		assertFalse(dado.isEnabled());
		Pruebas.esperar(1000);
		assertEquals(1, Pruebas.tiradas(parchis.getEstado(), 0));
		assertEquals(dado.getValor(), parchis.getEstado().getPartida().getJugador(0).getUltimaTirada());
	}

	@Test
	public void agitarElMovilTiraElDado() {
		// The accelerometer is registered in the shadow SensorManager before the activity exists,
		// so the activity can find one when it starts listening.
		SensorManager sensores = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acelerometro = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensores).addSensor(acelerometro);
		preferencia("tirar_al_agitar");
		ParchisActivity parchis = Pruebas.partida("1", "2", "0", "0").get();
		parchis.onResultadoSorteo(0);
		// Five readings alternate between 30 and 0 on the x axis (30, 0, 30, 0, 30) to imitate
		// shaking. The dice is disabled without any click.
		for (int i = 0; i < 5; i++)
			shadowOf(sensores).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(acelerometro).setValues(new float[] { i % 2 == 0 ? 30 : 0, 0, 0 }).build());
		assertFalse(Pruebas.dado(parchis).isEnabled());
		Pruebas.esperar(1000);
		assertEquals(1, Pruebas.tiradas(parchis.getEstado(), 0));
	}

	@Test
	public void conTiradaAutomaticaElDadoSeTiraSolo() {
		preferencia("auto_tirar");
		ParchisActivity parchis = Pruebas.partida("1", "2", "0", "0").get();
		parchis.onResultadoSorteo(0);
		assertFalse(Pruebas.dado(parchis).isEnabled());
		Pruebas.esperar(1000);
		assertEquals(1, Pruebas.tiradas(parchis.getEstado(), 0));
	}

	@Test
	public void losJugadoresAutomaticosJueganSolosYPasanLosTurnos() {
		// All four colours are automatic. A long wait lets several turns pass, and each colour
		// must show at least one roll.
		ParchisActivity parchis = Pruebas.partida("2", "2", "2", "2").get();
		parchis.onResultadoSorteo(0);
		Pruebas.esperar(120000);
		Estado estado = parchis.getEstado();
		int casillas = 0;
		for (int color = 0; color < 4; color++) {
			assertTrue(Pruebas.tiradas(estado, color) > 0);
			casillas += estado.getEstadisticas().getCasillas()[color];
		}
		assertTrue(casillas > 0);
	}

	/** Partida de roja (humana) contra azul con una ficha roja en su salida, y turno de roja. */
	private ParchisActivity rojaConUnaFuera() {
		// The piece is taken out before the turn starts, so a plain roll of 3 or 4 has a piece it
		// can move.
		ParchisActivity parchis = Pruebas.partida("1", "2", "0", "0").get();
		parchis.getEstado().getPartida().getJugador(0).getFicha(0).sacaDeCasa();
		parchis.onResultadoSorteo(0);
		return parchis;
	}

	@Test
	public void unaFichaSeMueveConSuBotonYLaPrimeraPulsacionMuestraElMovimiento() {
		ParchisActivity parchis = rojaConUnaFuera();
		FichaPintable ficha = parchis.getEstado().getPartida().getJugador(0).getFicha(0);
		// The roll is handed in directly, with no animation. Only the piece that is out can move,
		// so only its button (ficha1) is enabled.
		parchis.onResultadoDado(3);
		ToggleButton boton = (ToggleButton) parchis.findViewById(R.id.ficha1);
		assertTrue(boton.isEnabled());
		assertFalse(parchis.findViewById(R.id.ficha2).isEnabled());
		// The first click selects the piece and animates it while leaving it on 39. The second
		// click moves it: 39 + 3 = 42. The turn then passes to blue.
		boton.performClick();
		assertTrue(ficha.getAnimar());
		assertEquals(39, ficha.getCasilla().getNumero());
		boton.performClick();
		assertEquals(42, ficha.getCasilla().getNumero());
		assertEquals(1, parchis.getEstado().getPartida().getJugadorActual().getColor());
	}

	@Test
	public void tocarUnaFichaEnElTableroLaSeleccionaYLaMueve() {
		ParchisActivity parchis = rojaConUnaFuera();
		FichaPintable ficha = parchis.getEstado().getPartida().getJugador(0).getFicha(0);
		parchis.onResultadoDado(4);
		TableroView tablero = (TableroView) ((ViewGroup) parchis.findViewById(R.id.tableroLayout)).getChildAt(0);
		// The board is drawn scaled to the screen width, so board coordinates are multiplied by
		// width / TAM_TABLERO_REAL to get the pixel that was touched.
		float escala = parchis.getWindowManager().getDefaultDisplay().getWidth() / (float) TableroView.TAM_TABLERO_REAL;
		Point p = ficha.getCasilla().getPosicion(ficha);
		MotionEvent toque = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x * escala, p.y * escala, 0);
		tablero.dispatchTouchEvent(toque);
		assertTrue(((ToggleButton) parchis.findViewById(R.id.ficha1)).isChecked());
		assertTrue(ficha.getAnimar());
		// The same touch a second time moves the selected piece: 39 + 4 = 43.
		tablero.dispatchTouchEvent(toque);
		assertEquals(43, ficha.getCasilla().getNumero());
	}

	@Test
	public void laComilonaSeOfreceCuandoPuedeComerYComeConSuBoton() {
		// Colour 3 is given the value "3", and the assertions expect its comilona piece to start
		// on square 56.
		ParchisActivity parchis = Pruebas.partida("1", "2", "0", "3").get();
		Estado estado = parchis.getEstado();
		Ficha comilona = estado.getPartida().getComilona(3).getFichaComilona();
		assertEquals(56, comilona.getCasilla().getNumero());
		Ficha azul = estado.getPartida().getJugador(1).getFicha(0);
		// The array index is the square number minus one, so index 59 is square 60. That is
		// exactly 56 + 4, so the roll of 4 below reaches the blue piece.
		azul.setCasilla(estado.getTablero().getCasillas()[59]);
		parchis.onResultadoSorteo(0);
		parchis.onResultadoDado(4);
		ToggleButton boton = parchis.getComilonaWidget(3);
		assertEquals(View.VISIBLE, boton.getVisibility());
		// The first click selects the comilona and the second makes it eat. The assertions expect
		// blue back home, the comilona still on 56, one kill recorded in comidas[3][1], and the
		// button hidden.
		boton.performClick();
		boton.performClick();
		assertTrue(azul.isEnCasa());
		assertEquals(56, comilona.getCasilla().getNumero());
		assertEquals(1, estado.getEstadisticas().getComidas()[3][1]);
		assertEquals(View.INVISIBLE, boton.getVisibility());
	}

	@Test
	public void lasEstadisticasDeLaPartidaSeVenUnaVezEmpezada() {
		ParchisActivity parchis = Pruebas.partida("1", "2", "0", "0").get();
		// Before the draw the button opens no dialog.
		parchis.findViewById(R.id.statsPartidaBtn).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		parchis.onResultadoSorteo(0);
		parchis.findViewById(R.id.statsPartidaBtn).performClick();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo instanceof EstadisticasDialog);
		// The third row of the statistics table holds red's figures, and it is expected to have
		// eight cells.
		TableRow roja = (TableRow) ((TableLayout) dialogo.findViewById(R.id.statsTable)).getChildAt(2);
		assertEquals(8, roja.getChildCount());
	}

	/** Tres fichas rojas en meta y la cuarta en la última casilla de llegada. */
	private static void rojaAUnPasoDeMeta(Estado estado) {
		Jugador roja = estado.getPartida().getJugador(0);
		// Pieces 1 to 3 go to red's goal. Piece 0 goes to index 6 of red's arrival lane, from
		// which a roll of 1 fits into the goal and a roll of 2 does not (see EngineTest).
		for (int i = 1; i < 4; i++)
			roja.getFicha(i).setCasilla(estado.getTablero().getCasillasMeta()[0]);
		roja.getFicha(0).setCasilla(estado.getTablero().getCasillasLlegadaMeta()[0][6]);
	}

	@Test
	public void alAcabarLaPrimeraSePreguntaSiSeguirYAlTerminarSeVeElProgresoYSeGuardaTodo() {
		ActivityController<ParchisActivity> controlador = Pruebas.partida("1", "2", "0", "0");
		ParchisActivity parchis = controlador.get();
		Estado estado = parchis.getEstado();
		rojaAUnPasoDeMeta(estado);
		parchis.onResultadoSorteo(0);
		// A roll of 1 followed by select and move puts the last piece into the goal, so red wins.
		parchis.onResultadoDado(1);
		parchis.findViewById(R.id.ficha1).performClick();
		parchis.findViewById(R.id.ficha1).performClick();
		assertTrue(ShadowToast.showedToast("¡Gana la ficha roja!"));
		AlertDialog seguir = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button answers "don't keep playing", which ends the match. The wait of 0
		// lets the work posted by that click run.
		seguir.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Pruebas.esperar(0);
		assertTrue(estado.getPartida().isFinPartida());
		assertEquals(View.INVISIBLE, Pruebas.dado(parchis).getVisibility());
		// Terminada, volver a la pantalla no vuelve a tirar
		Preferencias.autoTirar = true;
		controlador.pause().resume();
		Pruebas.esperar(1000);
		assertEquals(1, Pruebas.tiradas(estado, 0));
		Dialog progreso = ShadowDialog.getLatestDialog();
		assertTrue(progreso instanceof ProgresoDialog);
		// Row 0 is red. Child 2 is expected to show "100%" and child 3 to hold an image.
		LinearLayout filaRoja = (LinearLayout) ((ViewGroup) progreso.findViewById(R.id.barrasProgreso)).getChildAt(0);
		assertNotNull(((ImageView) filaRoja.getChildAt(3)).getDrawable());
		assertEquals("100%", ((TextView) filaRoja.getChildAt(2)).getText().toString());
		EstadisticasTotales totales = new EstadisticasDB(parchis).getStatsPartida(null);
		new EstadisticasDB(parchis).getStatsFichas(totales);
		assertEquals(1, totales.getPartidasCompletadas());
		assertEquals(1, totales.getVictorias()[0]);
		// The match moved one square in total (the final 1), and that square is stored with the
		// completed match and red's win.
		assertEquals(1, totales.getCasillas()[0]);
	}

	@Test
	public void porParejasQuienTerminaMueveLasDeSuParejaYElProgresoVaPorParejas() {
		Preferencias.porParejas = true;
		// Red and yellow are human, blue and green are automatic. With pairs mode on, red
		// finishing hands red's buttons to its partner, yellow.
		ParchisActivity parchis = Pruebas.partida("1", "2", "1", "2").get();
		Estado estado = parchis.getEstado();
		rojaAUnPasoDeMeta(estado);
		Ficha amarilla = estado.getPartida().getJugador(2).getFicha(0);
		amarilla.sacaDeCasa();
		parchis.onResultadoSorteo(0);
		parchis.onResultadoDado(1);
		parchis.findViewById(R.id.ficha1).performClick();
		parchis.findViewById(R.id.ficha1).performClick();
		assertTrue(ShadowToast.showedToast(parchis.getString(R.string.juegas_con_pareja)));
		// Los botones mueven ahora las fichas amarillas: cuenta 10 con la que está fuera
		parchis.findViewById(R.id.ficha1).performClick();
		parchis.findViewById(R.id.ficha1).performClick();
		assertEquals(15, amarilla.getCasilla().getNumero());
		ProgresoDialog progreso = new ProgresoDialog(parchis);
		LinearLayout rojaYAmarilla = (LinearLayout) ((ViewGroup) progreso.findViewById(R.id.barrasProgreso)).getChildAt(0);
		// Integer division: (4 * 72 + 11) * 100 / 576 = 29900 / 576 = 51, so the text is "51%". In
		// the pairs layout the text sits at child 3 of the shared row.
		assertEquals((4 * 72 + 11) * 100 / 576 + "%", ((TextView) rojaYAmarilla.getChildAt(3)).getText().toString());
	}

	@Test
	public void laConfiguracionEnPartidaCambiaLaPartidaEnCurso() {
		ActivityController<ParchisActivity> controlador = Pruebas.partida("1", "2", "0", "0");
		ParchisActivity parchis = controlador.get();
		parchis.onResultadoSorteo(0);
		assertTrue(Pruebas.dado(parchis).isEnabled());
		// The config button starts ConfigEnJuegoActivity. Pausing and stopping the game imitates
		// leaving it while the settings screen is in front.
		parchis.findViewById(R.id.configPartidaBtn).performClick();
		controlador.pause().stop();
		ActivityController<ConfigEnJuegoActivity> config = Robolectric.buildActivity(
				ConfigEnJuegoActivity.class, shadowOf(parchis).getNextStartedActivity()).setup();
		// Clicks the list item at the auto-roll preference's order index, which toggles it on.
		// When the game screen comes back, it applies the new setting to the match in progress.
		config.get().getListView().performItemClick(null, config.get().findPreference(ConfigActivity.AUTO_TIRAR).getOrder(), 0);
		config.pause().stop();
		controlador.restart().resume();
		assertFalse(Pruebas.dado(parchis).isEnabled());
		Pruebas.esperar(1000);
		assertEquals(1, Pruebas.tiradas(parchis.getEstado(), 0));
	}
}
