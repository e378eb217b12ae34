package com.mivivex.parchis;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.mivivex.parchis.core.Estadisticas;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Ficha;

import java.util.List;

/**
 * Métodos de utilidad.
 * 
 */
public class Utils {
	/**
	 * Comprueba si existe el nombre de fichero dado.
	 * @param nombre
	 *            El nombre de fichero a buscar.
	 * @param ctx
	 *            El contexto en el que se está jugando la partida.
	 * @return Si alguno de los ficheros del contexto <code>ctx</code>
	 *         contiene <code>nombre</code>
	 */
	public static boolean existeFichero(String nombre, Context ctx) {
		boolean existe = false;

		String[] ficheros = ctx.fileList();
		for (String f : ficheros) {
			// Uses a substring match, so any stored file name that contains nombre counts as
			// found.
			if (f.contains(nombre)) {
				existe = true;
				break;
			}
		}

		return existe;
	}

	public static void setVisibilityFichas(Estado estado, Activity ctx) {
		try {
			int visibility = View.VISIBLE;
			// Hides the piece buttons on an automatic turn. A null game or player is caught as a
			// NullPointerException and only logged.
			if (estado.getPartida().getJugadorActual().isAutomatico()) {
				visibility = View.INVISIBLE;
			}

			ctx.findViewById(R.id.fichasLayout).setVisibility(visibility);
		} catch (NullPointerException npe) {
			Log.e("UTIL", "Error al establecer la visibilidad", npe);
		}
	}

	/**
	 * Habilita o deshabilita los botones de las fichas de la actividad parchis.
	 * 
	 * @param ficha1 Si se habilita el botón de la primera ficha.
	 * @param ficha2 Si se habilita el botón de la segunda ficha.
	 * @param ficha3 Si se habilita el botón de la tercera ficha.
	 * @param ficha4 Si se habilita el botón de la cuarta ficha.
	 */
	public static void setFichasEnabled(boolean ficha1, boolean ficha2,
			boolean ficha3, boolean ficha4, Activity ctx) {
		((ToggleButton) ctx.findViewById(R.id.ficha1)).setEnabled(ficha1);
		((ToggleButton) ctx.findViewById(R.id.ficha2)).setEnabled(ficha2);
		((ToggleButton) ctx.findViewById(R.id.ficha3)).setEnabled(ficha3);
		((ToggleButton) ctx.findViewById(R.id.ficha4)).setEnabled(ficha4);
	}

	public static void setColorFichasView(int color,
			List<ToggleButton> fichasBtn) {
		// An unknown colour leaves resId at 0, which setBackgroundResource treats as removing the
		// background.
		int resId = 0;
		switch (color) {
		case Ficha.ROJA:
			resId = R.drawable.ficha_roja;
			break;
		case Ficha.AZUL:
			resId = R.drawable.ficha_azul;
			break;
		case Ficha.AMARILLA:
			resId = R.drawable.ficha_amarilla;
			break;
		case Ficha.VERDE:
			resId = R.drawable.ficha_verde;
			break;
		default:
			break;
		}
		for (ToggleButton f : fichasBtn) {
			f.setBackgroundResource(resId);
		}
	}

	public static void guardaEstadisticasFinalPartida(final Context ctx,
			final Estadisticas estadisticas) {
		EstadisticasDB stats = new EstadisticasDB(ctx);
		stats.insertTiempo(estadisticas.getTiempoTranscurrido());

		int dados[][] = estadisticas.getDados();
		for (int i = 0; i < dados.length; i++) {
			for (int j = 0; j < dados[i].length; j++) {
				// Die faces are stored as 1..6 from column j. Every row adds its counts for each
				// face, so the player dimension is not stored.
				stats.insertDado((j + 1), dados[i][j]);
			}
		}

		int casillas[] = estadisticas.getCasillas();
		for (int i = 0; i < casillas.length; i++) {
			stats.insertCasillas(i, casillas[i]);
		}

		int comidas[][] = estadisticas.getComidas();
		for (int i = 0; i < comidas.length; i++) {
			for (int j = 0; j < comidas[i].length; j++) {
				// Only row i is stored with each count, so the column index j is not kept.
				stats.insertComidas(i, comidas[i][j]);
			}
		}
	}

	public static int dpToPixel(int dp, Context context) {
		// Adds 0.5 before the int cast to round to the nearest pixel. For example, 10 dp at
		// density 1.5 gives 15.5, which becomes 15.
		return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
	}
}
