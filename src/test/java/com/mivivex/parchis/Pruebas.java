package com.mivivex.parchis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;
import com.mivivex.parchis.activity.ParchisActivity;
import com.mivivex.parchis.activity.SeleccionJugadoresActivity;
import com.mivivex.parchis.core.Casilla;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Tablero;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;
import java.util.Map;

/**
 * Ayudas de los tests: estado limpio, paso del tiempo y salidas de la aplicación.
 */
public class Pruebas {

	/** Deja los singletons y las preferencias como al arrancar la aplicación. */
	public static void reiniciar() throws Exception {
		// Clears the saved game so each test starts with a new one.
		Juego.eliminarEstado();
		// AdmobManager has no reset, so its instance is cleared through the field named
		// "instance".
		java.lang.reflect.Field f = AdmobManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		// Reloads the preferences so the static Preferencias fields drop values set by an earlier
		// test.
		Preferencias.cargaPreferencias(RuntimeEnvironment.getApplication());
	}

	/** Deja pasar el tiempo de la interfaz, dando ocasión a los hilos de los jugadores automáticos. */
	public static void esperar(long ms) {
		// Moves in 100 ms steps, rounding up. ms = 250 idles 100 + 100 + 100 = 300 ms; ms = 0 runs
		// a single step of 0.
		for (long t = 0; t <= ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t < ms ? 100 : 0));
			try {
				// A real sleep lets the automatic players' threads post their moves. The last step
				// waits longer, 20 ms.
				Thread.sleep(t < ms ? 2 : 20);
			} catch (InterruptedException e) {
			}
		}
		// Runs tasks posted during the last sleep without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Arranca la actividad que la actividad dada ha lanzado. */
	public static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		Intent intent = shadowOf(desde).getNextStartedActivity();
		// Fails if nothing was launched or if a different activity was.
		if (intent == null || !intent.getComponent().getClassName().equals(clase.getName()))
			throw new AssertionError("No se ha lanzado " + clase.getSimpleName() + ": " + intent);
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** Partida de roja contra azul, las dos del tipo dado, con turno de roja y sin pantalla. */
	public static Estado rojaContraAzul(String tipo) {
		// Yellow and green set to "0" leave a two-player game.
		Preferencias.fichaRoja = Preferencias.fichaAzul = tipo;
		Preferencias.fichaAmarilla = Preferencias.fichaVerde = "0";
		Juego.getInstance().reset();
		Estado estado = Juego.getInstance().getEstado();
		// Forces red's turn whatever reset chose.
		estado.getPartida().setJugadorActual(0);
		return estado;
	}

	/**
	 * Abre una partida como la abre el botón Jugar, con cada color "0" nadie, "1" humano,
	 * "2" automático o "3" comilona.
	 */
	public static ActivityController<ParchisActivity> partida(String roja, String azul, String amarilla, String verde) {
		Preferencias.fichaRoja = roja;
		Preferencias.fichaAzul = azul;
		Preferencias.fichaAmarilla = amarilla;
		Preferencias.fichaVerde = verde;
		// Saved because the selection screen reads the colours from the stored preferences.
		Preferencias.guardarPreferenciasNuevaPartida(RuntimeEnvironment.getApplication());
		SeleccionJugadoresActivity seleccion = Robolectric.buildActivity(SeleccionJugadoresActivity.class).setup().get();
		seleccion.jugarHandler(null);
		return Robolectric.buildActivity(ParchisActivity.class, shadowOf(seleccion).getNextStartedActivity()).setup();
	}

	/** Primer hijo del tipo dado en el grupo, o null. */
	public static <T extends View> T hijo(ViewGroup grupo, Class<T> clase) {
		for (int i = 0; i < grupo.getChildCount(); i++)
			if (clase.isInstance(grupo.getChildAt(i)))
				return clase.cast(grupo.getChildAt(i));
		return null;
	}

	public static DadoView dado(ParchisActivity parchis) {
		return hijo((ViewGroup) parchis.findViewById(R.id.tableroLayout), DadoView.class);
	}

	/** Veces que ha tirado el color en la partida. */
	public static int tiradas(Estado estado, int color) {
		int n = 0;
		for (int veces : estado.getEstadisticas().getDados()[color])
			n += veces;
		return n;
	}

	/** Último envío de estadísticas de uso. */
	public static Map<String, String> ultimoEnvio() {
		return Tracker.hits.get(Tracker.hits.size() - 1);
	}

	/** Pone posiciones de dibujo distintas en cada casilla, como hace TableroView. */
	public static void posiciones(Tablero t) {
		int n = 0;
		// n keeps increasing across every group, so each casilla gets its own x.
		for (Casilla[] cs : new Casilla[][] { t.getCasillasSalida(), t.getCasillas(), t.getCasillasMeta() })
			for (Casilla c : cs)
				c.setPosiciones(puntos(n++));
		for (Casilla[] cs : t.getCasillasLlegadaMeta())
			for (Casilla c : cs)
				c.setPosiciones(puntos(n++));
	}

	private static Point[] puntos(int n) {
		// x is the casilla number and y is the slot 0..3. For example, casilla 5 gets (5,0) to
		// (5,3).
		return new Point[] { new Point(n, 0), new Point(n, 1), new Point(n, 2), new Point(n, 3) };
	}

	/** Ejecuta algo que termina el proceso con System.exit y devuelve si lo ha intentado. */
	public static boolean terminaProceso(Runnable accion) {
		SecurityManager anterior = System.getSecurityManager();
		// Allows everything except exit, which becomes a SecurityException so the test JVM keeps
		// running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			accion.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// The previous manager is restored even when the action throws.
			System.setSecurityManager(anterior);
		}
	}
}
