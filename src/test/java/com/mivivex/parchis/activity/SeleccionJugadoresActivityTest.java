/*
 * Tests for the player-selection screen. It opens with the choices last saved in the default
 * preferences. Its play button saves the choices, folds any saved match into the statistics and
 * removes its file, then starts ParchisActivity and finishes itself.
 */
package com.mivivex.parchis.activity;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivivex.parchis.EstadisticasDB;
import com.mivivex.parchis.Juego;
import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.Pruebas;
import com.mivivex.parchis.R;
import com.mivivex.parchis.ToggleButtonGroup;
import com.mivivex.parchis.Utils;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Partida;
import com.mivivex.parchis.core.ia.IAExperto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * La elección de jugadores y dificultad antes de una partida nueva.
 */
@RunWith(RobolectricTestRunner.class)
public class SeleccionJugadoresActivityTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Pruebas.reiniciar();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static ToggleButtonGroup grupo(SeleccionJugadoresActivity seleccion, int id) {
		return (ToggleButtonGroup) seleccion.findViewById(id);
	}

	/**
	 * Takes the play button to be the last child of the layout that holds red's group.
	 */
	private static void jugar(SeleccionJugadoresActivity seleccion) {
		LinearLayout pantalla = (LinearLayout) ((ViewGroup) seleccion.findViewById(R.id.radioGroupRoja)).getParent();
		((Button) pantalla.getChildAt(pantalla.getChildCount() - 1)).performClick();
	}

	@Test
	public void abreConLoUltimoElegidoYJugarGuardaTerminaLaAnteriorYEmpiezaOtra() {
		// Stored choices: blue human, green none, difficulty 3. Red has no stored value, yet the
		// screen is expected to open it as "1".
		prefs.edit().putString("ficha_azul", "1").putString("ficha_verde", "0").putString("dificultad", "3").commit();
		// Una partida guardada en disco
		Estado anterior = Juego.getInstance().getEstado();
		anterior.getPartida().setJugadorActual(0);
		anterior.getPartida().setEmpezada(true);
		anterior.getEstadisticas().addCasillas(2, 7);
		Juego.getInstance().guardar(RuntimeEnvironment.getApplication());
		Juego.eliminarEstado();

		SeleccionJugadoresActivity seleccion = Robolectric.buildActivity(SeleccionJugadoresActivity.class).setup().get();
		assertEquals("1", grupo(seleccion, R.id.radioGroupRoja).getSelectedValue());
		assertEquals("1", grupo(seleccion, R.id.radioGroupAzul).getSelectedValue());
		assertEquals("0", grupo(seleccion, R.id.radioGroupVerde).getSelectedValue());
		assertEquals(Integer.valueOf(3), grupo(seleccion, R.id.radioGroupDificultad).getSelectedValueInteger());
		// Amarilla automática: la tercera opción del grupo
		grupo(seleccion, R.id.radioGroupAmarilla).getChildAt(2).performClick();
		jugar(seleccion);

		assertEquals("2", prefs.getString("ficha_amarilla", null));
		assertFalse(Utils.existeFichero(Juego.PARTIDA_GUARDADA, seleccion));
		// Playing a new match removes the saved file, and that match's 7 squares for colour 2 end
		// up in the statistics database.
		assertEquals(7, new EstadisticasDB(seleccion).getStatsFichas(null).getCasillas()[2]);
		ParchisActivity parchis = Pruebas.siguiente(seleccion, ParchisActivity.class);
		assertTrue(seleccion.isFinishing());
		Partida partida = parchis.getEstado().getPartida();
		assertFalse(partida.isEmpezada());
		// Green "0" leaves three players, so slot 3 (green) is null. Difficulty 3 gives yellow an
		// IAExperto.
		assertEquals(3, partida.getJugadores().size());
		assertTrue(partida.getJugador(1).isHumano());
		assertTrue(partida.getJugador(2).getIa() instanceof IAExperto);
		assertNull(partida.getJugador(3));
	}

	@Test
	public void porParejasSeDesactivaSiNoJueganCuatro() {
		// With these stored choices, not four players take part. Play therefore turns pairs mode
		// off in memory, in preferences and in the new match, and shows a toast.
		prefs.edit().putBoolean("por_parejas", true).putString("ficha_verde", "3").commit();
		SeleccionJugadoresActivity seleccion = Robolectric.buildActivity(SeleccionJugadoresActivity.class).setup().get();
		jugar(seleccion);
		assertEquals(seleccion.getString(R.string.conf_por_parejas_desactivado), ShadowToast.getTextOfLatestToast());
		assertFalse(Preferencias.porParejas);
		assertFalse(prefs.getBoolean("por_parejas", true));
		assertFalse(Pruebas.siguiente(seleccion, ParchisActivity.class).getEstado().getPartida().isPorParejas());
	}
}
