package com.mivivex.parchis.core;

import android.graphics.Point;

import com.mivivex.parchis.Preferencias;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Casilla del tablero de juego. No existe una clase para cada tipo de casilla (casilla de 
 * salida, segura, etc.) sino que el tipo se codifica en un atributo. Esto permite trabajar 
 * más cómodamente con las referencias a las casillas.
 */
public class Casilla implements Serializable {

	/**
	 * Tipo de casilla (salida, meta, etc.). Para casillas especiales (SALIDA, META, etc.)
	 * el número de la casilla carece de sentido, no siendo necesario ser almacenado.
	 *
	 */
	public static enum TipoCasilla { SALIDA, NORMAL, LLEGADA_META, META }

	/**
	 * Versión de la clase (sólo utilizada por serialización).
	 */
	private static final long serialVersionUID = -7787035506213748772L;

	/**
	 * Número de casilla. Se almacena para poder trabajar con referencias a las casillas.
	 */
	private int numero;

	/**
	 * Tipo de casilla (normal, salida, etc.).
	 */
	private TipoCasilla tipo;

	/**
	 * Color de la casilla (para salidas y casillas de llegada a meta). 
	 * Si el color de una casilla coincide con el de una ficha (y es Normal) entonces 
	 * quiere decir que esa ficha ha llegado a su meta y se ha colocado en esa casilla. 
	 * Se puede usar el valor -1 para indicar que una casilla no tiene color. El color
	 * es considerado como una constante no reactiva, por lo que cambiarlo provoca un
	 * comportamiento indefinido.
	 */
	private int color;

	/**
	 * Sirve para indicar si esta casilla es casilla segura.
	 */
	private boolean seguro;

	/**
	 * Array con las referencias a las fichas ocupando la casilla. En las casillas
	 * normales la posición 0 guarda una ficha sola y las posiciones 1 y 2 las dos
	 * fichas cuando hay dos, para poder diferenciar las casillas llenas de las que
	 * tienen huecos, que tienen cierta relevancia de cara al movimiento de las fichas.
	 */
	private Ficha fichas[];

	/**
	 * Posiciones (en pixels) de las fichas contenidas en la casilla, según el array
	 * interno, que son relevantes para estas a la hora de dibujarse. Los elementos que
	 * de este atributo que corresponden a casillas para las que no hay ficha no tienen
	 * valor (desconocido).
	 */
	private Point posiciones[];

	/**
	 * Inicializa un objeto para representar una casilla especial, o sea, de tipo SALIDA
	 * o META.
	 * @param tipo
	 * @param color
	 */
	public Casilla(TipoCasilla tipo, int color) {
		// Special squares get number 0 and are never safe; equals() then tells them apart only by
		// tipo and color.
		this(tipo, color, 0, false);
	}

	/**
	 * Crea un objeto de tipo casillas, indicando todos sus atributos salvo las fichas
	 * que se empiezan con todas las casillas vacías.
	 * @param tipo Tipo de casilla (NORMAL, SALIDA, etc.)
	 * @param color Color de la casilla (si es relevante)
	 * @param numero Número de la casilla
	 * @param seguro Si es segura o no.
	 */
	public Casilla(TipoCasilla tipo, int color, int numero, boolean seguro) {
		// The ficha array always has Preferencias.fichasJugador slots; the index logic below reads
		// slots 1 and 2 on normal squares and slots 0 to 3 in hayHueco(), so at least four are
		// assumed.
		this.tipo = tipo;
		this.color = color;
		this.numero = numero;
		this.seguro = seguro;
		// Inicialización de las fichas mediante la constante del sistema:
		this.fichas = new Ficha[Preferencias.fichasJugador];
	}

	// Métodos de manipulación de las fichas en la casilla

