package com.mivivex.parchis.core;

import com.mivivex.parchis.FichaPintable;
import com.mivivex.parchis.core.ia.IA;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Participante en la partida. Pueden ser jugadores humanos o juagdores
 * automáticos.
 */
public class Jugador implements Serializable {
	
	/**
	 * Player kinds as string codes; the class itself keeps them as the two booleans automatico and
	 * comilona.
	 */
	public static final String AUTOMATICO = "2";
	public static final String HUMANO = "1";
	public static final String NINGUNO = "0";
	public static final String COMILONA = "3";
	
	private FichaPintable[] fichas;
	private Partida partida;
	private int ultimaTirada;
	private int color;
	private IA ia;
	private boolean automatico;
	private boolean comilona;
	
	public Jugador(int color, IA ia) {
		this.color = color;
		this.ia = ia;
		// A player counts as automatic exactly when it has an IA; setIa afterwards does not update
		// this flag.
		automatico = ia != null;
		comilona = false;
	}
	
	public Jugador(int color) {
		this(color, null);
	}	
	
	/**
	 * A comilona player is never automatic and never human, since isHumano excludes both flags.
	 */
	public Jugador(int color, boolean comilona) {
		this(color, null);
		this.comilona = comilona;
	}
	
	public boolean isAutomatico() {
		return automatico;
	}
	
	public boolean isHumano() {
		return !(automatico || comilona);
	}
	
	public boolean isComilona() {
		return comilona;
	}
	
	public FichaPintable[] getFichas() {
		return fichas;
	}
	
	/**
	 * ¿El jugador tiene todas las fichas fuera de casa?
	 */
	public boolean isTodasFichasFuera() {
		// Fichas in a salida square count as being at home, so this is false while any ficha is
		// still there.
		for (int i = 0; i<fichas.length; i++)
			// Si alguna ficha del jugador está en casa, no están todas fuera
			if (fichas[i].getCasilla().isSalida()) return false;
		return true;
	}
	
	/**
	 * ¿El jugador tiene todas las fichas en casa?
	 */
	public boolean isTodasFichasEnCasa() {
		for (int i=0; i<fichas.length; i++)
			if (!fichas[i].getCasilla().isSalida()) return false;
		return true;
	}
	
	/**
	 * ¿El jugador tiene todas las fichas en meta? 
	 * @return Verdadero si el jugador ha conseguido llevar todas sus
	 * fichas a meta y, por lo tanto, ha terminado la partida.
	 */
	public boolean isTodasEnMeta() {
		for (int i = 0; i<fichas.length; i++)
			// Si alguna ficha del jugador no está en meta, no están todas en meta
			if (!fichas[i].getCasilla().isMeta()) return false;
		return true;
	}
	
	/**
	 * ¿El jugador va con la ficha de su pareja?
	 */
	public boolean isJugandoConFichaPareja() {
		// True after cambiaFichasPareja, when fichas points at the partner's array while color
		// stays the player's own.
		return color != fichas[0].getColor();
	}
	
	/**
	 * ¿Puede el jugador sacar una ficha de casa?
	 */
	public boolean puedeSalirDeCasa() {
		// Only fichas[0] is asked whether a ficha can leave home; the check is taken as holding
		// for the whole set.
		return !isTodasFichasFuera() && fichas[0].puedeSalirDeCasa();
	}
	
	/**
	 * Devuelve la ficha que actualmente está en casa.
	 * @return La ficha que no ha salido de casa. 
	 */
	public Ficha getFichaEnCasa() {
		for (int i = 0; i<fichas.length; i++)
			if (fichas[i].isEnCasa()) return fichas[i];
		return null;		
	}
	
	/**
	 * Obtiene las fichas que pueden asegurarse si se mueven. 
	 * @param numCasillas Número de casillas a avanzar.
	 * @return Lista de fichas que quedarían en estado seguro.
	 */
	public List<Ficha> getFichasPuedenAsegurarse(int numCasillas) {
		List<Ficha> fichasPuedenAsegurarse = new ArrayList<Ficha>();
		for (Ficha ficha : fichas) {
			if (ficha.isAsegurable(numCasillas))
				fichasPuedenAsegurarse.add(ficha);
		}
		return fichasPuedenAsegurarse;
	}
	
