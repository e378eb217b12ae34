package com.mivivex.parchis.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Estructura principal que almacena el estado de la partida en todo momento: el tablero, las fichas, los jugadores en activo y el sistema de turnos.
 *
 */
public class Partida implements Serializable {
	
	private Jugador jugadorActual;	
	/** Última ficha movida. */
	private Ficha ultimaMovida = null;
	/** Lista de jugadores de la partida. */
	private List<Jugador> jugadores;
	/** Indica si la partida ha comenzado. */
	private boolean empezada;
	/** Indica si la partida se ha dado por terminada. */
	private boolean finalizada;
	/** Representa si la partida es por parejas. */
	private boolean porParejas;
	/** Tablero donde se desarrolla la partida, con las fichas colocadas. */
	private Tablero tablero;
	// Orden de llegada de los jugadores
	/**
	 * Contiene la clasificación de los jugadores a lo largo de la partida.
	 */
	private List<Jugador> ordenLlegada;
	
	/**
	 * Each player is handed its colour's ficha array from the board and linked back to this game.
	 */
	public Partida(List<Jugador> jugadores, boolean porParejas, Tablero tablero) {		
		this.jugadores = jugadores;
		empezada = false;
		finalizada = false;
		this.porParejas = porParejas;
		this.tablero = tablero;
		ordenLlegada = new ArrayList<>();
		// El resto se inicializa fuera de la instanciación
		for (Jugador j : jugadores) {
			// The colour is used as the index into the board's ficha arrays, so it must lie within
			// that array's bounds.
			j.setFichas(tablero.getFichas()[j.getColor()]);
			j.setPartida(this);
		}
	}
	
	/** Devuelve el jugador al que corresponde el turno. */
	public Jugador getJugadorActual() {
		return jugadorActual;
	}
	
	public void setJugadorActual(int color) {
		for (Jugador j : jugadores)
			if (j.getColor() == color) jugadorActual = j;			
	}
	
	/**
	 * Pasa el turno al siguiente jugador de la partida.
	 */
	public void avanzaTurno() {
		if (!isFinPartida()) {
			// Steps round the list in order, wrapping to 0 after the last player.
			int idx = jugadores.indexOf(jugadorActual) + 1;
			if (idx >= jugadores.size())
				idx = 0;
			jugadorActual = jugadores.get(idx);
			// Comilonas and finished players are skipped by recursion. It ends because the game is
			// not over, so some other player can still take the turn.
			if (jugadorActual.isComilona() || jugadorActual.isTodasEnMeta())
				avanzaTurno();
		}		
	}
	
	public void setFinPartida(boolean flag) {
		finalizada = flag;
	}
	
	public boolean isFinPartida() {
		// The game is over when the flag is set or when every non-comilona player has all fichas
		// in meta.
		if (!finalizada) {
            for (Jugador j : jugadores)
                if (!j.isComilona() && !j.isTodasEnMeta())
                    return false;
            return true;
        } else return true;
	}
	
	/**
	 * Obtiene el número de jugadores humanos.
	 * @return Número de jugadores humanos.
	 */
	public int getNumJugadoresHumanos() {
		int n = 0;
		for (Jugador j : jugadores)
			if (j.isHumano()) n++;
		return n;
	}
	
	public List<Jugador> getJugadores() {
		return jugadores;
	}
	
	public void setJugadores(List<Jugador> jugadores) {
		this.jugadores = jugadores;
	}
	
	/**
	 * Devuelve el objeto que contiene los datos y fichas del jugador con el color indicado.
	 * @param color Número de color asignado al jugador.
	 */
	public Jugador getJugador(int color) {
		for (Jugador jugador : jugadores)
            if (jugador.getColor() == color) return jugador;
		return null;
	}
	
	public List<Jugador> getComilonas() {
		List<Jugador> comilonas = new ArrayList<>(2);
		for (Jugador j : jugadores)
			if (j.isComilona())
				comilonas.add(j);
		return comilonas;
	}		
	
	public boolean hayComilonas() {
		return getComilonas().size() > 0;
	}
	
	/**
	 * Obtiene de la lista de jugadores la ficha comilona correspondiente
	 * al color indicado.
	 * @param color Número de color asignado al jugador.
	 * @return Jugador comilona.
	 */
	public Jugador getComilona(int color) {
		for (Jugador j : jugadores)
			if (j.isComilona() && j.getColor() == color)
				return j;
		return null;
	}
	
	/** Indica si ya hay algún ganador. */
	public boolean hayGanador() {
		return !ordenLlegada.isEmpty();
	}
	
	/**
	 * Añade un jugador al orden de llegada, indicando así el puesto en el
	 * ranking del jugador.
	 * @param ganador El jugador que ha llegado a meta.
	 */
	public void addOrdenLlegada(Jugador ganador) {
		ordenLlegada.add(ganador);
	}
	
	/** Devuelve el jugador ganador de la partida. */
	public Jugador getGanador() {
		return hayGanador()?ordenLlegada.get(0):null;
	}
	
