/*
 * Player-selection screen shown before a new game. It preloads each colour's player type and the
 * difficulty from stored preferences. When play is pressed, it writes the choices back, turns off
 * pairs mode if any seat is not human or automatic, and saves the preferences. If an unfinished
 * game exists in memory or as the "partida_guardada" file, that game's statistics are recorded as
 * finished and the file is deleted. It then resets the game, sends analytics events, opens
 * ParchisActivity and closes itself.
 */
package com.mivivex.parchis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mivivex.parchis.AdmobManager;
import com.mivivex.parchis.Juego;
import com.mivivex.parchis.ParchisApp;
import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.R;
import com.mivivex.parchis.ToggleButtonGroup;
import com.mivivex.parchis.Utils;
import com.mivivex.parchis.core.Jugador;

public class SeleccionJugadoresActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.seleccion_jugadores);
		
		// Flags to the ad manager that a game has been played.
		AdmobManager.getInstance().setPartidaJugada(true);
		
		Preferencias.cargaPreferencias(this);
		((ToggleButtonGroup) this.findViewById(R.id.radioGroupRoja)).setSelectedValue(Preferencias.fichaRoja);
	    ((ToggleButtonGroup) this.findViewById(R.id.radioGroupAzul)).setSelectedValue(Preferencias.fichaAzul);
	    ((ToggleButtonGroup) this.findViewById(R.id.radioGroupAmarilla)).setSelectedValue(Preferencias.fichaAmarilla);
	    ((ToggleButtonGroup) this.findViewById(R.id.radioGroupVerde)).setSelectedValue(Preferencias.fichaVerde);
	    ((ToggleButtonGroup) this.findViewById(R.id.radioGroupDificultad)).setSelectedValue(Integer.valueOf(Preferencias.dificultad));
 	}
	
	public void jugarHandler(View v) {
		Preferencias.fichaRoja = ((ToggleButtonGroup) this.findViewById(R.id.radioGroupRoja)).getSelectedValue();
	    Preferencias.fichaAzul = ((ToggleButtonGroup) this.findViewById(R.id.radioGroupAzul)).getSelectedValue();
	    Preferencias.fichaAmarilla = ((ToggleButtonGroup) this.findViewById(R.id.radioGroupAmarilla)).getSelectedValue();
	    Preferencias.fichaVerde = ((ToggleButtonGroup) this.findViewById(R.id.radioGroupVerde)).getSelectedValue();
	    Preferencias.dificultad = ((ToggleButtonGroup) this.findViewById(R.id.radioGroupDificultad)).getSelectedValueInteger();
	    
	    // Pairs mode needs four human or automatic players ("3" greedy, "0" none)
	    if (Preferencias.porParejas && (Jugador.COMILONA.equals(Preferencias.fichaRoja) || Jugador.NINGUNO.equals(Preferencias.fichaRoja) ||
	    		Jugador.COMILONA.equals(Preferencias.fichaAzul) || Jugador.NINGUNO.equals(Preferencias.fichaAzul) ||
	    		Jugador.COMILONA.equals(Preferencias.fichaAmarilla) || Jugador.NINGUNO.equals(Preferencias.fichaAmarilla) ||
	    		Jugador.COMILONA.equals(Preferencias.fichaVerde) || Jugador.NINGUNO.equals(Preferencias.fichaVerde))) {
	    	// Example: with pairs mode on and green set to none, pairs mode is switched off here
	    	// and a long toast tells the player. This happens before the preferences are saved, so
	    	// the false value is stored too.
	    	Preferencias.porParejas = false;	    		
	    	Toast.makeText(this, R.string.conf_por_parejas_desactivado, Toast.LENGTH_LONG).show();
	    }
	    
	    // Saved after the pairs check so the new game starts with consistent settings.
	    Preferencias.guardarPreferenciasNuevaPartida(this);
	    
	    // A game can be in memory, on disk, or both. If it exists only on disk, it is loaded first
	    // so its statistics can still be recorded before it is discarded.
	    boolean partidaEnDisco = Utils.existeFichero("partida_guardada", this);
	    if (Juego.hayPartida() || partidaEnDisco) {
	    	if (!Juego.hayPartida() && partidaEnDisco) {
	    		Juego.getInstance().cargar(this);
	    	}
	    	
	    	Utils.guardaEstadisticasFinalPartida(this, Juego.getInstance().getEstado().getEstadisticas());
			// Deleting the file stops the title screen from offering to resume the abandoned game.
			deleteFile("partida_guardada");
	    }
	    
	    // The reset comes after the old game's statistics are saved; resetting earlier would
	    // record the new, empty state instead.
	    Juego.getInstance().reset();
	    
	    sendAnalytics();
	    Intent intPrincipal = new Intent(this, ParchisActivity.class);
	    startActivity(intPrincipal);
	    // Finishing removes this screen from the back stack, so backing out of the game does not
	    // return here.
	    finish();
	}
	
	private void sendAnalytics() {
		ParchisApp app = (ParchisApp) getApplication();
		  
		// Each seat adds to at most one counter. Seats set to none are not counted, so the
		// "Jugadores_" total covers only active players. Example: human, automatic, none, greedy
		// send Jugadores_3, Humanos_1, Automaticos_1 and Comilonas_1.
		int numHumanos = 0, numAuto = 0, numComilonas = 0;
		if (Jugador.HUMANO.equals(Preferencias.fichaRoja)) numHumanos++;
		if (Jugador.HUMANO.equals(Preferencias.fichaAzul)) numHumanos++;
		if (Jugador.HUMANO.equals(Preferencias.fichaAmarilla)) numHumanos++;
		if (Jugador.HUMANO.equals(Preferencias.fichaVerde)) numHumanos++;
		
		if (Jugador.AUTOMATICO.equals(Preferencias.fichaRoja)) numAuto++;
		if (Jugador.AUTOMATICO.equals(Preferencias.fichaAzul)) numAuto++;
		if (Jugador.AUTOMATICO.equals(Preferencias.fichaAmarilla)) numAuto++;
		if (Jugador.AUTOMATICO.equals(Preferencias.fichaVerde)) numAuto++;
		
		if (Jugador.COMILONA.equals(Preferencias.fichaRoja)) numComilonas++;
		if (Jugador.COMILONA.equals(Preferencias.fichaAzul)) numComilonas++;
		if (Jugador.COMILONA.equals(Preferencias.fichaAmarilla)) numComilonas++;
		if (Jugador.COMILONA.equals(Preferencias.fichaVerde)) numComilonas++;
		
		app.sendEvent("Partida", "Jugadores_"+(numHumanos+numAuto+numComilonas));
		if (numHumanos > 0) app.sendEvent("Partida", "Humanos_"+numHumanos);
		if (numAuto > 0) app.sendEvent("Partida", "Automaticos_"+numAuto);
		if (numComilonas > 0) app.sendEvent("Partida", "Comilonas_"+numComilonas);
		
		if (Preferencias.porParejas) app.sendEvent("Partida", "Por parejas");
		
		// dificultad is used as an index into the tipos_ia_entries array, so it must be inside
		// that array's bounds.
		app.sendEvent("Partida", "Dificultad", getResources().getStringArray(R.array.tipos_ia_entries)[Preferencias.dificultad]);
	}
}
