/*
 * Rule tests for Engine on a red-against-blue state whose match is marked as started. The test
 * class registers itself as both engine listeners, and each callback writes its name and arguments
 * into evento. So every check compares only the last event raised. Pieces are placed by square
 * number with pon, and rolls go through tira, so that the state's dice and the engine agree on the
 * value.
 */
package com.mivivex.parchis.core.engine;

import static org.junit.Assert.*;

import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.Pruebas;
import com.mivivex.parchis.core.Casilla;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;
import com.mivivex.parchis.core.Tablero;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reglas del juego: lo que hace el motor con cada tirada y cada movimiento.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest implements EngineResultadoDadoListener, EngineMovimientoListener {
	private Estado estado;
	private Tablero tablero;
	private Engine engine;
	private String evento;

	@Before
	public void setUp() throws Exception {
		Pruebas.reiniciar();
		estado = Pruebas.rojaContraAzul("1");
		tablero = estado.getTablero();
		Pruebas.posiciones(tablero);
		estado.getPartida().setEmpezada(true);
		engine = new Engine(estado);
		engine.addResultadoDadoListener(this);
		engine.addMovimientoListener(this);
	}

	private Ficha ficha(int color, int i) {
		return estado.getPartida().getJugador(color).getFicha(i);
	}

	/**
	 * Square numbers start at 1 and the array at 0: pon(f, 10) uses getCasillas()[9].
	 */
	private void pon(Ficha f, int numero) {
		f.setCasilla(tablero.getCasillas()[numero - 1]);
	}

	/** Tira el dado del estado hasta sacar el valor y lo pasa al motor, como hace la partida. */
	private void tira(int valor) {
		while (estado.getDado().tirar() != valor);
		engine.tirarDado(valor);
	}

	@Test
	public void conUn5SalenDosFichasDeCasaYConOtroNumeroNoSeMueve() {
		// With every piece at home, a 3 gives noPuedeMover(false). A 5 takes two pieces out to 39,
		// where they form a barrier, and leaves the other two at home.
		tira(3);
		assertEquals("noPuedeMover(false)", evento);
		tira(5);
		assertEquals("sacaDeCasa(2,false,false)", evento);
		assertEquals(39, ficha(0, 0).getCasilla().getNumero());
		assertEquals(39, ficha(0, 1).getCasilla().getNumero());
		assertTrue(ficha(0, 2).isEnCasa());
		assertTrue(ficha(0, 0).getCasilla().isBarrera(0));
		// Con fichas fuera, un 5 ya solo saca una
		tira(5);
		assertEquals("puedeMover", evento);
	}

	@Test
	public void comerMandaACasaYSeCuentan20() {
		// 10 + 3 lands on blue at 13, so blue goes home and red gets 20 to count. Moving the same
		// piece again uses those 20: 13 + 20 = 33, and then the turn passes.
		pon(ficha(0, 0), 10);
		pon(ficha(1, 0), 13);
		tira(3);
		assertEquals("puedeMover", evento);
		engine.mover(ficha(0, 0));
		assertEquals("fichaComida(true,false)", evento);
		assertTrue(ficha(1, 0).isEnCasa());
		assertEquals(20, estado.getValorTirada());
		assertEquals(1, estado.getEstadisticas().getComidas()[0][1]);
		engine.mover(ficha(0, 0));
		assertEquals(33, ficha(0, 0).getCasilla().getNumero());
		assertEquals("avanzaTurno", evento);
	}

	@Test
	public void enUnSeguroNoSeCome() {
		// 9 + 3 = 12, and blue sits on 12. That square is a safe one, so both pieces stay on index
		// 11 and nothing is eaten.
		pon(ficha(0, 0), 9);
		pon(ficha(1, 0), 12);
		tira(3);
		engine.mover(ficha(0, 0));
		assertEquals("avanzaTurno", evento);
		assertEquals(2, tablero.getCasillas()[11].getFichas().size());
	}

	@Test
	public void entrarEnMetaCuenta10YNoSePuedePasarDeLaMeta() {
		Casilla[] llegada = tablero.getCasillasLlegadaMeta()[0];
		// Index 4 of the lane plus 3 enters the goal and gives a 10. From index 6 only a 1 fits,
		// and a 2 would go past the goal.
		ficha(0, 0).setCasilla(llegada[4]);
		pon(ficha(0, 1), 40);
		tira(3);
		engine.mover(ficha(0, 0));
		assertTrue(ficha(0, 0).isEnMeta());
		assertEquals("fichaEnMeta(true,false,false)", evento);
		assertEquals(10, estado.getValorTirada());
		ficha(0, 1).setCasilla(llegada[6]);
		assertTrue(ficha(0, 1).puedeMover(1));
		assertFalse(ficha(0, 1).puedeMover(2));
	}

	@Test
	public void unaBarreraNoSePasaYConUn6HayQueAbrirla() {
		// Blue's two pieces on 42 make a barrier. From 40 a 3 would cross it, but a 1 stops on 41.
		pon(ficha(1, 0), 42);
		pon(ficha(1, 1), 42);
		pon(ficha(0, 0), 40);
		assertTrue(tablero.getCasillas()[41].isBarrera());
		assertFalse(ficha(0, 0).puedeMover(3));
		assertTrue(ficha(0, 0).puedeMover(1));
		// La propia tampoco, salvo con la regla de atravesar barrera
		pon(ficha(0, 1), 44);
		pon(ficha(0, 2), 44);
		assertFalse(ficha(0, 0).puedeMover(6));
		Preferencias.atravesarBarrera = true;
		assertFalse(ficha(0, 0).puedeMover(3));
		pon(ficha(0, 0), 43);
		assertTrue(ficha(0, 0).puedeMover(3));
		// Con barrera propia, el 6 es para una ficha de la barrera
		Jugador roja = estado.getPartida().getJugador(0);
		assertEquals(2, roja.getFichasEnBarreraPuedenMoverse(6).size());
		assertFalse(ficha(0, 0).getMovimientosDadoPosibles(roja).contains(6));
	}

	@Test
	public void alTercer6SeguidoLaUltimaFichaMovidaVuelveACasa() {
		// 40 + 6 = 46, then 46 + 6 = 52. The third 6 in a row sends the piece moved last back
		// home.
		pon(ficha(0, 0), 40);
		tira(6);
		engine.mover(ficha(0, 0));
		assertEquals("tiraOtraVez", evento);
		tira(6);
		engine.mover(ficha(0, 0));
		assertEquals(52, ficha(0, 0).getCasilla().getNumero());
		tira(6);
		assertEquals("tresSeises(true)", evento);
		assertTrue(ficha(0, 0).isEnCasa());
	}

	@Test
	public void laCopiaDelEstadoJuegaEnSuPropioTablero() {
		// The clone gets its own board, and the clone's match points at that same new board.
		Estado copia = estado.clone();
		assertNotSame(tablero, copia.getTablero());
		assertSame(copia.getPartida().getTablero(), copia.getTablero());
	}

	@Override
	public void onPuedeMover() {
		evento = "puedeMover";
	}

	@Override
	public void onNoPuedeMover(boolean tiraOtraVez) {
		evento = "noPuedeMover(" + tiraOtraVez + ")";
	}

	@Override
	public void onSacaDeCasa(int numFichas, boolean comio, boolean puede20) {
		evento = "sacaDeCasa(" + numFichas + "," + comio + "," + puede20 + ")";
	}

	@Override
	public void onTresSeises(boolean enviadaCasa) {
		evento = "tresSeises(" + enviadaCasa + ")";
	}

	@Override
	public void onFichaComida(boolean puede20, boolean tiraOtraVez) {
		evento = "fichaComida(" + puede20 + "," + tiraOtraVez + ")";
	}

	@Override
	public void onJuegaConPareja(boolean puede10, boolean tiraOtraVez) {
		evento = "juegaConPareja(" + puede10 + "," + tiraOtraVez + ")";
	}

	@Override
	public void onFichaEnMeta(boolean puede10, boolean ganador, boolean tiraOtraVez) {
		evento = "fichaEnMeta(" + puede10 + "," + ganador + "," + tiraOtraVez + ")";
	}

	@Override
	public void onTiraOtraVez() {
		evento = "tiraOtraVez";
	}

	@Override
	public void onAvanzaTurno() {
		evento = "avanzaTurno";
	}
}
