package com.mivivex.parchis.core.engine;

public interface EngineMovimientoListener {
	
	/**
	 * La ficha se ha movido y ha comido a otra
	 * @param puede20 : Puede contar las casillas por comer
	 * @param tiraOtraVez : Tiene que tirar, ha sacado un 6 y nadie puede avanzar 20
	 * (Para que se ejecute el flujo de jugador automatico
	 */
	public void onFichaComida(boolean puede20, boolean tiraOtraVez);
	
	/**
	 * Called after the player's last piece reaches the goal in pairs mode, just after switching to
	 * the partner's pieces.
	 */
	public void onJuegaConPareja(boolean puede10, boolean tiraOtraVez);
	
	/**
	 * La ficha ha entrado en meta
	 * @param puede10 : Puede contar las casillas por meter en casa
	 * @param ganador : El jugador ha metido todas y es el primero en terminar
	 * @param tiraOtraVez : Tiene que tirar, ha sacado un 6 y nadie puede contar las casillas
	 * (Para que se ejecute el flujo de jugador automatico
	 */
	public void onFichaEnMeta(boolean puede10, boolean ganador, boolean tiraOtraVez);
	
	/**
	 * La ficha se ha movido y puede volver a tirar (no ha comido ni ha entrado en META)
	 */
	public void onTiraOtraVez();
	
	/**
	 * La ficha se ha movido y no puede volver a tirar, pero no ha terminado todavia
	 */
	public void onAvanzaTurno();

}
