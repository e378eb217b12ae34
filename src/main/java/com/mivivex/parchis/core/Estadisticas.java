package com.mivivex.parchis.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Per-game counters. Every colour is used as an array index, so colours must lie in
 * 0..numJugadores-1.
 */
public class Estadisticas implements Serializable {

	/**
	 * Versión de la clase, sólo utilizada por serialización.
	 */
	private static final long serialVersionUID = 2091071315075149669L;

	/**
	 * Número de dados de cada color (cara 1-6) durante la partida. Se dimensiona en
	 * [numJugadores][6].
	 */
	private int[][] dados;

	/**
	 * Número de comidas (color comedor y comido).
	 */
	private int[][] comidas;

	/**
	 * Número de casillas recorridas por cada jugador.
	 */
	private int[] casillas;

	/**
	 * Instante (en milisegundos) en que comenzó a jugarse la partida.
	 */
	private long comienzo;

	/**
	 * Inicializa arrays y variables básicas.
	 * @param numJugadores Número de colores-jugadores (para dimensionar arrays)
	 */
	public Estadisticas(int numJugadores) {
		this.dados = new int[numJugadores][6];
		this.comidas = new int[numJugadores][numJugadores];
		this.casillas = new int[numJugadores];
		this.comienzo = System.currentTimeMillis();
	}

	/**
	 * Añade al contador del dado indicado del jugador también indicado
	 * @param color Color de jugador del dado
	 * @param dado Cara del dado
	 */
	public void addDado(int color, int dado) {
		// Faces run from 1 to 6 but are stored at 0..5. A face of 0 or 7 throws
		// ArrayIndexOutOfBoundsException.
		this.dados[color][dado-1]++;
	}

	/**
	 * Añade a un contador del color comedor y comido.
	 * @param colorComedora Color del jugador que come
	 * @param colorComida Color de la ficha comida
	 */
	public void addComida(int colorComedora, int colorComida) {
		this.comidas[colorComedora][colorComida]++;
	}

	/**
	 * Añade al número de casillas recorridas del color indicado el número también indicado.
	 * @param color Color de la ficha avanzada
	 * @param numCasillas Número de casillas avanzadas
	 */
	public void addCasillas(int color, int numCasillas) {
		this.casillas[color] += numCasillas;
	}

	/**
	 * @return Repeticiones de cada cara de dado (segundo índice) por colores (primer índice).
	 */
	public int[][] getDados() {
		return this.dados;
	}

	/**
	 * @return Repeticiones de comidas con quien come (primer índice) y quien es comido (segundo índice).
	 */
	public int[][] getComidas() {
		return this.comidas;
	}

	/**
	 * @return Número de casillas avanzadas por cada jugador
	 */
	public int[] getCasillas() {
		return this.casillas;
	}

	/**
	 * Devuelve el tiempo en milisegundos jugado.
	 * @return Tiempo transcurrido en milisegundos
	 */
	public long getTiempoTranscurrido() {
		return System.currentTimeMillis() - this.comienzo;
	}

	/**
	 * Devuelve el tiempo invertido en formato legible.
	 * @return Tiempo invertido formateado en cadena de texto
	 */
	public String getTiempoTranscurridoString() {
		return timeToHumanReadable(getTiempoTranscurrido());
	}
	
	/**
	 * Convierte un número de milisegundos en un texto en formato entendible (horas
	 * min' segs")
	 * @param ms
	 * @return
	 */
	public static String timeToHumanReadable(long ms) {
		// Las horas se cogen aparte porque no es algo muy habitual:
		String seg = String.valueOf(ms / 1000 % 60);
		// Seconds and minutes are padded to two digits. For example, 3725000 ms gives 1h 02' 05".
		if (seg.length() == 1) {
			seg = "0" + seg;
		}
		String min = String.valueOf(ms / 60000 % 60);
		if (min.length() == 1) {
			min = "0" + min;
		}
		// Hours are not wrapped at 24. There is no days field, so for example 90000000 ms gives
		// 25h.
		int horas = (int) (ms / 60000 / 60);
		StringBuffer sb = new StringBuffer();
		if (horas > 0) {
			sb.append(horas + "h ");
		}
		sb.append(min + "' ");
		sb.append(seg + "\" ");
		return sb.toString();
	}
	
	/**
	 * Método de serialización: se define un writeObject especializado.
	 * @param stream
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// The elapsed time is saved, not the start time, so time spent while the game is stored
		// does not count as play.
		stream.writeObject(dados);
		stream.writeObject(comidas);
		stream.writeObject(casillas);
		// Sólo se saca el tiempo
		stream.writeLong(System.currentTimeMillis() - comienzo);
	}

	/**
	 * Método de serialización: se define un readObject especializado.
	 * @param stream
	 */
	private void readObject(ObjectInputStream stream) throws Exception {
		dados = (int[][]) stream.readObject();
		comidas = (int[][]) stream.readObject();
		casillas = (int[]) stream.readObject();
		// Hay que reconstituir el inicio, que será ms más atrás
		comienzo = System.currentTimeMillis() - stream.readLong();
	}
}