	/**
	 * Obtiene las fichas que pueden ser movidas a la siguiente posición. 
	 * @param numCasillas Número de casillas a avanzar.
	 * @return Lista de fichas que pueden moverse.
	 */
	public List<Ficha> getFichasPuedeMover(int numCasillas) {
		List<Ficha> fichasPuedenMover = new ArrayList<Ficha>();
		for (int i=0; i<fichas.length; i++)
			if (fichas[i].puedeMover(numCasillas)) {
				fichasPuedenMover.add(fichas[i]);
			}
		return fichasPuedenMover;
	}
	
	/** 
	 * Obtiene las fichas que pueden ser comidas en su siguiente movimiento.
	 * @return Lista de fichas que quedarían bajo amenaza de ser comidas.
	 */
	public List<Ficha> getFichasPuedenSerComidas() {
		// A ficha is added at most once, even when several opponents can reach it, because of the
		// contains check.
		List<Ficha> fichasAtiro = new ArrayList<Ficha>(4);
		for (Jugador j : partida.getJugadores()) {
			// equals compares colours only, so this skips the player whose colour matches this
			// one.
			if (!equals(j))
				for (Ficha f : fichas) {
					if (!fichasAtiro.contains(f)) {
						if (!f.isInCasillaSegura(partida)) {
							// The threat is computed from the opponent's own reach rules,
							// including its 6-as-7 and barrier limits.
							if (j.getFichasPuedenAlcanzarCasilla(f.getCasilla()).size() > 0)
								fichasAtiro.add(f);
						}
					}
				}
		}
		return fichasAtiro;
	}
	
	/** 
	 * Obtiene las fichas que pueden comer si se mueven a la siguiente posición. 
	 * @param numCasillas Número de casillas a avanzar.
	 * @return Lista de fichas que podrían comer.
	 */
	public List<Ficha> getFichasPuedenComer(int numCasillas) {
		List<Ficha> fichasPuedenComer = new ArrayList<Ficha>();
		for (int i=0; i<fichas.length; i++)
			if (fichas[i].puedeComer(numCasillas) != null) {
				fichasPuedenComer.add(fichas[i]);
			}
		return fichasPuedenComer;
	}
	
	/** 
	 * Obtiene las fichas que pueden comer fichas enemigas si se mueven a
	 * la siguiente posición.
	 * @param numCasillas Número de casillas a avanzar.
	 * @return Lista de fichas que podrían comer.
	 */
	public List<Ficha> getFichasPuedenComerEnemigas(int numCasillas) {
		List<Ficha> fichasPuedenComer = new ArrayList<Ficha>();
		for (int i=0; i<fichas.length; i++)
			if (fichas[i].puedeComerYEsEnemiga(numCasillas, this) != null) {
				fichasPuedenComer.add(fichas[i]);
			}
		return fichasPuedenComer;
	}
	
	/** 
	 * Obtiene las fichas que pueden comer fichas aliadas si se mueven a
	 * la siguiente posición.
	 * @param numCasillas Número de casillas a avanzar.
	 * @return Lista de fichas que podrían comer.
	 */
	public List<Ficha> getFichasPuedenComerAmigas(int numCasillas) {
		List<Ficha> fichasPuedenComer = new ArrayList<Ficha>();
		for (int i = 0; i<fichas.length; i++)
			if (fichas[i].puedeComerYEsAmiga(numCasillas, this) != null) {
				fichasPuedenComer.add(fichas[i]);
			}
		return fichasPuedenComer;
	}
	
	/**
	 * Obtiene las fichas que no están en una casilla segura y pueden moverse.
	 * @param numCasillas Número de casillas a avanzar.
	 * @return Lista de fichas movibles que no están en seguro.
	 */
	public List<Ficha> getFichasEnCasillaNormal(int numCasillas) {
		List<Ficha> fichasEnCasillaNormal = new ArrayList<Ficha>();
		for (Ficha ficha : fichas) {
			if (!ficha.getCasilla().isSeguro() && ficha.puedeMover(numCasillas))
				fichasEnCasillaNormal.add(ficha);
		}
		return fichasEnCasillaNormal;
	}
	
	/**
	 * @return true si el jugador tienen una ficha en barrera.
	 */
	public boolean isBarrera() {
		return getFichasEnBarrera().size() > 0;
	}
	
	/**
	 * Obtiene la lista de fichas del jugador que ocupan una barrera.
	 * @return Lista de fichas que ocupan una casilla con barrera.
	 */
	public List<Ficha> getFichasEnBarrera() {
		List<Ficha> fichasEnBarrera = new ArrayList<Ficha>();
		for (Ficha f : fichas) {
			if (f.getCasilla().isBarrera())
				fichasEnBarrera.add(f);
		}
		return fichasEnBarrera;
	}
	
