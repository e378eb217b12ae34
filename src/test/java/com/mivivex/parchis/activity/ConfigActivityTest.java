/*
 * Drives the settings screen as a user would, by clicking rows and picking dialog items. It checks
 * that summaries show the choice, that Preferencias.cargaPreferencias and a game reset pick the
 * changes up, and that the player lists refuse changes that would leave fewer than two players. It
 * also checks that leaving fewer than four players turns pair play off.
 */
package com.mivivex.parchis.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.mivivex.parchis.Juego;
import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.Pruebas;
import com.mivivex.parchis.R;
import com.mivivex.parchis.core.ia.IAExperto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * La pantalla de configuración.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
	private SharedPreferences prefs;
	private ConfigActivity config;

	@Before
	public void setUp() throws Exception {
		Pruebas.reiniciar();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void abrir() {
		config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
	}

	/** Elige un valor de una lista como el usuario: pulsa la opción y luego el valor en su diálogo. */
	private void elegir(String clave, int valor) {
		ListPreference lista = (ListPreference) config.findPreference(clave);
		// The preference's order is used as its row position in the list.
		config.getListView().performItemClick(null, lista.getOrder(), 0);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// The index picks an entry in the list's dialog; for the player lists 0 is nobody and 3 is
		// comilona.
		shadowOf(dialogo).clickOnItem(valor);
		// La lista cierra su diálogo con un View.post que aquí no llega a correr
		dialogo.dismiss();
		Pruebas.esperar(0);
	}

	@Test
	public void lasListasMuestranSuEleccionYLosCambiosLosLeeLaSiguientePartida() {
		abrir();
		// Defaults after Pruebas.reiniciar.
		assertEquals("Humano", config.findPreference(ConfigActivity.FICHA_ROJA).getSummary().toString());
		assertEquals("Solo de jugadores humanos", config.findPreference(ConfigActivity.MOSTRAR_MENSAJES).getSummary().toString());
		elegir(ConfigActivity.DIFICULTAD, 3);
		assertEquals("Experta", config.findPreference(ConfigActivity.DIFICULTAD).getSummary().toString());
		CheckBoxPreference modoRapido = (CheckBoxPreference) config.findPreference(ConfigActivity.MODO_RAPIDO);
		// Clicking the checkbox row toggles it.
		config.getListView().performItemClick(null, modoRapido.getOrder(), 0);
		assertTrue(modoRapido.isChecked());

		Preferencias.cargaPreferencias(config);
		assertTrue(Preferencias.modoRapido);
		Juego.getInstance().reset();
		assertTrue(Juego.getInstance().getEstado().getPartida().getJugador(1).getIa() instanceof IAExperto);
	}

	@Test
	public void noSeQuedaConMenosDeDosJugadoresYSinCuatroQuitaLasParejas() {
		// Only red and blue play, and pair play starts on.
		prefs.edit().putString("ficha_amarilla", "0").putString("ficha_verde", "0").putBoolean("por_parejas", true).commit();
		abrir();
		// Roja humana y azul automática: azul no puede quedarse sin jugador ni pasar a comilona
		elegir(ConfigActivity.FICHA_AZUL, 0);
		// Blue as nobody would leave one player, so a toast warns and the stored value stays "2".
		assertEquals(config.getString(R.string.conf_msg_minimo2jugadores), ShadowToast.getTextOfLatestToast());
		assertEquals("2", prefs.getString("ficha_azul", null));
		elegir(ConfigActivity.FICHA_AZUL, 3);
		// Comilona is refused for blue too, and "2" stays.
		assertEquals("2", prefs.getString("ficha_azul", null));
		// Verde pasa de nadie a comilona y vuelve: roja y azul siguen jugando
		elegir(ConfigActivity.FICHA_VERDE, 3);
		assertEquals("3", prefs.getString("ficha_verde", null));
		// Three players cannot play in pairs, so pair play is turned off.
		assertFalse(prefs.getBoolean("por_parejas", true));
		elegir(ConfigActivity.FICHA_VERDE, 0);
		// Green can go back to nobody, because red and blue still make two players.
		assertEquals("0", prefs.getString("ficha_verde", null));
	}
}
