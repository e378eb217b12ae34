/*
 * Checks the all-games statistics screen: it shows zeros with no saved data, and it shows what
 * EstadisticasDB and Utils.guardaEstadisticasFinalPartida stored, including counts and percentages
 * per colour and per die face.
 */
package com.mivivex.parchis.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TableRow;
import android.widget.TextView;

import com.mivivex.parchis.EstadisticasDB;
import com.mivivex.parchis.Pruebas;
import com.mivivex.parchis.R;
import com.mivivex.parchis.Utils;
import com.mivivex.parchis.core.Estadisticas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Las estadísticas de todas las partidas.
 */
@RunWith(RobolectricTestRunner.class)
public class EstadisticasTotalesActivityTest {

	@Before
	public void setUp() throws Exception {
		Pruebas.reiniciar();
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Textos de las celdas de una fila, tras su etiqueta. */
	private static String fila(Activity a, int id) {
		// Cell 0 is the row label, so reading starts at cell 1, and the texts are joined by single
		// spaces.
		TableRow fila = (TableRow) a.findViewById(id);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < fila.getChildCount(); i++)
			sb.append(((TextView) fila.getChildAt(i)).getText()).append(' ');
		return sb.toString().trim();
	}

	private static Activity abrir() {
		return Robolectric.buildActivity(EstadisticasTotalesActivity.class).setup().get();
	}

	@Test
	public void sinPartidasTodoACero() {
		Activity stats = abrir();
		// Completed games over started games.
		assertEquals("0/0", texto(stats, R.id.partidas_completadas));
		assertEquals("0 0 0 0", fila(stats, R.id.victorias));
		assertEquals("0 0 0 0 0 0", fila(stats, R.id.porcent_dado));
	}

	@Test
	public void muestraLoGuardadoAlEmpezarYTerminarPartidas() {
		EstadisticasDB db = new EstadisticasDB(RuntimeEnvironment.getApplication());
		db.insertPartidaIniciada();
		db.insertPartidaIniciada();
		db.insertPartidaCompletada();
		// A win for colour 2, which is the third cell of the victories row.
		db.insertVictorias(2);
		Estadisticas partida = new Estadisticas(4);
		partida.addDado(0, 6);
		partida.addDado(1, 6);
		partida.addDado(1, 6);
		// Three sixes and one 1 give counts "1 0 0 0 0 3" and percentages 1/4 = 25 and 3/4 = 75.
		partida.addDado(3, 1);
		partida.addCasillas(1, 30);
		// Counted for colour 3, the fourth cell of the pieces-eaten row.
		partida.addComida(3, 0);
		Utils.guardaEstadisticasFinalPartida(RuntimeEnvironment.getApplication(), partida);

		Activity stats = abrir();
		assertEquals("1/2", texto(stats, R.id.partidas_completadas));
		// The stored total time is formatted with the same helper the screen uses, so this does
		// not depend on how much time passed.
		assertEquals(Estadisticas.timeToHumanReadable(db.getStatsPartida(null).getTiempo()), texto(stats, R.id.tiempo_juego));
		assertEquals("0 0 1 0", fila(stats, R.id.victorias));
		assertEquals("0 30 0 0", fila(stats, R.id.casillas_recorridas));
		assertEquals("0 0 0 1", fila(stats, R.id.fichas_comidas));
		assertEquals("1 0 0 0 0 3", fila(stats, R.id.veces_dado));
		assertEquals("25 0 0 0 0 75", fila(stats, R.id.porcent_dado));
	}
}
