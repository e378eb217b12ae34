package com.mivivex.moreapps;

/**
 * STAND-IN de la librería de promoción del autor (com.mivivex.moreapps), que ningún registro
 * sirve: aviso de la pulsación de una aplicación promocionada.
 */
public interface AppClickListener {
	public void onAppClick(String app);
}
