/*
 * Builds a four-color board of squares, a route for each color through those squares, and the
 * pieces that stand on them, and answers movement queries as positions along that route. The
 * constructor, clone and readObject each rebuild the square arrays and the per-color route table
 * ordenCasillasColor before placing pieces, so every piece points at this board's own Casilla
 * instances, which getProgresoFicha compares with equals. getCasillaAvanzada turns a square plus a
 * roll into a route index, and the reachable-square query builds on it. Serialization stores only
 * each piece's square, color by color, and readObject maps those squares back onto freshly built
 * ones.
 */
package com.mivivex.parchis.core;

import android.graphics.Point;

import com.mivivex.parchis.FichaPintable;
import com.mivivex.parchis.Preferencias;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>Tablero.java</b>:
 * Tablero: clase que contiene las fichas y las casillas que pertenecen al
 * tablero.
 * 
 * @see Casilla
 * @see Ficha
 * 
 */
public class Tablero implements Serializable {

	private Casilla[] casillasSalida;
	/**
	 * Indexed by square number minus one, for 68 squares numbered 1 to 68.
	 */
	private Casilla[] casillas;
	/**
	 * Indexed [color][number - 1], with seven squares per color numbered 1 to 7.
	 */
	private Casilla[][] casillasLlegadaMeta;
	private Casilla[] casillasMeta;
	/**
	 * Indexed [color][piece]; each piece is created with a reference to this board.
	 */
	private FichaPintable[][] fichas;
	// Recorrido completo de cada color: salida, casillas normales,
	// llegada a meta y meta
	public Casilla[][] ordenCasillasColor;

	/**
	 * The order matters: creaFichas places pieces on casillasSalida, and ordenaCasillas reads all
	 * four square arrays.
	 */
	public Tablero() {
		this.creaCasillasSalida();
		this.creaCasillas();
		this.creaCasillasLlegadaMeta();
		this.creaCasillasMeta();
		this.creaFichas();
		this.ordenaCasillas();
	}

	private void ordenaCasillas() {
		// Creamos la tabla por jugador con las casillas ordenadas por camino a
		// la meta
		int[] dims = { 4, 73 };
		// There are 73 slots per color: index 0 is the salida, 1 to 64 the shared squares, 65 to
		// 71 the seven arrival squares, and 72 the meta.
		this.ordenCasillasColor = (Casilla[][]) Array.newInstance(Casilla.class, dims);

		// Establecemos las casillas de las salidas
		for (int i = 0; i < this.casillasSalida.length; i++) {
			this.ordenCasillasColor[i][0] = this.casillasSalida[i];
		}

		// Establecemos las casillas normales del recorrido

		// Para cada color rellenamos sus casillas ordenadas, empezando por
		// la casilla de salida de ese color
		for (int color = 0; color < 4; color++) {
			// Each color walks 64 of the 68 shared squares, starting at its own colored square.
			// Yellow, with offset 4, starts at casillas[4] (number 5), and at i = 63 reaches j =
			// 67 (number 68). Red starts at 38 (number 39), wraps, and ends at j = 33 (number 34).
			for (int i = 0; i < 64; i++) {
				int j = 0;
				if (color == Ficha.ROJA) {
					j = 38 + i;
				} else if (color == Ficha.AZUL) {
					j = 21 + i;
				} else if (color == Ficha.AMARILLA) {
					j = 4 + i;
				} else {
					j = 55 + i;
				}
				if (j > 67) {
					j = j - 68;
				}
				this.ordenCasillasColor[color][i + 1] = this.casillas[j];
			}
		}

		// Establecemos las casillas de llegada a meta
		for (int i = 0; i < this.casillasLlegadaMeta.length; i++) {
			for (int j = 0; j < this.casillasLlegadaMeta[i].length; j++) {
				// Arrival square number n lands at route index n + 64, which getCasillaAvanzada
				// relies on.
				this.ordenCasillasColor[i][j + 65] = this.casillasLlegadaMeta[i][j];
			}
		}

		// Establecemos la casilla de META
		for (int i = 0; i < this.casillasMeta.length; i++) {
			this.ordenCasillasColor[i][72] = this.casillasMeta[i];
		}

	}

	/**
	 * Index 1 is the color's own colored shared square, for example number 5 for yellow.
	 */
	public Casilla getPrimeraCasilla(int color) {
		return this.ordenCasillasColor[color][1];
	}
	
