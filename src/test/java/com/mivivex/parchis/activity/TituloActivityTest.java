/*
 * Tests for the title screen. They cover starting the app from the manifest entry and checking
 * that each button opens its screen. They also show that the resume button appears only when a
 * match exists in memory or in the saved file, and that loading a saved match removes that file.
 */
package com.mivivex.parchis.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.vending.billing.CompraActivity;
import com.mivivex.moreapps.MoreAppsActivity;
import com.mivivex.parchis.Juego;
import com.mivivex.parchis.Pruebas;
import com.mivivex.parchis.R;
import com.mivivex.parchis.Utils;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.dialog.SocialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * La pantalla de título: arranque, sus botones, y guardar y reanudar la partida.
 */
@RunWith(RobolectricTestRunner.class)
public class TituloActivityTest {

	@Before
	public void setUp() throws Exception {
		Pruebas.reiniciar();
	}

	private static TituloActivity titulo() {
		return Robolectric.buildActivity(TituloActivity.class).setup().get();
	}

	/** El arranque del README: la actividad de entrada del manifest muestra el título. */
	@Test
	public void arrancaYCadaBotonAbreLoSuyo() throws Exception {
		// Builds the activity the manifest declares as the launcher entry, so the test fails if
		// the launcher points anywhere other than TituloActivity.
		Intent entrada = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		TituloActivity titulo = (TituloActivity) Robolectric.buildActivity(
				Class.forName(entrada.getComponent().getClassName()).asSubclass(Activity.class), entrada).setup().get();
		ViewGroup botones = (ViewGroup) titulo.findViewById(R.id.tituloLayout);
		// Sin partida no se ofrece reanudar
		assertNull(titulo.findViewById(R.id.reanudarBtn));
		// Opening the title screen records an event whose tipo is "pantalla".
		assertEquals("pantalla", Pruebas.ultimoEnvio().get("tipo"));
		// Targets in the order of the buttons. The count check ties each child to exactly one
		// target.
		Class<?>[] abren = { SeleccionJugadoresActivity.class, EstadisticasTotalesActivity.class,
				ConfigActivity.class, SocialDialog.class, MoreAppsActivity.class, CompraActivity.class,
				InfoActivity.class };
		assertEquals(abren.length, botones.getChildCount());
		for (int i = 0; i < abren.length; i++) {
			botones.getChildAt(i).performClick();
			// The social button shows a dialog instead of starting an activity. Every other
			// button's started intent is built and set up to prove the target screen opens.
			if (abren[i] == SocialDialog.class) {
				assertTrue(ShadowDialog.getLatestDialog() instanceof SocialDialog);
			} else {
				Intent intent = shadowOf(titulo).getNextStartedActivity();
				assertEquals(abren[i].getName(), intent.getComponent().getClassName());
				Activity abierta = Robolectric.buildActivity(abren[i].asSubclass(Activity.class), intent).setup().get();
				assertNotNull(abierta.getWindow().getDecorView());
			}
		}
	}

	@Test
	public void reanudarSoloConPartidaEnMemoriaOGuardada() {
		// A started match in memory puts the resume button first. After saving it and dropping the
		// copy in memory, the file alone is enough for a new title screen to offer resume again.
		Juego.getInstance().getEstado().getPartida().setJugadorActual(0);
		Juego.getInstance().getEstado().getPartida().setEmpezada(true);
		TituloActivity titulo = titulo();
		assertEquals(R.id.reanudarBtn, ((ViewGroup) titulo.findViewById(R.id.tituloLayout)).getChildAt(0).getId());
		Juego.getInstance().guardar(titulo);
		Juego.eliminarEstado();
		assertNotNull(titulo().findViewById(R.id.reanudarBtn));
	}

	@Test
	public void atrasGuardaLaPartidaYReanudarSigueConElla() {
		Estado estado = Juego.getInstance().getEstado();
		estado.getPartida().setJugadorActual(1);
		estado.getPartida().setEmpezada(true);
		estado.getPartida().getJugador(0).getFicha(0).sacaDeCasa();
		// addDado(0, 5) is read back below as getDados()[0][4], so the second index is the dice
		// value minus one.
		estado.getEstadisticas().addDado(0, 5);
		final TituloActivity titulo = titulo();
		// Back on the title screen saves the match and ends the process. Pruebas.terminaProceso
		// reports whether that ending happened.
		assertTrue(Pruebas.terminaProceso(new Runnable() {
			public void run() {
				titulo.onBackPressed();
			}
		}));
		assertTrue(Utils.existeFichero(Juego.PARTIDA_GUARDADA, titulo));

		Juego.eliminarEstado();
		TituloActivity otro = titulo();
		otro.findViewById(R.id.reanudarBtn).performClick();
		ParchisActivity parchis = Pruebas.siguiente(otro, ParchisActivity.class);
		Estado cargado = parchis.getEstado();
		// The loaded state is a new object with the same turn, piece square and dice count, and
		// the saved file is deleted once it has been loaded.
		assertNotSame(estado, cargado);
		assertEquals(1, cargado.getPartida().getJugadorActual().getColor());
		assertEquals(39, cargado.getPartida().getJugador(0).getFicha(0).getCasilla().getNumero());
		assertEquals(1, cargado.getEstadisticas().getDados()[0][4]);
		assertFalse(Utils.existeFichero(Juego.PARTIDA_GUARDADA, otro));
		// Sigue el turno del jugador automático azul
		Pruebas.esperar(1000);
		assertEquals(1, Pruebas.tiradas(cargado, 1));
	}
}
