package com.mivivex.parchis;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Singleton que gestiona los anuncios: el banner de la partida y el anuncio a pantalla
 * completa. Con los anuncios desactivados (compra de "no_ads") no se muestra ninguno.
 */
public class AdmobManager {
	/** Último anuncio a pantalla completa mostrado. */
	public enum InterstitialStatus { NO_MOSTRADA, MOSTRADA, MOSTRADA_FORZADA }
	
	/**
	 * Created on the first getInstance call. Pruebas.reiniciar clears this field by reflection
	 * using its name, so renaming it breaks the tests.
	 */
	private static AdmobManager instance;
	
	private boolean adsEnabled = true;
	private boolean partidaJugada = false;
	private InterstitialAd interstitial;
	/**
	 * Only MOSTRADA_FORZADA blocks another forced showing. A later normal showing sets MOSTRADA
	 * again, which allows one more forced showing.
	 */
	private InterstitialStatus interstitialStatus = InterstitialStatus.NO_MOSTRADA;
	
	public static AdmobManager getInstance() {
		if (instance == null)
			instance = new AdmobManager();
		return instance;
	}
	
	public boolean isAdsEnabled() {
		return adsEnabled;
	}
	
	public void setAdsEnabled(boolean adsEnabled) {
		this.adsEnabled = adsEnabled;
	}
	
	public void setPartidaJugada(boolean partidaJugada) {
		this.partidaJugada = partidaJugada;
	}
	
	public InterstitialStatus getInterstitialStatus() {
		return interstitialStatus;
	}
	
	/** Carga el anuncio a pantalla completa si no hay uno ya cargado. */
	public void loadInterstitialAd(Activity activity) {
		// An ad that is still loading also reports isLoaded false, so it is replaced by a new
		// request.
		if (adsEnabled && (interstitial == null || !interstitial.isLoaded())) {
			interstitial = new InterstitialAd(activity);
			interstitial.loadAd(new AdRequest.Builder().build());
		}
	}
	
	/** Muestra el anuncio a pantalla completa al abrir una partida. */
	public void showIntersiticialAd() {
		if (mostrarInterstitial()) {
			interstitialStatus = InterstitialStatus.MOSTRADA;
		}
	}
	
	/**
	 * Muestra el anuncio a pantalla completa al salir después de haber jugado, una sola vez.
	 * @return Si se muestra ahora.
	 */
	public boolean showIntersiticialAdForzed() {
		// The forced ad needs a game played and a previous status other than MOSTRADA_FORZADA. So
		// two exits in a row show it only once.
		if (partidaJugada && interstitialStatus != InterstitialStatus.MOSTRADA_FORZADA && mostrarInterstitial()) {
			interstitialStatus = InterstitialStatus.MOSTRADA_FORZADA;
			return true;
		}
		return false;
	}
	
	private boolean mostrarInterstitial() {
		// Nothing is shown with ads disabled, before loadInterstitialAd, or while the ad is
		// loading. Callers then leave the status unchanged.
		if (adsEnabled && interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			return true;
		}
		return false;
	}
	
	/**
	 * Crea el banner de anuncios.
	 * @param tipo 1 para un banner que ocupa todo el ancho, cualquier otro para el banner normal.
	 */
	public static AdView createAdViewBanner(Activity activity, int tipo) {
		AdView adView = new AdView(activity);
		// Only tipo 1 gives SMART_BANNER; every other value, 0 included, gives BANNER.
		adView.setAdSize(tipo == 1 ? AdSize.SMART_BANNER : AdSize.BANNER);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
}