	/**
	 * Ocupa la casilla con una ficha recibida por parámetro. Si la casilla ya estaba
	 * ocupada entonces se sustituirá la ficha apropiada por la nueva (puede que se
	 * forme una barrera o que haya un comer).
	 * @param ficha Referencia a la ficha que se sitúa en esta casilla
	 * @return El color de la ficha comida (o -1 si no ha comido)
	 */
	public int setFicha(Ficha ficha) {
		int colorComido = -1;
		if (isSalida() || isMeta()) {
			// Si es una casilla de inicio o de meta se busca un hueco:
			for (int i=0; i<fichas.length; i++) {
				if (fichas[i] == null) {
					fichas[i] = ficha;
					break;
				}
			}
		} else {
			// Normal squares keep one of two shapes: a single ficha in slot 0, or a pair in slots
			// 1 and 2 with slot 0 empty. Checking slot 1 as well tells an empty square from a full
			// one.
			if (fichas[0] == null && fichas[1] == null) {
				// 1. Si no hay ficha alguna en la casilla se coloca en la posición 0
				fichas[0] = ficha;
			} else if ((fichas[0] != null && (isSeguro() || fichas[0].getColor() == ficha.getColor()))) {
				// 2. Si hay una ficha del propio color en la posición 0 formamos barrera, 
				//    moviéndola a la posición 1 (también si es segura, pero la ficha no comerá):
				fichas[1] = fichas[0];
				// On a safe square a ficha of another colour also joins here, so slots 1 and 2 may
				// hold a mixed pair; isBarrera() separates the two cases by comparing colours.
				fichas[2] = ficha;
				fichas[0] = null;
			} else if (fichas[0] != null && !isSeguro()){
				// 3. Si hay una ficha (de otro color claro) en la casilla, se come.
				colorComido = fichas[0].getColor();
				// Creo que es importante hacer 'comida' antes de cambiar las fichas:
				fichas[0].comida();
				// comida() calls quitaFicha() on this same square while slot 0 still holds the
				// eaten ficha, which empties slot 0; the new ficha is written only after that.
				fichas[0] = ficha;
			} else if (Preferencias.fichasPrimeraCasilla) {
				// 4. La casilla ya tiene dos fichas: con fichas a la primera casilla
				// se come una de ellas (la que no es del color de la que llega, si la
				// hay) y se vuelve a colocar la ficha que llega.
				if (fichas[2].getColor() == ficha.getColor()) {
					// When the incoming colour matches slot 2, the ficha in slot 1 is eaten, even
					// if it has the same colour too. After comida() the square drops back to one
					// ficha in slot 0.
					colorComido = fichas[1].getColor();
					fichas[1].comida();
				} else {
					colorComido = fichas[2].getColor();
					fichas[2].comida();
				}
				// The recursive call now finds a single ficha in slot 0 and goes through the rules
				// above, forming a pair or eating again. colorComido keeps the colour from the
				// first eat.
				setFicha(ficha);
			}
		}
		// The ficha is dropped with no error when a special square has no free slot or a full
		// normal square falls through every branch.
		return colorComido;   
	}

	/**
	 * Quita, si estaba en esta casilla, la ficha indicada. Esto puede significar el 
	 * tener que mover a la posición principal la otra ficha en el caso de haber dos.
	 * @param ficha
	 */
	public void quitaFicha(Ficha ficha) {
		if (isSalida() || isMeta()) {
			// Si es una casilla de inicio o de meta se busca la ficha
			for (int i=0; i<fichas.length; i++) {
				if (fichas[i] == ficha) {
					fichas[i] = null;
				}
			}
		} else {
			// Removing any ficha from a pair moves the other one to slot 0, so the one-or-pair
			// layout is kept. A ficha not on the square leaves it unchanged.
			if (fichas[0] == ficha || fichas[1] == ficha || fichas[2] == ficha) {
				if (fichas[0] != null) {
					// A ficha in slot 0 is always alone, so clearing that slot empties the square.
					fichas[0] = null;
				} else {
					// Sacamos a la ficha que estaba debajo. Pongo en el if los dos casos
					// posibles (estar la ficha en la posición 1 ó 2), porque si está en 
					// la 0 nos ahorramos las otras instrucciones
					if (fichas[1] == ficha) {
						fichas[0] = fichas[2];
					} else {
						fichas[0] = fichas[1];
					}
					fichas[1] = null;
					fichas[2] = null;
				}
			}
		}
	}

	/**
	 * Devuelve la última ficha (si hay alguna) que está en la casilla y cuyo color
	 * no coincide con el recibido.
	 * @param color
	 * @return
	 */
	public Ficha getUltimaFichaNotColor(int color) {
		// On a pair, slot 2 (the last to arrive) is tried before slot 1. This gives the ficha that
		// setFicha() would hit.
		Ficha ficha = null;
		if (fichas[0] != null) {
			if (fichas[0].getColor() != color) {
				ficha = fichas[0];
			}
		} else if (fichas[1] != null) {
			if (fichas[2].getColor() != color) {
				ficha = fichas[2];
			} else if (fichas[1].getColor() != color) {
				ficha = fichas[1];
			}
		}
		return ficha;
	}

	/**
	 * Devuelve el color asociado a la casilla (puede ser -1).
	 * @return
	 */
	public int getColor() {
		return color;
	}

