package com.mivivex.parchis.core;

import com.mivivex.parchis.Preferencias;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Modela una ficha de Parchís. Las índices de color (int)
 * comienzan a contar desde 0, disponemos de las constantes
 * ROJA, AZUL, AMARILLA y VERDE, que facilitan acceder al
 * color de la ficha (también hay un array con los colores
 * en letras). Además, disponemos del atributo "count" que
 * sirve para generar ids de ficha.
 *
 */
public class Ficha implements Comparable<Ficha> {

	/**
	 * Array con los colores posibles en orden (rojo, azul, etc.);
	 * sirve para pasar del índice del color a su nombre en letras.
	 */
	public static final String[] COLORES = {"roja", "azul", "amarilla", "verde"};
	/**
	 * Índices de color:
	 */
	public static final int ROJA = 0;
	/**
	 * These values double as indexes into COLORES, count and the tablero ficha arrays, so they
	 * must stay 0 to 3 and in this order.
	 */
	public static final int AZUL = 1;
	public static final int AMARILLA = 2;
	public static final int VERDE = 3;
	/**
	 * Array con los contadores de identificadores de cada color, que se van
	 * incrementando según vamos asociándoselos a las fichas (en el propio
	 * constructor) módulo Preferencias.fichasJugador.
	 * Observa que "count" es _estática_, por lo que se comparte por todas las
	 * instancias de la clase Ficha.
	 */
	private static int[] count = new int[4];
	/**
	 * Casilla donde está la ficha.
	 */
	private Casilla casilla;
	/**
	 * Tablero de juego.
	 */
	private Tablero tablero;
	/**
	 * Color de la ficha (según constantes).
	 */
	private int color;
	/**
	 * Identificador de la ficha.
	 */
	private int id;

	/**
	 * Método estático (utilidad) para obtener el color en forma de
	 * cadena de texto. Si el valor de color no es correcto 
	 * los arrays nos mandan una buena excepción (que ignoramos para 
	 * devolver "-").
	 */
	public static final String getColorString(int color) {
		String s = "-";
		try {
			s = COLORES[color];
		} catch (Exception e) { }
		return s;
	}
	
	/**
	 * Genera un nuevo id de una ficha de cara a crear una nueva ficha del
	 * color indicado. El contador de cada color se recorre módulo
	 * Preferencias.fichasJugador, por lo que los ids vuelven a empezar en 0.
	 * El contador se implementa como un array para poder localizar cada color en una
	 * posición y no tener que manejar un switch.
	 * @return El número de ficha que debe tener una ficha que se crea a continuación
	 */
	private static int generateId(int color) {
		// Ids wrap per colour. With 4 fichas per player, the fifth ficha of a colour gets id 0
		// again, so equals() would match it to the first.
		count[color] = count[color] % Preferencias.fichasJugador;
		return count[color]++;
	}
	
	/**
	 * Constructor de la ficha.
	 * @param color Color de la ficha.
	 * @param tablero Tablero visualizado (tiene acceso a las casillas)
	 */
	public Ficha(int color, Tablero tablero) {
		this.color = color;
		this.tablero = tablero;
		this.id = generateId(color);
	}

	/**
	 * Método de obtención del valor de ordinal identificador.
	 * @return
	 */
	public int getId() {
		return this.id;
	}	

	/**
	 * Método de obtención del tablero asociado a la ficha.
	 * @return Referencia al tablero
	 */
	public Tablero getTablero() {
		return this.tablero;
	}

	/**
	 * Método de obtención del color de la ficha.
	 * @return Valor entre 0 y 3
	 */
	public int getColor() {
		return this.color;
	}

	/**
	 * Cambia el color de la ficha (rompería la equivalencia por valor).
	 * @param color
	 */
	public void setColor(int color) {
		this.color = color;
	}
	
	/**
	 * Método de obtención de la casilla donde se encuentra la ficha.
	 * @return Referencia a la casilla
	 */
	public Casilla getCasilla() {
		return this.casilla;
	}

