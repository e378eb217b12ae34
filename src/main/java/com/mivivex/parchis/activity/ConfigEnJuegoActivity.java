package com.mivivex.parchis.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.R;

/**
 * Configuración durante la partida: solo las opciones que la partida en curso puede cambiar.
 * Al salir de la pantalla se releen con Preferencias.cargaPreferenciasEnJuego.
 */
public class ConfigEnJuegoActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.configuracion_enjuego);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    // Reloaded on pause, so the game sees the changes whenever this screen is left or covered.
	    Preferencias.cargaPreferenciasEnJuego(this);
	}
}