	/**
	 * Obtiene la lista de fichas del jugador que ocupan una barrera y
	 * pueden moverse a la siguiente posición.
	 * @param numCasillas Número de casillas a avanzar.
	 * @return Lista de fichas que pueden desatascarse.
	 */
	public List<Ficha> getFichasEnBarreraPuedenMoverse(int numCasillas) {
		List<Ficha> fichasEnBarrera = new ArrayList<Ficha>();
		for (Ficha f : fichas) {
			if (f.getCasilla().isBarrera() && f.puedeMover(numCasillas))
				fichasEnBarrera.add(f);
		}
		return fichasEnBarrera;
	}
	
	/**
	 * Obtiene las fichas del jugador que están en una casilla segura.
	 */
	public List<Ficha> getFichasEnSeguro() {
		List<Ficha> fichasEnSeguro = new ArrayList<Ficha>(4);
		for (Ficha f : fichas) {
			if (f.isInCasillaSegura(partida))
				fichasEnSeguro.add(f);
		}
		return fichasEnSeguro;
	}
	
	/** 
	 * Obtiene las fichas que pueden llegar a una casilla durante su
	 * siguiente jugada.
	 * @param casilla Posición a alcanzar.
	 * @return Lista de fichas que podrían llegar a la casilla.
	 */
	public List<Ficha> getFichasPuedenAlcanzarCasilla(Casilla casilla) {
		// Checks throws of 1 to 6 for every ficha. The 6 is checked as 7 when every ficha is out,
		// and 5 is skipped when a ficha can leave home.
		List<Ficha> fichasPuedenAlcanzarCasilla = new ArrayList<Ficha>();
		boolean comprobar5 = true;
		boolean comprobar6 = true;
		int valor6 = 6;
		// Con todas las fichas fuera de casa, el 6 cuenta como 7
		if (isTodasFichasFuera()) {
			// With all fichas out, a 6 moves 7 squares: from square 10 a ficha would reach 17, not
			// 16.
			valor6 = 7;
		}	
		if (puedeSalirDeCasa()) {
			// If a ficha can leave home, the 5 is taken as spent on leaving home, so no ficha is
			// tested for a move of 5.
			comprobar5 = false;
			// En caso afirmativo podría llegar a su primera, casilla
			if (casilla.equals(partida.getTablero().getPrimeraCasilla(getColor())))
				fichasPuedenAlcanzarCasilla.add(getFichaEnCasa());
		}
		List<Ficha> fichasEnBarrera = getFichasEnBarrera();
		if (fichasEnBarrera.size() > 0) {
			// When a barrier exists, the 6 is only tested for the fichas in it; the general loop
			// below no longer tests 6 for the others.
			comprobar6 = false;
			for (Ficha ficha : fichasEnBarrera)
				if (ficha.puedeMover(valor6)) {
					Casilla c = partida.getTablero().getCasillaAvanzada(ficha.getCasilla(), getColor(), valor6);
					if (casilla.equals(c))
						fichasPuedenAlcanzarCasilla.add(ficha);
				}
		}
		for (Ficha ficha : fichas) {
			// Comprueba si alguna ficha no está en casa ni en barrera
			if (!ficha.isEnCasa() && !ficha.getCasilla().isBarrera()) {
				// Tiradas de 1 a 4
				for (int tirada=1; tirada < 5; tirada++) {
					if (ficha.puedeMover(tirada)) {
						Casilla c = partida.getTablero().getCasillaAvanzada(ficha.getCasilla(), getColor(), tirada);
						if (casilla.equals(c)) {
							fichasPuedenAlcanzarCasilla.add(ficha);
							// break ends the 1–4 loop only; the 5 and 6 checks still run and can
							// add the same ficha a second time.
							break;
						}
					}
				}
				// Tiradas de 5 y de 6 (o 7)
				if (comprobar5)
					if (ficha.puedeMover(5)) {
						Casilla c = partida.getTablero().getCasillaAvanzada(ficha.getCasilla(), getColor(), 
								5);
						if (casilla.equals(c)) {
							fichasPuedenAlcanzarCasilla.add(ficha);
							// continue goes on with the next ficha, which is checked too.
							continue;
						}
					}
				if (comprobar6)
					if (ficha.puedeMover(valor6)) {
						Casilla c = partida.getTablero().getCasillaAvanzada(ficha.getCasilla(), getColor(), valor6);
						if (casilla.equals(c)) {
							fichasPuedenAlcanzarCasilla.add(ficha);
							continue;
						}
					}
			}
		}
		return fichasPuedenAlcanzarCasilla;
	}
	