	/**
	 * Fija el color asociado a la casilla. SÓLO PARA CASOS ESPECIALES. Por defecto 
	 * una casilla tiene el color indicado en los atributos.
	 * @return
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Devuelve el número de la casilla.
	 * @return
	 */
	public int getNumero() {
		return numero;
	}

	/**
	 * Indica el número de la casilla. SÓLO PARA CASOS ESPECIALES. Por defecto
	 * una casilla tiene el número indicado en los atributos.
	 * @param numero
	 */
	public void setNumero(int numero) {
		this.numero = numero;
	}

	/**
	 * Indica si la casilla es segura o no.
	 */
	public boolean isSeguro() {
		return seguro;
	}

	public void setSeguro(boolean seguro) {
		this.seguro = seguro;
	}

	public void setTipo(TipoCasilla tipo) {
		this.tipo = tipo;
	}
	
	public TipoCasilla getTipo() {
		return this.tipo;
	}

	/**
	 * Devuelve si la casilla es de tipo LLEGADA_META (última casilla antes de la meta de un color).
	 * @return
	 */
	public boolean isLlegadaMeta() {
		return tipo == TipoCasilla.LLEGADA_META;
	}

	/**
	 * Devuelve si la casilla es de tipo META.
	 * @return
	 */
	public boolean isMeta() {
		return tipo == TipoCasilla.META;
	}

	/**
	 * Devuelve si la casilla es de tipo SALIDA.
	 * @return
	 */
	public boolean isSalida() {
		return tipo == TipoCasilla.SALIDA;
	}

	/**
	 * Devuelve si la casilla es de tipo NORMAL.
	 * @return
	 */
	public boolean isNormal() {
		return tipo == TipoCasilla.NORMAL;
	}

	/**
	 * Devuelve si la casilla es una barrera, es decir, que hay dos fichas 
	 * del mismo color (en una casilla normal o de llegada a meta).
	 * @return
	 */
	public boolean isBarrera() {
		// Only the colours are compared. The square's type is checked first because salida and
		// meta slots can also fill slots 1 and 2.
		return (isNormal() || isLlegadaMeta()) && fichas[1] != null && fichas[2] != null 
				&& fichas[1].getColor() == fichas[2].getColor();
	}

	/**
	 * Devuelve si la casilla es una barrera formada por dos fichas del color indicado.
	 * @param color
	 * @return
	 */
	public boolean isBarrera(int color) {
		return isBarrera() && fichas[1].getColor() == color && fichas[2].getColor() == color;
	}

	/**
	 * Devuelve si la casilla es normal y tiene dos fichas ocupándola (de cualquier
	 * color).
	 * @return
	 */
	public boolean isBarreraMixta() {
		// Any two fichas count here, whatever their colour; llegada-meta squares are left out,
		// unlike isBarrera().
		return isNormal() && fichas[1] != null && fichas[2] != null;		
	}

