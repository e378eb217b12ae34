package com.google.android.gms.analytics;

import android.content.Context;

/**
 * STAND-IN del servicio de analítica (Google Analytics), que aquí no se puede tener: solo los
 * miembros que llama ParchisApp. Los datos no salen del dispositivo; ver Tracker.
 */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}
	
	/**
	 * This takes no tracking ID, unlike the real newTracker.
	 */
	public Tracker newTracker() {
		return new Tracker();
	}
}
