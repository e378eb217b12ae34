package com.mivivex.parchis;

import com.mivivex.moreapps.AppClickListener;

/**
 * Registra como evento de estadísticas la pulsación de una aplicación promocionada, con el
 * origen de la promoción como etiqueta.
 */
public class AppAdStatsClickListener implements AppClickListener {
	private ParchisApp parchisApp;
	private String origen;
	
	public AppAdStatsClickListener(ParchisApp parchisApp, String origen) {
		this.parchisApp = parchisApp;
		this.origen = origen;
	}
	
	@Override
	public void onAppClick(String app) {
		// The category is always "Promocion". The action is the app pressed and the label is the
		// origin given at construction.
		parchisApp.sendEvent("Promocion", app, origen);
	}
}