	/**
	 * Sitúa una ficha en una determinada casilla, eliminándola de su casilla
	 * original.
	 */
	public void setCasilla(Casilla c) {
		// Moving to a square that is equal to the current one (same tipo, color and numero) does
		// nothing, so the ficha is not placed twice.
		if (this.casilla == null || this.casilla.equals(c) == false) {
			if (this.casilla != null) {
				this.casilla.quitaFicha(this);
			}
			this.casilla = c;
			this.casilla.setFicha(this);
		}
	}

	/**
	 * Comprueba si la ficha está en su casilla de salida.
	 * @return
	 */
	public boolean isEnCasa() {
		return this.casilla.isSalida();
	}

	/**
	 * Comprueba si la ficha está en su casilla de meta.
	 * @return
	 */
	public boolean isEnMeta() {
		return this.casilla.isMeta();
	}

	/**
	 * Devuelve si la ficha, siguiendo normas, puede moverse la cantidad de
	 * casillas indicada. No se entrará en la comprobación de que sea la vez
	 * del jugador o de que el valor del dado sea el mismo que el número de
	 * casillas indicado.
	 * @return
	 */
	public boolean puedeMover(int numCasillas) {
		boolean puede = false;

		// Comprobamos la validez del número de casillas:
		if (this.casilla.isSalida() && numCasillas == 5) {
			// Only a 5 takes a ficha out of home. Any other number, or a goal square, always
			// returns false.
			puede = puedeSalirDeCasa();			
		} else if (this.casilla.isNormal() || this.casilla.isLlegadaMeta()) {
			// Se comprueba que no haya barreras intermedias y que la casilla
			// a la que se quiere mover tenga hueco.
			Casilla casillaDestino;

			// Es MUY importante comprobar también que las casillas intermedias 
			// (si hay algún movimiento mayor de uno) no tengan barrera que la
			// ficha no pueda atravesar.
			for (int i=1; i<numCasillas; i++) {
				// Steps 1..numCasillas-1 must be passable, while the destination only needs room.
				// A null square along the way is not treated as blocking.
				casillaDestino = this.tablero.getCasillaAvanzada(this.casilla, this.color, i);
				if (casillaDestino != null) {
					if (casillaDestino.isPuedeAtravesar(this.color) == false) {
						return false;
					}
				}
			}

			// Ahora ya comprobamos la casilla destino:
			casillaDestino = this.tablero.getCasillaAvanzada(this.casilla, this.color, numCasillas);
			if (casillaDestino != null) {
				if (casillaDestino.hayHueco()) {
					if (this.casilla.isLlegadaMeta()) {
						// Que no se pase de las 8
						if (this.casilla.getNumero() + numCasillas <= 8) {
							puede = true;
						}
					} else {
						puede = true;
					}
				}
			}

		}

		return puede;
	}

