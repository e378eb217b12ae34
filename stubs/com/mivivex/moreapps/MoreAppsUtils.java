package com.mivivex.moreapps;

import android.app.Activity;

/**
 * STAND-IN de la librería de promoción del autor (com.mivivex.moreapps), que ningún registro
 * sirve. Las novedades vienen de un servidor del autor que aquí no se puede tener, así que no
 * hay ninguna que mostrar.
 */
public class MoreAppsUtils {
	/** Tema de los diálogos de la librería. */
	public static int dialogTheme;
	
	public static void showNovedades(Activity activity, AppClickListener listener) {
	}
}
