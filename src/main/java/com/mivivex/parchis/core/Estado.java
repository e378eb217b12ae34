package com.mivivex.parchis.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase utilizada para almacenar el estado del juego en cada jugada. Centraliza
 * todos los objetos "activos" del juego o que pueden activarse durante el mismo.
 * 
 */
public class Estado implements Serializable {

	/**
	 * Versión de la clase, sólo utilizada por serialización.
	 */
	private static final long serialVersionUID = -8260635502298262361L;
	
	/**
	 * Referencia al dado del juego.
	 */
	private Dado dado;

	/**
	 * Referencia al tablero de juego.
	 */
	private Tablero tablero;

	/**
	 * Referencia al objeto partida.
	 */
	private Partida partida;
	
	/**
	 * Valor de la tirada.
	 */
	private int valorTirada;

	/**
	 * Contador de seises ("6" tirados seguidos).
	 */
	private int contador6;

	/**
	 * Estadísticas de la partida.
	 */
	private Estadisticas estadisticas;

	/**
	 * Constructor del estado de juego: crea los objetos básicos (dado, tablero,
	 * partida y estadísticas).
	 * @param jugadores Jugadores de la partida
	 * @param juegoPorParejas Si se juega por parejas
	 */
	public Estado(List<Jugador> jugadores, boolean juegoPorParejas) {
		this.dado = new Dado();
		this.tablero = new Tablero();
		this.partida = new Partida(jugadores, juegoPorParejas, tablero);
		this.valorTirada = 0;
		this.contador6 = 0;
		// 4 es el máximo, el resto queda a cero
		this.estadisticas = new Estadisticas(4);
	}

	// Métodos básicos

	public Tablero getTablero() {
		return this.tablero;
	}

	public void setTablero(Tablero tablero) {
		this.tablero = tablero;
	}

	public Partida getPartida() {
		return this.partida;
	}

	public void setPartida(Partida partida) {	
		this.partida = partida;
	}	

	public Dado getDado() {
		return this.dado;
	}
	
	public void setDado(Dado dado) {
		this.dado = dado;
	}

	public int getValorTirada() {
		return valorTirada;
	}

	public void setValorTirada(int valorTirada) {
		this.valorTirada = valorTirada;
	}

	public int getContador6() {
		return contador6;
	}

	public void setContador6(int contador6) {
		this.contador6 = contador6;
	}

	public Estadisticas getEstadisticas() {
		return this.estadisticas;
	}

	@Override
	public Estado clone() {
		// clone() does not copy estadisticas; the copy keeps the fresh one built by the
		// constructor. The copied tablero is taken from the cloned partida so the two stay linked.
		Estado e = new Estado(new ArrayList<Jugador>(), false);
		e.contador6 = this.contador6;
		e.valorTirada = this.valorTirada;
		e.dado = this.dado.clone();
		e.partida = this.partida.clone();
		e.tablero = e.partida.getTablero();
		return e;
	}

	/**
	 * Método de serialización: se define un readObject especializado.
	 * @param stream
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		try {
			// The read order must match writeObject: tablero, partida, dado, valorTirada,
			// contador6, estadisticas.
			tablero = (Tablero) stream.readObject();
			partida = (Partida) stream.readObject();
			// Havemos de asociar diretamente partida e tablero: esta asociación non é serializada (para
			// evitar ter que serializar o tablero dúas veces).
			partida.setTablero(tablero);
			for (Jugador j: partida.getJugadores()) {
				// A ficha é do color correspondente, NON da pareja.
				j.setFichas(tablero.getFichas()[j.getColor()]);
				if (partida.isPorParejas() && j.isTodasEnMeta()) {
					// Suma as fichas da pareja: pero no caso especial de que este xogador xoga por ela 
					// xa que non ten nengunha ficha en xogo e pode rematar primeiro.
					j.setFichas(tablero.getFichas()[j.getPareja().getColor()]);
				}
			}
			dado = (Dado) stream.readObject();
		} catch (ClassNotFoundException e) { }
		valorTirada = stream.readInt();
		contador6 = stream.readInt();
		estadisticas = (Estadisticas) stream.readObject();
	}

	/**
	 * Método de serialización: se define un writeObject especializado.
	 * @param stream
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(this.tablero);
		stream.writeObject(this.partida);
		stream.writeObject(this.dado);
		stream.writeInt(this.valorTirada);
		stream.writeInt(this.contador6);
		stream.writeObject(this.estadisticas);
	}
	
}