	/**
	 * Devuelve si el jugador con el color pasado puede atravesar sin problemas la
	 * casilla (porque no hay barreras o porque las hay de su color y los jugadores
	 * tienen la opción de atravesar barreras propias).
	 * @param color
	 * @return
	 */
	public boolean isPuedeAtravesar(int color) {
		if (isBarrera()) {
			// A barrier blocks every other colour, and blocks its own colour too unless
			// Preferencias.atravesarBarrera is set.
			if (Preferencias.atravesarBarrera == false || isBarrera(color) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Indica si la casilla es una casilla segura (por ser de meta, de llegada a meta
	 * o simplemente segura por su número).
	 * @return
	 */
	public boolean isCasillaSegura() {
		return isMeta() || isSeguro() || isLlegadaMeta();
	}

	public Point[] getPosiciones() {
		return posiciones;
	}

	public void setPosiciones(Point[] posiciones) {
		this.posiciones = posiciones;
	}

	/**
	 * Devuelve la posición exacta en pixel reservada para la ficha indicada, para poder dibujar
	 * con mayor soltura la situación.
	 * @param f Ficha de la que queremos saber la posición
	 * @return Punto en pixels donde dibujar dicha ficha o null si no está en la casilla o no
	 * tiene asignada ninguna posición
	 */
	public Point getPosicion(Ficha f) {
		// A ficha is matched with equals() (same colour and id), and its drawing point is the one
		// at the same index in posiciones.
		if (f == null || this.fichas == null || this.posiciones == null) {
			return null;
		}
		for (int i=0; i<this.fichas.length; i++) {
			if (this.fichas[i] != null && this.fichas[i].equals(f)) {
				return this.posiciones[i];
			}
		}
		return null;
	}

	/**
	 * Indica si hay hueco para colocar una ficha en la casilla.
	 * @return
	 */
	public boolean hayHueco() {
		boolean resultado = true;
		
		if (isSalida() || isMeta()) {
			// Home and goal squares are full only when slots 0 to 3 are all taken. Normal squares
			// are full once a pair sits in slot 1.
			if (fichas[0] != null && fichas[1] != null && fichas[2] != null && fichas[3] != null) {
				resultado = false;
			}
		} else {
			if (fichas[1] != null) {
				resultado = false;
			}			
		}

		return resultado;		
	}

	/**
	 * Indica si hay algún hueco ocupado en la casilla.
	 * @return
	 */
	public boolean hayFichas() {
		for (int i=0; i<fichas.length; i++) {
			if (fichas[i] != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Devuelve las fichas que hay en la casilla, independiente de la mecánica interna de la 
	 * misma (separación entre dos, etc.).
	 * @return Lista con las fichas contenidas en la casilla
	 */
	public List<Ficha> getFichas() {
		List<Ficha> fichasEnCasilla = new ArrayList<Ficha>();
		for (int i=0; i<fichas.length; i++) {
			if (fichas[i] != null) {
				fichasEnCasilla.add(fichas[i]);
			}
		}
		return fichasEnCasilla;
	}

	/**
	 * Devuelve las fichas de un determinado color que hay en la casilla.
	 * @param color
	 * @return Lista con las fichas de un determinado color contenidas en la casilla
	 */
	public List<Ficha> getFichas(int color) {
		List<Ficha> fichasEnCasilla = new ArrayList<Ficha>();
		for (Ficha ficha: getFichas()) {
			if (ficha.getColor() == color) {
				fichasEnCasilla.add(ficha);
			}
		}
		return fichasEnCasilla;
	}

	/**
	 * Devuelve las fichas que no son de un determinado color que hay en la casilla.
	 * @param color
	 * @return Lista con las fichas que no son de determinado color contenidas en la casilla
	 */
	public List<Ficha> getFichasNotColor(int color) {
		List<Ficha> fichasEnCasilla = new ArrayList<Ficha>();
		for (Ficha ficha: getFichas()) {
			if (ficha != null && ficha.getColor() != color) {
				fichasEnCasilla.add(ficha);
			}
		}
		return fichasEnCasilla;
	}

	/**
	 * Devuelve el nombre del color asociado a la casilla, devolviendo "-" si no es
	 * un color asociado a la misma. Utiliza el array definido como constante en la
	 * clase Ficha.
	 * @return
	 */
	private String getColorString() {
		return Ficha.getColorString(color);
	}

	/**
	 * Representación de la casilla con el texto básico.
	 */
	@Override
	public String toString() {
		return "Casilla " + getColorString() + " " + this.tipo + "[" + this.numero + "]";
	}
	
	/**
	 * Comparación de casillas: son iguales si lo son sus atributos numéricos (nº de casilla,
	 * color y tipo).
	 * @param o
	 * @return
	 */
	@Override
	public boolean equals(Object o) {
		boolean resultado = false;

		if (o instanceof Casilla) {
			Casilla c = (Casilla) o;
			// The seguro flag and the fichas are left out of the comparison. Ficha.setCasilla()
			// uses this, so two squares with the same tipo, color and numero count as the same
			// place.
			if (this.tipo == c.tipo && this.color == c.color && this.numero == c.numero) {
				resultado = true;
			}
		}

		return resultado;
	}

	/**
	 * Clonación "light" de una casilla, que se retorna como casilla independiente.
	 * @return
	 */
	@Override
	public Casilla clone() {
		// Fichas and posiciones are not copied, so the clone starts empty.
		return new Casilla(tipo, color, numero, seguro);
	}

	/**
	 * Método de serialización: se define un writeObject especializado.
	 * @param stream
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// The seguro flag and the fichas are not written. After reading, seguro is false, and
		// fichas and posiciones are null until something else sets them.
		stream.writeInt(color);
		stream.writeInt(numero);
		stream.writeObject(tipo);
		// No se guardan las fichas
	}

	/**
	 * Método de serialización: se define un readObject especializado.
	 * @param stream
	 */
	private void readObject(ObjectInputStream stream) throws Exception {
		// Fields must be read in exactly the order writeObject wrote them: color, numero, tipo.
		color = stream.readInt();
		numero = stream.readInt();
		tipo = (TipoCasilla) stream.readObject();
	}
}
