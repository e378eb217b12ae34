/*
 * Checks the promotion paths from the title screen: the social dialog, the more-apps screen and
 * the rating prompt on exit. Each test checks both the intent that was started and the last stats
 * hit recorded in Tracker.hits.
 */
package com.mivivex.parchis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.mivivex.moreapps.MoreAppsActivity;
import com.mivivex.parchis.activity.TituloActivity;
import com.mivivex.parchis.dialog.SocialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Promoción: diálogo social, valorar la aplicación y más aplicaciones.
 */
@RunWith(RobolectricTestRunner.class)
public class PromocionTest {
	/**
	 * Store page that both sharing and rating must point to.
	 */
	private static final String PAGINA = "https://play.google.com/store/apps/details?id=com.mivivex.parchis";
	private TituloActivity titulo;

	@Before
	public void setUp() throws Exception {
		Pruebas.reiniciar();
		titulo = Robolectric.buildActivity(TituloActivity.class).setup().get();
	}

	@Test
	public void elDialogoSocialComparteValoraYAbreCadaPaginaRegistrandolo() {
		// A null view, as when the handler is called from a layout onClick.
		titulo.socialHandler(null);
		SocialDialog social = (SocialDialog) ShadowDialog.getLatestDialog();
		social.findViewById(R.id.compartirBtn).performClick();
		// getNextStartedActivity consumes started intents in order, so each click is checked
		// against its own intent.
		Intent compartir = shadowOf(titulo).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, compartir.getAction());
		assertTrue(compartir.getStringExtra(Intent.EXTRA_TEXT).endsWith(PAGINA));
		assertEquals("Share", Pruebas.ultimoEnvio().get("etiqueta"));
		social.findViewById(R.id.puntuarBtn).performClick();
		assertEquals(PAGINA, shadowOf(titulo).getNextStartedActivity().getDataString());
		assertEquals("Rate", Pruebas.ultimoEnvio().get("accion"));
		// Buttons and expected labels are paired by index.
		int[] botones = { R.id.facebookBtn, R.id.googleBtn, R.id.twitterBtn, R.id.webBtn };
		String[] etiquetas = { "Facebook", "Google+", "Twitter", "Web" };
		for (int i = 0; i < botones.length; i++) {
			social.findViewById(botones[i]).performClick();
			assertEquals(Intent.ACTION_VIEW, shadowOf(titulo).getNextStartedActivity().getAction());
			assertEquals(etiquetas[i], Pruebas.ultimoEnvio().get("etiqueta"));
		}
	}

	@Test
	public void masAplicacionesAbreSuPantalla() {
		titulo.moreAppsHandler(null);
		assertEquals("Moreapps", Pruebas.ultimoEnvio().get("accion"));
		MoreAppsActivity mas = Pruebas.siguiente(titulo, MoreAppsActivity.class);
		// The list shows no apps in this environment.
		assertEquals(0, mas.getListView().getCount());
	}

	@Test
	public void alSalirPideValorarCadaVezMenosYLaRespuestaSale() {
		Runnable atras = new Runnable() {
			public void run() {
				titulo.onBackPressed();
			}
		};
		// Plain exits before the rating prompt. The first round exits twice and asks on the third
		// press; after declining, it exits five times and asks on the sixth, so the prompt comes
		// less often.
		int[] salidasSinPreguntar = { 2, 5 };
		for (int veces : salidasSinPreguntar) {
			for (int i = 0; i < veces; i++)
				assertTrue(Pruebas.terminaProceso(atras));
			// A fresh title activity for the press that should ask, since the previous presses hit
			// one whose exit was attempted.
			titulo = Robolectric.buildActivity(TituloActivity.class).setup().get();
			assertFalse(Pruebas.terminaProceso(atras));
			AlertDialog valorar = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(valorar.isShowing());
			// The first round declines and the second accepts.
			valorar.getButton(veces == 2 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the tasks posted by the answer so that the activity gets to finish.
			Pruebas.esperar(0);
			assertTrue(titulo.isFinishing());
		}
		// This is the first unread intent, so the declined round opened nothing and only accepting
		// opened the store page.
		assertEquals(PAGINA, shadowOf(titulo).getNextStartedActivity().getDataString());
		assertEquals("Rate", Pruebas.ultimoEnvio().get("accion"));
	}
}
