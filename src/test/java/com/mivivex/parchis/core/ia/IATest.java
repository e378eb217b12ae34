/*
 * Tests for the automatic players. setUp fixes a roll of 3 in the state, both on the dice and as
 * the value of the roll. Then IA.getIA(difficulty).getFichaAMover must pick the expected red piece
 * for each level from FACIL to EXPERTO, or none at all.
 */
package com.mivivex.parchis.core.ia;

import static org.junit.Assert.*;

import com.mivivex.parchis.Pruebas;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;
import com.mivivex.parchis.core.Tablero;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jugadores automáticos de cada dificultad.
 */
@RunWith(RobolectricTestRunner.class)
public class IATest {
	private Estado estado;
	private Tablero tablero;
	private Jugador roja;

	@Before
	public void setUp() throws Exception {
		Pruebas.reiniciar();
		estado = Pruebas.rojaContraAzul("2");
		tablero = estado.getTablero();
		roja = estado.getPartida().getJugador(0);
		while (estado.getDado().tirar() != 3);
		estado.setValorTirada(3);
	}

	private void pon(Ficha f, int numero) {
		f.setCasilla(tablero.getCasillas()[numero - 1]);
	}

	@Test
	public void cadaDificultadComeSiPuede() {
		// 10 + 3 = 13 eats the blue piece there, while the piece on 30 eats nothing. Every level
		// must pick piece 1.
		pon(roja.getFicha(0), 30);
		pon(roja.getFicha(1), 10);
		pon(estado.getPartida().getJugador(1).getFicha(0), 13);
		for (int dificultad = IA.FACIL; dificultad <= IA.EXPERTO; dificultad++) {
			IA ia = IA.getIA(dificultad);
			assertEquals(ia.toString(), roja.getFicha(1), ia.getFichaAMover(estado));
		}
		// ALEATORIO is expected to give either an IAFacil or an IAMedia.
		IA aleatoria = IA.getIA(IA.ALEATORIO);
		assertTrue(aleatoria instanceof IAFacil || aleatoria instanceof IAMedia);
	}

	@Test
	public void laMediaCuentaLasQuePodraComerDesdeElDestino() {
		// 40 + 3 = 43, which is 4 squares short of blue on 47. The medium level is expected to
		// pick that piece over the one on 57.
		pon(roja.getFicha(0), 57);
		pon(roja.getFicha(1), 40);
		pon(estado.getPartida().getJugador(1).getFicha(0), 47);
		assertEquals(roja.getFicha(1), IA.getIA(IA.MEDIO).getFichaAMover(estado));
	}

	@Test
	public void sinMovimientoNoEligeFichaYConUnoSoloEligeEse() {
		// With every piece at home, a 3 leaves no move, so each level returns null. Putting one
		// piece on 50 leaves a single move, and every level picks it.
		for (int dificultad = IA.FACIL; dificultad <= IA.EXPERTO; dificultad++)
			assertNull(IA.getIA(dificultad).getFichaAMover(estado));
		pon(roja.getFicha(2), 50);
		for (int dificultad = IA.FACIL; dificultad <= IA.EXPERTO; dificultad++)
			assertEquals(roja.getFicha(2), IA.getIA(dificultad).getFichaAMover(estado));
	}
}
