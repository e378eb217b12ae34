package com.mivivex.parchis;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Aplicación: envía las estadísticas de uso (pantallas, eventos y duración de las partidas).
 */
public class ParchisApp extends Application {
	private Tracker tracker;
	
	/**
	 * One tracker for the whole app, created on first use.
	 */
	private Tracker getTracker() {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker();
		}
		return tracker;
	}
	
	/** Registra la pantalla que se muestra (null para la pantalla de título). */
	public void sendView(String pantalla) {
		// The screen name stays set on the tracker, so later events and timings also carry it.
		getTracker().setScreenName(pantalla);
		getTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	public void sendEvent(String categoria, String accion) {
		// The same event, with no label.
		sendEvent(categoria, accion, null);
	}
	
	public void sendEvent(String categoria, String accion, String etiqueta) {
		getTracker().send(new HitBuilders.EventBuilder(categoria, accion).setLabel(etiqueta).build());
	}
	
	/** Registra la duración de una partida, en milisegundos. */
	public void sendTiming(long ms) {
		// Always category "Partida" and variable "Duracion"; only the milliseconds vary.
		getTracker().send(new HitBuilders.TimingBuilder("Partida", "Duracion", ms).build());
	}
}
