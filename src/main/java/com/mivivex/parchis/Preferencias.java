/*
 * Holds the game's settings in static fields that the whole app shares, and syncs them with the
 * default SharedPreferences. cargaPreferencias fills every setting from storage.
 * cargaPreferenciasEnJuego refreshes only the sound, display and automation options.
 * guardarPreferenciasNuevaPartida writes back the player types, difficulty and pairs mode. Until
 * cargaPreferencias runs, fields without an initializer keep the Java defaults of false or 0.
 */
package com.mivivex.parchis;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivivex.parchis.core.Jugador;
import com.mivivex.parchis.core.ia.IA;

public abstract class Preferencias {
			
	// Modalidad
	public static String fichaRoja = Jugador.HUMANO;
	public static String fichaVerde = Jugador.AUTOMATICO;
	public static String fichaAmarilla = Jugador.AUTOMATICO;
	public static String fichaAzul = Jugador.AUTOMATICO;
	/**
	 * Kept in storage as a string and parsed to an int when loaded; the loaded default is
	 * IA.FACIL.
	 */
	public static int dificultad;
	/**
	 * None of the three methods below reads or writes this field, so it keeps its initial value of
	 * 4 unless something outside this class changes it.
	 */
	public static int fichasJugador = 4;
	public static boolean porParejas = false;
	
	public static boolean sonidos;
	/**
	 * Also stored as a string and parsed on load; the loaded default is 1.
	 */
	public static int mostrarMensajes;
	public static boolean modoRapido;
	public static boolean alternarBotones;
	public static boolean tirarAlAgitar;
	public static boolean vibracion;
	
	public static boolean autoTirar;
	public static boolean autoMover;
	
	// Reglas
	public static boolean atravesarBarrera;
	public static boolean fichasPrimeraCasilla;
	public static boolean saca2deCasa;
	public static boolean empezar1fuera;
	public static int casillasMeterCasa;
	public static int casillasComer;
	public static int dadoSacarCasa;
	public static int dadoVolverTirar;
	public static int dadoAbrirBarrera;
	public static int numeroSeisACasa;
	public static int dadoSeisTodasFuera;
	
	public static void cargaPreferencias(Context ctx) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		// Modalidad
		fichaRoja = prefs.getString("ficha_roja", Jugador.HUMANO);
		fichaVerde = prefs.getString("ficha_verde", Jugador.AUTOMATICO);
		fichaAmarilla = prefs.getString("ficha_amarilla", Jugador.AUTOMATICO);
		fichaAzul = prefs.getString("ficha_azul", Jugador.AUTOMATICO);
		// Integer.valueOf throws NumberFormatException if the stored string is not a number, and
		// that aborts the rest of the load.
		dificultad = Integer.valueOf(prefs.getString("dificultad", String.valueOf(IA.FACIL)));
		sonidos = prefs.getBoolean("sonido", true);
		porParejas = prefs.getBoolean("por_parejas", false);
		mostrarMensajes = Integer.valueOf(prefs.getString("mostrar_mensajes", "1"));
		modoRapido = prefs.getBoolean("modo_rapido", false);
		alternarBotones = prefs.getBoolean("alternar_botones", false);
		tirarAlAgitar = prefs.getBoolean("tirar_al_agitar", false);
		vibracion = prefs.getBoolean("vibracion", false);
				
		// Automatizacion
		autoTirar = prefs.getBoolean("auto_tirar", false);
		autoMover = prefs.getBoolean("auto_mover", false);
		
		// Reglas
		atravesarBarrera = prefs.getBoolean("atravesar_barrera", false);
		fichasPrimeraCasilla = prefs.getBoolean("dos_fichas_primera_casilla", true);
		saca2deCasa = prefs.getBoolean("saca_2_casa", true);
		empezar1fuera = prefs.getBoolean("empezar_1_fuera", false);
		// The rule values are read with getInt, so they must have been stored as ints; a value
		// saved under these keys as a string would throw ClassCastException.
		casillasMeterCasa = prefs.getInt("casillas_meter_casa", 10);
		casillasComer = prefs.getInt("casillas_comer", 20);
		dadoSacarCasa = prefs.getInt("dado_sacar_casa", 5);
		dadoVolverTirar = prefs.getInt("dado_volver_tirar", 6);
		dadoAbrirBarrera = prefs.getInt("dado_abrir_barrera", 6);
		dadoSeisTodasFuera = prefs.getInt("dado_seis_todas_fuera", 7);
		numeroSeisACasa = prefs.getInt("numero_seis_a_casa", 2);

	}
	
	/**
	 * Refreshes only the options that can change mid-game; player types, difficulty, pairs mode
	 * and every rule keep the values from the last cargaPreferencias.
	 */
	public static void cargaPreferenciasEnJuego(Context ctx) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
				
		// Modalidad
		sonidos = prefs.getBoolean("sonido", true);
		mostrarMensajes = Integer.valueOf(prefs.getString("mostrar_mensajes", "1"));
		modoRapido = prefs.getBoolean("modo_rapido", false);
		alternarBotones = prefs.getBoolean("alternar_botones", false);
		tirarAlAgitar = prefs.getBoolean("tirar_al_agitar", false);
		vibracion = prefs.getBoolean("vibracion", false);
				
		// Automatizacion
		autoTirar = prefs.getBoolean("auto_tirar", false);
		autoMover = prefs.getBoolean("auto_mover", false);
		
	}
	
	/**
	 * Persists only the choices made for a new game; display options and rules are not written
	 * here.
	 */
	public static void guardarPreferenciasNuevaPartida(Context ctx) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
			
		// Modalidad
		edit.putString("ficha_roja", fichaRoja);
		edit.putString("ficha_azul", fichaAzul);
		edit.putString("ficha_amarilla", fichaAmarilla);
		edit.putString("ficha_verde", fichaVerde);
		// Written as a string so that getString followed by Integer.valueOf in cargaPreferencias
		// can read it back.
		edit.putString("dificultad", String.valueOf(dificultad));
		edit.putBoolean("por_parejas", porParejas);
		
		// commit writes synchronously before returning, and its success flag is not checked.
		edit.commit();
	}

}
