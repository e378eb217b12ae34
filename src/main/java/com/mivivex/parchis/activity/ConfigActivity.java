/*
 * Shows the game settings screen loaded from an XML resource and defines the preference keys that
 * other code reads. Each list setting's summary is kept showing its chosen entry. A shared
 * listener on the four seat preferences rejects any player-type change that would leave fewer than
 * two human or automatic players, and turns off pairs mode when a change is accepted. Summaries
 * are updated while the activity listens for preference changes; it registers in onCreate and
 * onResume and unregisters in onPause.
 */
package com.mivivex.parchis.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.mivivex.parchis.R;
import com.mivivex.parchis.core.Jugador;

public class ConfigActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String FICHA_ROJA = "ficha_roja";
	public static final String FICHA_AZUL = "ficha_azul";
	public static final String FICHA_AMARILLA = "ficha_amarilla";
	public static final String FICHA_VERDE = "ficha_verde";
	
	public static final String DIFICULTAD = "dificultad";
	public static final String POR_PAREJAS = "por_parejas";
	
	public static final String TIRAR_AL_AGITAR = "tirar_al_agitar";
	public static final String AUTO_TIRAR = "auto_tirar";
	public static final String AUTO_MOVER = "auto_mover";

	public static final String MODO_RAPIDO = "modo_rapido";
	public static final String SONIDOS = "sonido";
	public static final String VIBRACION = "vibracion";
	public static final String MOSTRAR_MENSAJES = "mostrar_mensajes";
	public static final String ALTERNAR_BOTONES = "alternar_botones";
	/**
	 * Integer levels for the MOSTRAR_MENSAJES setting, from no messages up to everyone's messages.
	 */
	public static final int MOSTRAR_MENSAJES_NINGUNO = 0;
	public static final int MOSTRAR_MENSAJES_MIOS = 1;
	public static final int MOSTRAR_MENSAJES_TODOS = 2;

	public static final String FICHAS_PRIMERA_CASILLA = "dos_fichas_primera_casilla";
	public static final String DADO_SACAR_CASA = "dado_sacar_casa";
	public static final String NUMERO_SEIS_A_CASA = "numero_seis_a_casa";
	public static final String ATRAVESAR_BARRERA = "atravesar_barrera";
	public static final String EMPEZAR_1_FUERA = "empezar_1_fuera";
	public static final String SACA_2_CASA = "saca_2_casa";
	public static final String DADO_ABRIR_BARRERA = "dado_abrir_barrera";
	public static final String DADO_VOLVER_TIRAR = "dado_volver_tirar";
	public static final String DADO_SEIS_TODAS_FUERA = "dado_seis_todas_fuera";
	public static final String CASILLAS_METER_CASA = "casillas_meter_casa";
	public static final String CASILLAS_COMER = "casillas_comer";
	public static final String COMILONAS = "comilonas";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.configuracion);
	    TipoJugadorPreferenceChangeListener tipoJugadorListener = new TipoJugadorPreferenceChangeListener();
	    // One listener instance serves all four seat keys, because it has to see every seat to
	    // count the players. Each key must exist in R.xml.configuracion, since findPreference
	    // returns null for an unknown key and the result is used unchecked.
	    for (String key : new String[] { FICHA_ROJA, FICHA_AZUL, FICHA_AMARILLA, FICHA_VERDE })
	    	findPreference(key).setOnPreferenceChangeListener(tipoJugadorListener);
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    
	    ListPreference mostrarMensajes = (ListPreference) findPreference(ConfigActivity.MOSTRAR_MENSAJES);
	    // The change callback only runs after a value changes, so the summary for this list is set
	    // here to show the stored entry when the screen opens or comes back.
	    mostrarMensajes.setSummary(mostrarMensajes.getEntry());
	    
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // The key may name a checkbox or another non-list preference; instanceof is also false for
        // null, so keys not on this screen are skipped.
        Preference pref = findPreference(key);
               
        if (pref instanceof ListPreference) {
            pref.setSummary(((ListPreference) pref).getEntry());
        }
    }

    /**
     * Returning false from onPreferenceChange leaves the stored value as it was, which is how an
     * invalid seat choice is refused.
     */
    class TipoJugadorPreferenceChangeListener implements Preference.OnPreferenceChangeListener {	
		// 1 if the player is human ("1") or automatic ("2"), 0 otherwise
		private int esHumanoOAutomatico(String key) {
			ListPreference listPref = (ListPreference) findPreference(key);
			return (listPref.getValue().equals(Jugador.HUMANO) || listPref.getValue().equals(Jugador.AUTOMATICO)) ? 1 : 0;
		}
		
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean result = false;
			
			// Switching a seat to human or automatic can only keep or raise the count of active
			// players, so it is accepted without counting.
			if (newValue.equals(Jugador.HUMANO) || newValue.equals(Jugador.AUTOMATICO)) {
				result = true;
			} else {
				// The preference being changed still holds its old value here and its new value
				// counts nothing, so what remains after the change is the count less its own.
				if (esHumanoOAutomatico(FICHA_ROJA) + esHumanoOAutomatico(FICHA_AZUL) +
						esHumanoOAutomatico(FICHA_AMARILLA) + esHumanoOAutomatico(FICHA_VERDE) -
						esHumanoOAutomatico(preference.getKey()) >= 2) {
					// Example: red human, blue automatic, yellow none and green greedy give
					// 1+1+0+0 = 2. Changing blue to none gives 2-1 = 1, which is refused. With
					// three humans and green none, changing yellow to greedy gives 3-1 = 2, which
					// is accepted.
					result = true;
					// Any accepted change to a type that is neither human nor automatic clears
					// pairs mode.
					CheckBoxPreference porParejasPref = (CheckBoxPreference) findPreference(POR_PAREJAS);
					if (porParejasPref.isChecked()) {
						porParejasPref.setChecked(false);
					}
				} else {
					result = false;
					// The change is refused and a short toast explains that at least two players
					// are needed.
					Toast.makeText(preference.getContext(), R.string.conf_msg_minimo2jugadores, Toast.LENGTH_SHORT).show();
				}
			}
			
			return result;
		}
    }
}
