package com.google.android.gms.ads;

/**
 * STAND-IN de la petición de anuncio de AdMob: no lleva datos.
 */
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			// SMART_BANNER is fixed at 50 dp here, while AdMob's smart banner picks its height
			// from the screen.
			return new AdRequest();
		}
	}
}