	/**
	 * Devuelve una lista con los movimientos de dado que se pueden realizar con esta ficha (según el estado del juego).
	 * Tiene en cuenta la salida de casa y las barreras en la primera casilla.
	 * @param jugadorPropietario Jugador al que pertenece este ficha para observar el estado.
	 */
	public List<Integer> getMovimientosDadoPosibles(Jugador jugadorPropietario) {
		List<Integer> valoresComprobar = new ArrayList<Integer>();
		// A pair of the ficha's own colour on its first square changes which values are offered:
		// it stops a ficha at home from leaving with dadoSacarCasa, and it makes that value
		// available to fichas already out.
		boolean barreraEnPrimeraCasilla = jugadorPropietario.getPrimeraCasilla().isBarrera(this.color);
		
		// Los "normales" de 1 a 4:
		for (int i=1; i<5; i++) {
			valoresComprobar.add(i);
		}

		// Ahora las otras dos opciones con condiciones:
		if (this.casilla.isSalida()) {
			if (barreraEnPrimeraCasilla == false) {
				// Y además comprobamos el valor del dado para sacar de casa
				valoresComprobar.add(Preferencias.dadoSacarCasa);
				// Si esta ficha puede salir de su casa no se miran las
				// combinaciones con el 6.
				return valoresComprobar;
			}
		} else {
			if (barreraEnPrimeraCasilla || jugadorPropietario.isTodasFichasFuera()) {
				valoresComprobar.add(Preferencias.dadoSacarCasa);
			}
		}
		// Y ahora el caso de la barrera/suma de 6:
		int valor6 = 6;
		if (jugadorPropietario.isTodasFichasFuera()) {
			valor6 = Preferencias.dadoSeisTodasFuera;
		}
		// If the owner has a barrier, a 6 can only be used by a ficha in that barrier, unless none
		// of the barrier fichas can move with it.
		if (jugadorPropietario.isBarrera() == false || this.isBarrera() 
				|| jugadorPropietario.getFichasEnBarreraPuedenMoverse(valor6).size() == 0) {
			valoresComprobar.add(valor6);
		}

		// Ahora sí, comprobación de casillas:
		List<Integer> valoresPuedeMover = new ArrayList<Integer>();
		for (Integer valor: valoresComprobar) {
			if (this.puedeMover(valor)) {
				valoresPuedeMover.add(valor);
			}
		}

		return valoresPuedeMover;
	}
	
	/**
	 * Devuelve la casilla a la que se moverá la ficha si avanza el
	 * número de casillas indicado. Si la ficha no puede moverse
	 * retornará null.
	 * @param numCasillas
	 * @return
	 */
	public Casilla getCasillaDestino(int numCasillas) {
		// Si no puede avanzar devolvemos null:
		if (this.puedeMover(numCasillas) == false) {
			return null;
		}
		if (this.casilla.isSalida()) {
			// Retornamos la primera casilla:
			return this.tablero.getPrimeraCasilla(this.color);
		} else {
			// Casilla "normal":
			return this.tablero.getCasillaAvanzada(this.casilla, this.color, numCasillas);
		}
	}

	/**
	 * Devuelve NULL si no puede comer si la ficha mueve el número de casillas
	 * indicado o la referencia a la ficha comible en caso contrario (propia, 
	 * pareja o enemiga).
	 * @param numCasillas
	 * @return
	 */
	public Ficha puedeComer(int numCasillas) {
		Casilla casillaDestino = getCasillaDestino(numCasillas);
		if (casillaDestino != null) {
			if (casillaDestino.isNormal()) {
				if (casillaDestino.isCasillaSegura() == false) {
					// Sólo se come en casillas sin color (-1) o del color de la
					// propia ficha:
					if (casillaDestino.getColor() == -1 || casillaDestino.getColor() == this.getColor()) {
						return casillaDestino.getUltimaFichaNotColor(this.color);
					}	
				}
			}
		}
		return null;
	}

	/**
	 * Este método es similar a puedeComer() pero introduciendo la restricción de
	 * que al ir a comer se come a un enemigo: devuelve NULL si no puede comer o si
	 * la ficha comible es propia o de la pareja del jugador recibido.
	 * @param numCasillas
	 * @return
	 */
	public Ficha puedeComerYEsEnemiga(int numCasillas, Jugador j) {
		Ficha f = puedeComer(numCasillas);
		// Retornamos la ficha solo si esta no es amiga (de una pareja):
		if (f != null && (j.isPareja(f.getColor()) || this.color == f.getColor())) {
			f = null;
		}
		return f;
	}

	/**
	 * Es igual que puedeComerYEsEnemiga pero al revés: devuelve la ficha si esta es 
	 * de la pareja.
	 * @param numCasillas
	 * @return
	 */
	public Ficha puedeComerYEsAmiga(int numCasillas, Jugador j) {
		Ficha f = puedeComer(numCasillas);
		// Retornamos la ficha solo si esta es amiga (de una pareja):
		if (f != null && (j.isPareja(f.getColor()) == false || this.color == f.getColor())) {
			f = null;
		}
		return f;
	}