	/**
	 * Comprueba si el jugador puede mover con el valor indicado.
	 * @param numCasillas Número de casillas a avanzar.
	 * @return true si puede mover alguna ficha o comer con una comilona.
	 */
	public boolean puedeMover(int numCasillas) {
		// Comprueba si puede mover alguna ficha
		for (int i=0; i<fichas.length; i++)
			if (fichas[i].puedeMover(numCasillas)) 
				return true;
		// Comprueba si puede comer alguna ficha enemiga en una posición comilona
		List<Jugador> comilonas = partida.getComilonas();
		// A comilona's only ficha is at index 0; a move counts if it would eat a ficha that is
		// neither this player's colour nor the partner's.
		for (Jugador c : comilonas) {
			Ficha comida = c.getFicha(0).puedeComer(numCasillas);
			if (comida != null && comida.getColor() != getColor() &&
					!(getPareja() != null && comida.getColor() == getPareja().getColor()))
				return true;
		}
		return false;
	}
	
	/***
	 * Comprueba si el jugador tiene ficha comilona. 
	 * @return La ficha comilona del jugador. null en caso contrario.
	 */
	public Ficha getFichaComilona() {
		// For a comilona player fichas holds a single ficha, so index 0 is its ficha.
		return (isComilona())?getFicha(0):null;
	}
	
	/**
	 * @return La primera casilla a la que se accede desde casa.
	 */
	public Casilla getPrimeraCasilla() {
		return partida.getTablero().getPrimeraCasilla(getColor());
	}	
	
	/**
	 * @return La casilla de salida del jugador.
	 */
	public Casilla getCasillaSalida() {
		return partida.getTablero().getCasillaSalida(getColor());
	}
	
	/**
	 * Obtiene una lista de fichas que estén fuera de casa y no estén
	 * en una casilla segura.
	 * @return Lista de fichas en casilla normal.
	 */
	public List<Ficha> getFichasEnCasillaNormal() {
		List<Ficha> fichasSinSeguro = new ArrayList<Ficha>();
		for (Ficha ficha : fichas) {
			if (ficha.getCasilla().isNormal())
				fichasSinSeguro.add(ficha);
		}
		return fichasSinSeguro;
	}
		
	/**
	 * Obtiene las comilonas enemigas que pueden ser alcanzadas en su
	 * siguiente movimiento.
	 * @param numCasillas El dado.
	 * @return Lista con los jugadores que controlan las fichas
	 * comilonas que quedarían amenazadas.
	 */
	public List<Jugador> getComilonasComenEnemigas(int numCasillas) {
		List<Jugador> comilonas = new ArrayList<Jugador>();
		for (Jugador j : partida.getComilonas()) {
			Ficha comida = j.getFicha(0).puedeComer(numCasillas);
			// isPareja already matches this.color when playing in pairs; the extra colour test
			// also covers games without pairs.
			if (comida != null && !isPareja(comida.getColor()) && comida.getColor() != color)
				comilonas.add(j);
		}
		return comilonas;
	}
	
	/**
	 * Obtiene las fichas comilonas enemigas que pueden ser alcanzadas
	 * en su siguiente movimiento.
	 * @param numCasillas El dado.
	 * @return Lista de fichas comilonas amenazadas.
	 */
	public List<Ficha> getFichasComilonasComenEnemigas(int numCasillas) {
		List<Ficha> comilonas = new ArrayList<Ficha>();
		List<Jugador> jugadoresComilonas = getComilonasComenEnemigas(numCasillas);
		for (Jugador j : jugadoresComilonas)
			comilonas.add(j.getFichaComilona());
		return comilonas;
	}
	
	public FichaPintable getFicha(int pos) {
		return fichas[pos];
	}
	
	public void setFichas(FichaPintable[] fs) {
		// A comilona keeps only the first ficha given and takes it out of home. This happens only
		// on the first call; later calls store fs as given.
		if (isComilona() && fichas == null) {
			fichas = new FichaPintable[] { fs[0] };
			fichas[0].sacaDeCasa();
		} else
			fichas = fs;
	}
	
