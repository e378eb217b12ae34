package com.mivivex.parchis.core;

/**
 * Clase para almacenar estadísticas acumuladas de juego. La clase almacena 
 * únicamente atributos que son leídos (pueden ser escritos) desde otro
 * objeto. Por tanto, no tiene lógica.
 *
 */
public class EstadisticasTotales {

	/**
	 * Número de partidas iniciadas.
	 */
	private int partidasIniciadas;

	/**
	 * Número de partidas completadas (terminadas).
	 */
	private int partidasCompletadas;

	/**
	 * Tiempo total jugado.
	 */
	private int tiempo;

	/**
	 * Número de valores obtenidos por cada valor posible de dado.
	 */
	private int[] dados;

	/**
	 * Número de victorias obtenidas por cada color.
	 */
	private int[] victorias;

	/**
	 * Comidas acumuladas (a quien se come).
	 */
	private int[] comidas;

	/**
	 * Casillas acumuladas (por quien se avanza).
	 */
	private int[] casillas;

	/**
	 * Plain holder for totals. The arrays are stored and returned by reference, with no copy and
	 * no size check.
	 */
	public int getPartidasIniciadas() {
		return partidasIniciadas;
	}

	public void setPartidasIniciadas(int partidasIniciadas) {
		this.partidasIniciadas = partidasIniciadas;
	}

	public int getPartidasCompletadas() {
		return partidasCompletadas;
	}

	public void setPartidasCompletadas(int partidasCompletadas) {
		this.partidasCompletadas = partidasCompletadas;
	}

	public int getTiempo() {
		return tiempo;
	}

	public void setTiempo(int tiempo) {
		this.tiempo = tiempo;
	}

	public int[] getDados() {
		return dados;
	}

	public void setDados(int dados[]) {
		this.dados = dados;
	}

	public int[] getVictorias() {
		return victorias;
	}

	public void setVictorias(int[] victorias) {
		this.victorias = victorias;
	}

	public int[] getComidas() {
		return comidas;
	}

	public void setComidas(int[]  comidas) {
		this.comidas = comidas;
	}

	public int[] getCasillas() {
		return casillas;
	}

	public void setCasillas(int[] casillas) {
		this.casillas = casillas;
	}

}
