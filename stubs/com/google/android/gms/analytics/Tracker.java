package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN del rastreador de Google Analytics: guarda y escribe en el log cada envío en lugar
 * de mandarlo al servidor.
 */
public class Tracker {
	/** Envíos hechos por la aplicación, en orden. */
	public static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private String pantalla;
	
	public void setScreenName(String pantalla) {
		this.pantalla = pantalla;
	}
	
	public void send(Map<String, String> hit) {
		hit.put("pantalla", pantalla);
		hits.add(hit);
		Log.i("Analytics", hit.toString());
	}
}