	/**
	 * Obtiene la posición en el ranking de un jugador a su llegada a meta.
	 * @param jugador El jugador cuya posición nos interesa conocer.
	 * @return Puesto en el ranking del jugador.
	 */
	public int getPuestoLlegada(Jugador jugador) {
		for (int i = 0; i < ordenLlegada.size(); i++)
			if (ordenLlegada.get(i).getColor() == jugador.getColor())
				return i+1;
		return 0;		
	}
	
	/** Obtiene la posición de la pareja en el ranking del modo por parejas. */
	public int getPuestoLlegadaPareja(Jugador jugador) {
		// Both partners must have arrived; the team's place is the better of the two. For example,
		// places 2 and 4 give 2; one missing gives 0.
		int pos1 = 0, pos2 = 0;
		for (int i = 0; i < ordenLlegada.size(); i++)
			if (ordenLlegada.get(i).getColor() == jugador.getColor())
                pos1 = i+1;
            else if (ordenLlegada.get(i).getColor() == jugador.getPareja().getColor())
                pos2 = i+1;
		return (pos1 > 0 && pos2 > 0)?Math.min(pos1, pos2):0;
	}		
	
	public void setUltimaMovida(Ficha ultimaMovida) {
		this.ultimaMovida = ultimaMovida;
	}
	
	/**
	 * Comprueba si la última ficha movida está en una casilla normal y es
	 * del jugador actual (o de su pareja, si juega con sus fichas) y, en
	 * ese caso, la envía a casa.
	 * @return Verdadero si se ha enviado a casa la última ficha movida.
	 */
	public boolean ultimaMovidaAcasa() {
		// The last ficha moved goes home only if it stands on a normal square and belongs to the
		// current player, or to the partner when the player is using the partner's fichas.
		if (ultimaMovida != null && ultimaMovida.getCasilla().isNormal() &&
			(ultimaMovida.getColor() == jugadorActual.getColor() ||
			jugadorActual.isJugandoConFichaPareja() &&
			ultimaMovida.getColor() == jugadorActual.getPareja().getColor())) {
			ultimaMovida.comida();
			return true;
		} else return false;
	}	
	
	/**
	 * ¿La partida ha comenzado?
	 * @return true si la partida se encuentra en curso,
	 * false si todavía no se ha comenzado.
	 */
	public boolean isEmpezada() {
		return empezada;
	}
	
	public void setEmpezada(boolean empezada) {
		this.empezada = empezada;
	}
	
	public Tablero getTablero() {
		return tablero;
	}
	
	public void setTablero(Tablero tablero) {
		this.tablero = tablero;
	}

	public boolean isPorParejas() {
		return porParejas;
	}
	
	/** En caso de que la partida sea por parejas, devuelve la pareja del jugador indicado. */
	public Jugador getPareja(Jugador jugador) {
		Jugador pareja = null;
		if (porParejas)
			switch (jugador.getColor()) {
				case Ficha.ROJA: pareja = getJugador(Ficha.AMARILLA); break;
				case Ficha.AZUL: pareja = getJugador(Ficha.VERDE); break;
				case Ficha.AMARILLA: pareja = getJugador(Ficha.ROJA); break;
				case Ficha.VERDE: pareja = getJugador(Ficha.AZUL); break;
			}			
		return pareja;
	}
	
	public Partida clone() {		
		List<Jugador> copiaJugadores = new ArrayList<>();
		for (Jugador j : jugadores)
			copiaJugadores.add(j.clone());
		// Cloned players are rebound to the cloned board's fichas by the constructor;
		// ultimaMovida, ordenLlegada and finalizada are not copied.
		Partida p = new Partida(copiaJugadores, porParejas, tablero.clone());
		p.setJugadorActual(getJugadorActual().getColor());
		p.setEmpezada(empezada);
		return p;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeObject(getJugadores());
        // Throws NullPointerException if no current player has been set.
        stream.writeInt(getJugadorActual().getColor());
        // The ranking is written as colours and resolved back to the deserialized players when
        // read.
        stream.writeInt(ordenLlegada.size());
        for (Jugador j : ordenLlegada)
        	stream.writeInt(j.getColor());
        stream.writeBoolean(porParejas);
        stream.writeBoolean(empezada);
    }

	private void readObject(ObjectInputStream stream) throws IOException {
		try {
			// The field order here must match writeObject exactly.
			jugadores = (List<Jugador>)stream.readObject();
		} catch (ClassNotFoundException e) {}
		// Fichas and tablero are not restored here, so the players still need setFichas and the
		// game needs setTablero afterwards.
		for (Jugador j : jugadores)
	        j.setPartida(this);
        setJugadorActual(stream.readInt());
        int numLlegados = stream.readInt();
        ordenLlegada = new ArrayList<>(numLlegados);
        for (int i = 0; i < numLlegados; i++)
        	ordenLlegada.add(getJugador(stream.readInt()));
        porParejas = stream.readBoolean();
        empezada = stream.readBoolean();
	}
	
}
