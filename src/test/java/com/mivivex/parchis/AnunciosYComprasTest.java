/*
 * Checks with Robolectric how ads and the "no_ads" purchase shape the title and game screens. A
 * game shows a banner and a full-screen ad, and leaving the title afterwards shows one forced ad
 * before the process may end. An owned "no_ads" removes every ad and the buy button, and a failed
 * purchase leaves ads and the button in place.
 */
package com.mivivex.parchis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.vending.billing.CompraActivity;
import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdView;
import com.mivivex.parchis.activity.ParchisActivity;
import com.mivivex.parchis.activity.TituloActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Anuncios (AdmobManager) y la compra de "no_ads" (BillingManager).
 */
@RunWith(RobolectricTestRunner.class)
public class AnunciosYComprasTest {

	/**
	 * AdmobManager is a static singleton, so without this reset a MOSTRADA_FORZADA left by one
	 * test would make showIntersiticialAdForzed refuse in the next.
	 */
	@Before
	public void setUp() throws Exception {
		Pruebas.reiniciar();
	}

	@Test
	public void laPartidaMuestraBannerEInterstitialYAlSalirDespuesUnoForzadoUnaVez() {
		ActivityController<TituloActivity> controlador = Robolectric.buildActivity(TituloActivity.class).setup();
		final TituloActivity titulo = controlador.get();
		// Red human against blue automatic, with yellow and green empty.
		ParchisActivity parchis = Pruebas.partida("1", "2", "0", "0").get();
		assertTrue(((ViewGroup) parchis.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
		// Only showIntersiticialAd sets MOSTRADA, so opening the game must have shown a loaded
		// interstitial.
		assertEquals(AdmobManager.InterstitialStatus.MOSTRADA, AdmobManager.getInstance().getInterstitialStatus());
		// De vuelta en el título, tras la partida
		controlador.pause().stop().restart().resume();
		Runnable atras = new Runnable() {
			public void run() {
				titulo.onBackPressed();
			}
		};
		// terminaProceso returns false here because the first back press shows the forced
		// interstitial instead of reaching System.exit.
		assertFalse(Pruebas.terminaProceso(atras));
		assertEquals(AdmobManager.InterstitialStatus.MOSTRADA_FORZADA, AdmobManager.getInstance().getInterstitialStatus());
		// Once the status is MOSTRADA_FORZADA, showIntersiticialAdForzed returns false, so the
		// second back press reaches System.exit.
		assertTrue(Pruebas.terminaProceso(atras));
	}

	@Test
	public void conNoAdsCompradoNoHayAnunciosNiBotonDeComprar() {
		// Marked before the title binds to the store, so its first inventory read already finds
		// "no_ads".
		InAppBillingService.bind(RuntimeEnvironment.getApplication()).marcarComprado("no_ads");
		TituloActivity titulo = Robolectric.buildActivity(TituloActivity.class).setup().get();
		assertFalse(AdmobManager.getInstance().isAdsEnabled());
		assertNull(titulo.findViewById(R.id.comprarBtn));
		// A later inventory refresh must not bring the button back.
		titulo.onInventoryRefresh();
		assertNull(titulo.findViewById(R.id.comprarBtn));
		ParchisActivity parchis = Pruebas.partida("1", "2", "0", "0").get();
		assertNull(parchis.findViewById(R.id.adLayout));
		// With ads disabled, mostrarInterstitial returns false, so the status stays NO_MOSTRADA.
		assertEquals(AdmobManager.InterstitialStatus.NO_MOSTRADA, AdmobManager.getInstance().getInterstitialStatus());
	}

	@Test
	public void comprarLanzaLaCompraQueQuedaSinPagar() {
		TituloActivity titulo = Robolectric.buildActivity(TituloActivity.class).setup().get();
		titulo.findViewById(R.id.comprarBtn).performClick();
		assertEquals("NoAds", Pruebas.ultimoEnvio().get("etiqueta"));
		ShadowActivity.IntentForResult compra = shadowOf(titulo).getNextStartedActivityForResult();
		assertEquals("no_ads", compra.intent.getStringExtra("sku"));
		// The store activity finishes at once, and its result is fed back to the title, which
		// passes it to handleActivityResult with REQUEST_COMPRA.
		Activity tienda = Robolectric.buildActivity(CompraActivity.class, compra.intent).setup().get();
		assertTrue(tienda.isFinishing());
		shadowOf(titulo).receiveResult(compra.intent, shadowOf(tienda).getResultCode(), shadowOf(tienda).getResultIntent());
		// The result is not a paid purchase, so the error toast shows and the re-read inventory
		// still lacks "no_ads".
		assertEquals(titulo.getString(R.string.iap_error_buyit), ShadowToast.getTextOfLatestToast());
		assertNotNull(titulo.findViewById(R.id.comprarBtn));
		assertTrue(AdmobManager.getInstance().isAdsEnabled());
	}
}