	/**
	 * Indica si la ficha forma parte de una barrera (en su casilla).
	 * @return
	 */
	public boolean isBarrera() {
		return this.getCasilla().isBarrera(this.getColor());
	}

	/**
	 * Indica si la ficha está en una casilla marcada como segura.
	 * @return
	 */
	public boolean isInSeguro() {
		return casilla.isSeguro();
	}

	/**
	 * Indica si la ficha está a salvo: en una casilla segura, en una casilla de su
	 * color, o en una casilla de otro color con una sola ficha o cuyo propietario
	 * tiene todas las fichas fuera.
	 * @return
	 */
	public boolean isInCasillaSegura(Partida partida) {
		return this.getCasilla().isCasillaSegura() || this.getCasilla().getColor() == this.getColor() 
				|| (this.getCasilla().getColor() >= 0 && (this.getCasilla().getFichas().size() == 1 
				|| partida.getJugador(this.getCasilla().getColor()).isTodasFichasFuera()));
	}

	/**
	 * Indica si, moviendo el número de casillas indicado, la ficha llega a un seguro
	 * (sin fichas en la salida del color del seguro), a la llegada a meta o a la meta.
	 * @param numCasillas
	 * @return
	 */
	public boolean isAsegurable(int numCasillas) {
		Casilla destino = this.getCasillaDestino(numCasillas);
		return (destino != null && ((destino.isSeguro() && (destino.getColor() < 0 
				|| this.tablero.getCasillaSalida(destino.getColor()).hayFichas() == false)) 
				|| destino.isLlegadaMeta() || destino.isMeta()));
	}

	/**
	 * Indica si la ficha, tras mover el número de casillas indicado, queda fuera
	 * del rango de alcance de las fichas de los demás jugadores.
	 * @param numCasillas
	 * @param partida
	 * @param propietario
	 * @return
	 */
	public boolean isFueraDeRango(int numCasillas, Partida partida, Jugador propietario) {
		// If the move is not possible, isAsegurable() is false and destino can be null, so this is
		// only safe to call for moves that are legal.
		if (this.isAsegurable(numCasillas) == false) {
			// Una casilla segura no se puede comer, por lo que si acabamos *en ella*
			// es como si estuviéramos en un seguro.
			Casilla destino = this.getCasillaDestino(numCasillas);
			for (Jugador j: partida.getJugadores()) {
				if (j.equals(propietario) == false) {
					if (destino.isCasillaSegura() == false && j.getFichasPuedenAlcanzarCasilla(destino).size() > 0) {
						return false;
					}
				}
			}
		} else {
			// A destination that can be secured is out of reach without checking any rival ficha.
			return true;
		}
		return true;
	}

	/**
	 * Comprueba si una ficha (en su casa) puede salir, según la configuración
	 * del juego (fichas a la primera casilla o no).
	 */
	public boolean puedeSalirDeCasa() {
		if (Preferencias.fichasPrimeraCasilla) {
			// With fichasPrimeraCasilla a ficha may leave home onto a full first square unless its
			// own colour holds a barrier there; setFicha() then eats one of the two fichas.
			return this.tablero.getPrimeraCasilla(this.color).isBarrera(this.color) == false;
		} else {
			return this.tablero.getPrimeraCasilla(this.color).hayHueco();
		}
	}

	/**
	 * Devuelve las fichas que esta ficha podría comer con el valor de 6 (o el
	 * alternativo si el jugador tiene todas las fichas fuera) y con los valores
	 * del 1 al 5.
	 * @param jugadorPropietario Jugador al que pertenece este ficha para observar el estado.
	 * @return Fichas que pueden ser comidas
	 */
	public List<Ficha> getFichasPuedeComer(Jugador jugadorPropietario) {
		List<Ficha> fichasPuedeComer = new ArrayList<Ficha>();
		Ficha fichaComible;

		// Preguntamos primero el 6:
		int valor6 = 6;
		if (jugadorPropietario.isTodasFichasFuera()) {
			valor6 = Preferencias.dadoSeisTodasFuera;
		}
		// The 6 value (or dadoSeisTodasFuera) is tried before 1 to 5. When that value is 5 or
		// less, the same victim can be added twice.
		fichaComible = this.puedeComer(valor6);
		if (fichaComible != null) {
			fichasPuedeComer.add(fichaComible);
		}
		// Y ahora del 1 al 5:
		for (int i=1; i<6; i++) {
			fichaComible = this.puedeComer(i);
			if (fichaComible != null) {
				fichasPuedeComer.add(fichaComible);
			}
		}

		return fichasPuedeComer;
	}