	public void setPartida(Partida partida) {
		this.partida = partida;
	}

	public int getColor() {
		return color;
	}
	
	/**
	 * Obtener jugador con quien va por parejas
	 */
	public Jugador getPareja() {
		return (partida.isPorParejas())?partida.getPareja(this):null;
	}
	
	/**
	 * ¿Es pareja de jugador con el color indicado?
	 * @param color El color del jugador a comprobar.
	 * @return Verdadero si son pareja o si es el color de la ficha que el jugador está usando (en el caso de que lleve otra de su pareja).
	 */
	public boolean isPareja(int color) {		
		Jugador j = getPareja();
		// Without pairs this is always false, even for the player's own colour.
		return j != null && (j.getColor() == color || this.color == color);
	}
	
	public boolean isPareja(Jugador j) {
		return j != null && isPareja(j.getColor());
	}
	
	public boolean isPareja(Ficha f) {
		return f != null && isPareja(f.getColor());
	}
	
	/**
	 * Filtra una lista de fichas y extrae las amigas o las enemigas,
	 * según la instrucción.
	 * @param lFichas La lista de fichas a filtrar.
	 * @param amigas Instrucción de filtrado:
	 * - true:  devuelve las fichas amigas.
	 * - false: devuelve las fichas enemigas.
	 * @return Lista de fichas filtrada según la instrucción.
	 */
	public List<Ficha> filterFichas(List<Ficha> lFichas, boolean amigas) {
		List<Ficha> lFichasAmigas = new ArrayList<Ficha>();
		List<Ficha> lFichasEnemigas = new ArrayList<Ficha>();
		for (Ficha f : lFichas) {
			// Without pairs every ficha, including the player's own, is counted as an enemy.
			if (isPareja(f.getColor()))
				lFichasAmigas.add(f);
			else
				lFichasEnemigas.add(f);
		}
		return (amigas)?lFichasAmigas:lFichasEnemigas;
	}
	
	/**
	 * Filtra una lista de fichas y extrae las amigas o las enemigas,
	 * según la instrucción, para luego obtener el tamaño de la lista.
	 * @param lFichas La lista de fichas a filtrar.
	 * @param amigas Instrucción de filtrado:
	 * - true:  devuelve las fichas amigas.
	 * - false: devuelve las fichas enemigas.
	 * @return Tamaño de la lista de fichas filtrada según la instrucción.
	 */
	public int countFichas(List<Ficha> lFichas, boolean amigas) {
		return filterFichas(lFichas, amigas).size();
	}
	
	public void cambiaFichasPareja() {
		// The player's own fichas lose the turn before the reference is switched to the partner's
		// array, which the player then shares.
		setTurno(false);
		fichas = getPareja().getFichas();
	}
	
	public IA getIa() {
		return ia;
	}
	
	public void setIa(IA ia) {
		this.ia = ia;
	}
	
	public void setTurno(boolean turno) {
		for (FichaPintable f : fichas)
			f.setTurno(turno);
	}
	
	public int getProgreso() {
		return partida.getTablero().getProgresoJugador(color);
	}
	
	public int getUltimaTirada() {
		return ultimaTirada;
	}
	
	public void setUltimaTirada(int ultimaTirada) {
		this.ultimaTirada = ultimaTirada;
	}
	
	public boolean equals(Object o) {
		// Identity is the colour alone; hashCode is not overridden to match.
		return (o instanceof Jugador) && this.color == ((Jugador)o).getColor();
	}
	
	private String getColorString() {
		return Ficha.getColorString(color);
	}
	
	public String toString() {
		return "Jugador[" + getColorString() + ", " + getIa() + "]";
	}

	public Jugador clone() {
		// The copy has no fichas and no partida; Partida's constructor sets both.
		Jugador j = new Jugador(color, ia);
		j.comilona = comilona;
		return j;
	}
	
	/**
	 * Only identity and IA are serialized; fichas, partida and ultimaTirada are rebuilt after
	 * reading.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeInt(color);
		stream.writeBoolean(automatico);
		stream.writeBoolean(comilona);
		stream.writeObject(ia);
    }

	private void readObject(ObjectInputStream stream) throws IOException {
		color = stream.readInt();
		automatico = stream.readBoolean();
		comilona = stream.readBoolean();
		 try {
			ia = (IA)stream.readObject();
		} catch (ClassNotFoundException e) {}
	}
	
}