	/**
	 * Finds c's route index and adds numero. A normal square numbered n sits at index n - desp, or
	 * at n + 68 - desp when its number is at or below the offset. For example, red (desp 38) on
	 * square 1 is at index 31; adding 4 gives index 35, which is square 5. Arrival squares sit at
	 * number + 64. Any index past 72 throws and leaves the result null, so null means the move
	 * overshoots.
	 */
	public Casilla getCasillaAvanzada(Casilla c, int color, int numero) {
		Casilla retorno = null;
		try {
			int desp;
			if (color == Ficha.ROJA) {
				desp = 38;
			} else if (color == Ficha.AZUL) {
				desp = 21;
			} else if (color == Ficha.AMARILLA) {
				desp = 4;
			} else {
				desp = 55;
			}
			if (c.isNormal()) {
				if (c.getNumero() > desp) {
					retorno = this.ordenCasillasColor[color][c
							.getNumero() + numero - desp];
				} else {
					retorno = this.ordenCasillasColor[color][c
							.getNumero() + numero + (68 - desp)];
				}
			} else {
				retorno = this.ordenCasillasColor[color][c
						.getNumero() + 64 + numero];
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// La casilla no existe (por ejemplo, +10 en penultima casilla)

		}
		return retorno;
	}
	
	/**
	 * Progress is the route index of the piece's square. It is 0 both at the salida and when the
	 * square is not found on the color's route.
	 */
	public int getProgresoFicha(Ficha f) {
		int progreso = 0;
		for (int i = 0; i < this.ordenCasillasColor[f.getColor()].length; i++) {
			if (this.ordenCasillasColor[f.getColor()][i]
					.equals(f.getCasilla())) {
				progreso = i;
				break;
			}
		}
		return progreso;
	}
	
	/**
	 * Adds up the route indexes of all the color's pieces, so a larger total means the player's
	 * pieces are further along.
	 */
	public int getProgresoJugador(int color) {
		int progreso = 0;
		for (int i = 0; i < this.fichas[color].length; i++) {
			progreso += this.getProgresoFicha(this.fichas[color][i]);
		}
		return progreso;
	}

	/**
	 * The piece count is read from Preferencias.fichasJugador when the board is built, and every
	 * piece starts on its color's salida.
	 */
	private void creaFichas() {
		int[] dims = new int[2];
		dims[0] = 4; // Numero de colores
		dims[1] = Preferencias.fichasJugador; // Numero de fichas por jugador
		this.fichas = (FichaPintable[][]) Array.newInstance(FichaPintable.class, dims);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < Preferencias.fichasJugador; j++) {
				this.fichas[i][j] = new FichaPintable(i, this);
				this.fichas[i][j].setCasilla(this.casillasSalida[i]);
			}
		}
	}

	private void creaCasillasSalida() {
		this.casillasSalida = new Casilla[4];
		for (int i = 0; i < 4; i++) {
			this.casillasSalida[i] = new Casilla(Casilla.TipoCasilla.SALIDA, i);
		}
	}

	private void creaCasillas() {
		this.casillas = new Casilla[68];
		for (int j = 1; j <= 68; j++) {
			boolean seguro;
			// These twelve squares are safe. Of them, 5, 22, 39 and 56 also carry a color and are
			// the route starts used by ordenaCasillas and getCasillaAvanzada.
			if ((j == 5) || (j == 12) || (j == 17) || (j == 22) || (j == 29)
					|| (j == 34) || (j == 39) || (j == 46) || (j == 51)
					|| (j == 56) || (j == 63) || (j == 68)) {
				seguro = true;
			} else {
				seguro = false;
			}
			int i;
			if (j == 5) {
				i = Ficha.AMARILLA;
			} else if (j == 22) {
				i = Ficha.AZUL;
			} else if (j == 39) {
				i = Ficha.ROJA;
			} else if (j == 56) {
				i = Ficha.VERDE;
			} else {
				i = -1;
			}
			this.casillas[j - 1] = new Casilla(Casilla.TipoCasilla.NORMAL, i,
					j, seguro);
		}
	}

	private void creaCasillasLlegadaMeta() {
		// Creamos las casillas como una matriz para que quede mas ordenado
		int[] dims = new int[2];
		dims[0] = 4; // Numero de colores
		dims[1] = 7; // Numero de casillas de llegada a meta por color
		this.casillasLlegadaMeta = (Casilla[][]) Array.newInstance(Casilla.class, dims);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 7; j++) {
				this.casillasLlegadaMeta[i][j] = new Casilla(
						Casilla.TipoCasilla.LLEGADA_META, i, j + 1, false);
			}
		}
	}

	private void creaCasillasMeta() {
		this.casillasMeta = new Casilla[4];
		for (int i = 0; i < 4; i++) {
			this.casillasMeta[i] = new Casilla(Casilla.TipoCasilla.META, i);
		}
	}

	public FichaPintable[][] getFichas() {
		return this.fichas;
	}

	public Casilla[] getCasillasSalida() {
		return this.casillasSalida;
	}

	public Casilla getCasillaSalida(int color) {
		return this.casillasSalida[color];
	}

	public Casilla[] getCasillas() {
		return this.casillas;
	}

	public Casilla[][] getCasillasLlegadaMeta() {
		return this.casillasLlegadaMeta;
	}

	public Casilla[] getCasillasMeta() {
		return this.casillasMeta;
	}

	/**
	 * Scans color by color, then piece by piece, and returns the first piece whose colisiona
	 * accepts the point, or null if none does.
	 */
	public FichaPintable getFichaEn(Point p) {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				if (this.fichas[i][j].colisiona(p)) {
					return this.fichas[i][j];
				}
			}
		}
		return null;
	}

	/**
	 * Collects the normal, non-safe, colorless squares that a single roll from c could reach,
	 * stopping at the first such square that is a barrier.
	 */
	public List<Casilla> getCasillasNormalesAlcanzablesPeligrosas(Casilla c,
			Jugador j) {
		// Casillas normales, no seguras y sin color que se pueden alcanzar
		// desde c con una tirada
		List<Casilla> retorno = new ArrayList<Casilla>();
		int max = 6;
		boolean ver6 = true;
		int valor6 = 6;
		// When every piece is out, a 6 counts as 7, so 7 is the value tested later. Otherwise, if
		// a piece can leave home, the loop stops before 5 and checks only 1 to 4.
		if (j.isTodasFichasFuera()) {
			valor6 = 7;
		} else {
			if (j.puedeSalirDeCasa()) {
				// Con un 5 saldria de casa
				max = 5;
			}
		}
		// Comprobamos si hay fichas en la barrera
		List<Ficha> fichasEnBarrera = j.getFichasEnBarrera();
		// A player with pieces in a barrier skips the separate six check.
		if (fichasEnBarrera.size() > 0) {
			ver6 = false;
		}
		Casilla test;
		for (int i = 1; i < max; i++) {
			test = this.getCasillaAvanzada(c, j.getColor(), i);
			if (test != null && test.isNormal() && !test.isSeguro()
					&& test.getColor() == -1) {
				// A barrier on a candidate square blocks everything beyond it, so the method
				// returns early and the six check is skipped.
				if (test.isBarrera()) {
					return retorno;
				} else if (test.isNormal()) {
					retorno.add(test);
				}

			}
		}
		if (ver6) {
			test = this.getCasillaAvanzada(c, j.getColor(), valor6);
			if (test != null && test.isNormal() && !test.isSeguro()
					&& test.getColor() == -1
					&& !test.isBarrera() && test.isNormal()) {
				retorno.add(test);
			}
		}

		return retorno;
	}
	
	@Override
	public Tablero clone() {
		// Starts from a fresh board with every piece at its salida, then moves each piece to the
		// square of the new board with the same type, color and number. The copy therefore uses
		// only its own Casilla objects, and a type not matched below leaves the piece at its
		// salida.
		Tablero t = new Tablero();
		for (int i = 0; i < this.fichas.length; i++) {
			for (int j = 0; j < this.fichas[i].length; j++) {
				Casilla casillaVieja = this.fichas[i][j].getCasilla();
				switch (casillaVieja.getTipo()) {
				case META:
					t.fichas[i][j].setCasilla(t.casillasMeta[casillaVieja.getColor()]);
					break;
				case LLEGADA_META:
					t.fichas[i][j].setCasilla(t.casillasLlegadaMeta[
					                        casillaVieja.getColor()][casillaVieja.getNumero() - 1]);
					break;
				case NORMAL:
					t.fichas[i][j].setCasilla(t.casillas[
					                        casillaVieja.getNumero() - 1]);
					break;
				case SALIDA:
					t.fichas[i][j].setCasilla(t.casillasSalida[casillaVieja.getColor()]);
					break;
				default:
					break;
				}
				
			}
		}
		return t;
	}
	
	/**
	 * No fields are read from the stream. The board is rebuilt as in the constructor, then one
	 * Casilla per piece is read in the order writeObject wrote them, which assumes the same
	 * fichasJugador at both ends. Each square read is replaced by this board's square with the
	 * same type, color and number. A ClassNotFoundException leaves that piece at its salida.
	 */
	private void readObject(ObjectInputStream stream) throws IOException {
		this.creaCasillasSalida();
		this.creaCasillas();
		this.creaCasillasLlegadaMeta();
		this.creaCasillasMeta();
		this.creaFichas();
		this.ordenaCasillas();
		
		// Volvemos a poner las fichas en el mismo sitio
		for (int i = 0; i < this.fichas.length; i++) {
			for (int j = 0; j < this.fichas[i].length; j++) {
				try {
					Casilla c = (Casilla) stream.readObject();
					if (c.getTipo() == Casilla.TipoCasilla.SALIDA) {
						c = this.casillasSalida[c.getColor()];
					} else if (c.getTipo() == Casilla.TipoCasilla.NORMAL) {
						c = this.casillas[c.getNumero() - 1];
					} else if (c.getTipo() == Casilla.TipoCasilla.LLEGADA_META) {
						c = this.casillasLlegadaMeta[c.getColor()][c.getNumero() - 1];
					} else if (c.getTipo() == Casilla.TipoCasilla.META) {
						c = this.casillasMeta[c.getColor()];
					}
					this.fichas[i][j].setCasilla(c);
				} catch (ClassNotFoundException e) {
					
				}
			}
		}
	}
	
	/**
	 * Writes only each piece's current square, color by color and then piece by piece; readObject
	 * rebuilds everything else.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		
		// Guardamos la posicion de cada ficha en el tablero
		for (int i = 0; i < this.fichas.length; i++) {
			for (int j = 0; j < this.fichas[i].length; j++) {
				stream.writeObject(this.fichas[i][j].getCasilla());
			}
		}
	}

}