	/**
	 * Implementa el avance de la ficha. Se pueden dar varios casos:
	 * 1. No puede mover: por ejemplo, por una barrera atravesada.
	 * 2. Casa/Inicio: sale a la primera casilla.
	 * 3. Puede mover normal: hay huecos y no hay muros por medio.
	 * Se actualizan además de la ficha las casillas de origen y de destino.
	 * @param numCasillas
	 * @return El color de la ficha comida (o -1 si no ha comido o no ha movido)
	 */
	public int mueve(int numCasillas) {
		int colorComido = -1;
		
		if (this.puedeMover(numCasillas)) {			
			// Se quita de la casilla anterior:
			casilla.quitaFicha(this);
			// Se coloca en la casilla destino (y se come a lo que haya que comer).
			if (this.casilla.isSalida()) {
				this.casilla = this.tablero.getPrimeraCasilla(this.color);
			} else {
				this.casilla = this.tablero.getCasillaAvanzada(this.casilla, this.color, numCasillas);
			}
			// Only setFicha() updates the destination square; it hands back the colour eaten, or
			// -1 if nothing was eaten.
			colorComido = this.casilla.setFicha(this);
		}

		return colorComido;
	}

	/**
	 * Implementa la mecánica de salida de una ficha desde la casa (salida) a la 
	 * primera casilla.
	 */
	public int sacaDeCasa() {
		int colorComido;

		if (isEnCasa()) {
			// A move of 5 is the one mueve() treats as leaving home, whatever dadoSacarCasa is set
			// to.
			colorComido = this.mueve(5);			
		} else {
			colorComido = -1;
		}

		return colorComido;
	}

	/**
	 * Vuelve la ficha a su inicio (casilla de Salida correspondiente). Se usa
	 * cuando la ficha es comida.
	 */
	public void comida() {
		// The ficha leaves its current square before being put in the home square of its colour.
		// setFicha() on the old square relies on this to free slot 0 first.
		this.casilla.quitaFicha(this);
		this.casilla = this.tablero.getCasillaSalida(this.color);
		this.casilla.setFicha(this);
	}

	/**
	 * Retorna un progreso que indica en qué punto del recorrido se encuentra
	 * esta ficha. Este valor se puede utilizar luego para ordenar y comparar.
	 */
	public int getProgreso() {
		return this.tablero.getProgresoFicha(this);
	}

	@Override
	public String toString() {
		return "Ficha[" + this.id + "] " + getColorString(this.color) + " en  " + this.casilla.toString();
	}

	/**
	 * Implementación del método de comparación de dos fichas: son iguales si
	 * lo son el color y el Id.
	 */
	@Override
	public boolean equals(Object o) {
		boolean resultado = false;

		if (o instanceof Ficha) {
			Ficha f = (Ficha) o;
			if (this.id == f.id && this.color == f.color) {
				resultado = true;
			}
		}

		return resultado;
	}

	/**
	 * Orden natural entre fichas: aparecen antes las fichas con mayor progreso.
	 */
	@Override
	public int compareTo(Ficha another) {
		// The sign is flipped so that sorting puts the fichas with the most progress first. This
		// order is not consistent with equals().
		return -new Integer(this.tablero.getProgresoFicha(this)).compareTo(new Integer(this.tablero.getProgresoFicha(another)));
	}
	
}
