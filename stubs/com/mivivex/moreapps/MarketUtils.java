package com.mivivex.moreapps;

import android.app.Activity;

/**
 * STAND-IN de la librería de promoción del autor (com.mivivex.moreapps), que ningún registro
 * sirve: enlace a la página de la aplicación en la tienda.
 */
public class MarketUtils {
	/** Dirección de las páginas de aplicación de cada tienda (0 Google Play). */
	private static final String[] TIENDAS = { "https://play.google.com/store/apps/details?id=" };
	
	private static String urlWebLink;
	
	public static void initApplication(Activity activity, int tienda) {
		urlWebLink = TIENDAS[tienda] + activity.getPackageName();
	}
	
	/** Página de esta aplicación en la tienda. */
	public static String getUrlWebLink() {
		return urlWebLink;
	}
}
