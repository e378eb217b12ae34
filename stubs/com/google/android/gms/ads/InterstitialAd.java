package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN del anuncio a pantalla completa de AdMob: se carga al pedirlo y al mostrarse solo lo
 * escribe en el log; después hay que volver a cargarlo.
 */
public class InterstitialAd {
	private boolean loaded;
	
	public InterstitialAd(Context context) {
	}
	
	public void loadAd(AdRequest request) {
		// This is loaded at once, while AdMob loads asynchronously.
		loaded = true;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void show() {
		Log.i("Ads", "anuncio a pantalla completa mostrado");
		loaded = false;
	}
}
