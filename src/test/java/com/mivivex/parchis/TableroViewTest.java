/*
 * Checks the board view: every piece lands inside the 480-unit board on every square of its
 * colour's route and is hit only at its own point, and the drawing thread starts, stops and starts
 * again with the surface.
 */
package com.mivivex.parchis;

import static org.junit.Assert.*;

import android.graphics.Point;
import android.view.ViewGroup;

import com.mivivex.parchis.activity.ParchisActivity;
import com.mivivex.parchis.core.Casilla;
import com.mivivex.parchis.core.Tablero;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * El tablero: posiciones de las casillas y bucle de dibujo.
 */
@RunWith(RobolectricTestRunner.class)
public class TableroViewTest {
	private ParchisActivity parchis;
	private TableroView vista;

	@Before
	public void setUp() throws Exception {
		Pruebas.reiniciar();
		parchis = Pruebas.partida("1", "1", "1", "1").get();
		// The board view is the first child of the board layout.
		vista = (TableroView) ((ViewGroup) parchis.findViewById(R.id.tableroLayout)).getChildAt(0);
	}

	@Test
	public void cadaFichaSeEncuentraEnSuSitioEnCualquierCasilla() {
		// Logical board size; every position below must fall strictly inside it.
		assertEquals(480, TableroView.TAM_TABLERO_REAL);
		Tablero tablero = parchis.getEstado().getTablero();
		FichaPintable[][] fichas = tablero.getFichas();
		// Cada color recorre sus casillas con dos fichas: sola y en pareja
		for (int color = 0; color < 4; color++) {
			for (Casilla casilla : tablero.ordenCasillasColor[color]) {
				// With i = 0 the piece is alone on the square; with i = 1 the second piece joins
				// it, so the pair positions are checked too.
				for (int i = 0; i < 2; i++) {
					fichas[color][i].setCasilla(casilla);
					Point p = casilla.getPosicion(fichas[color][i]);
					assertTrue(casilla + " " + p, p.x > 0 && p.x < 480 && p.y > 0 && p.y < 480);
					for (FichaPintable[] delColor : fichas)
						for (FichaPintable f : delColor)
							assertEquals(casilla.toString(), f == fichas[color][i], f.colisiona(p));
				}
			}
		}
	}

	@Test
	public void elBucleDeDibujoArrancaParaYVuelveAArrancar() throws Exception {
		// The surface callbacks are called directly, as the system would call them.
		vista.surfaceCreated(vista.getHolder());
		assertTrue(bucleEnMarcha());
		vista.surfaceDestroyed(vista.getHolder());
		assertFalse(bucleEnMarcha());
		vista.surfaceCreated(vista.getHolder());
		assertTrue(bucleEnMarcha());
		vista.surfaceDestroyed(vista.getHolder());
	}

	/**
	 * The view does not expose its thread, so all live threads are scanned for a GameLoopThread.
	 */
	private static boolean bucleEnMarcha() {
		for (Thread hilo : Thread.getAllStackTraces().keySet())
			if (hilo instanceof GameLoopThread && hilo.isAlive())
				return true;
		return false;
	}
}
