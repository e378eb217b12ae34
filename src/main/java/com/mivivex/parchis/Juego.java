package com.mivivex.parchis;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;
import com.mivivex.parchis.core.ia.IA;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton que mantiene el estado de la aplicación entre instanciación y destrucción.
 * <p>
 * Esta clase permite que el estado del juego siga en memoria al finalizar la aplicación,
 * o que pueda guardarse o cargarse su estado en disco.
 * 
 */
public class Juego implements Cloneable {
	/** Nombre del archivo donde se almacena el estado del juego. */
	public static final String PARTIDA_GUARDADA = "partida_guardada";
	
	/**
	 * The singleton is created lazily without locking, so it must be used from a single thread.
	 */
	private static Juego _instance;
	
	private Estado estado;
	/**
	 * There is one flag per ficha button, indexed 0 to 3.
	 */
	private boolean[] fichasEnabled = new boolean[4];
	private boolean[] fichasChecked = new boolean[4];
	
	/** Constructor privado del singleton. */
	private Juego() {
	}
	
	
	/** Devuelve la instance almacenada del Juego o crea una nueva si no existe. */
	public static Juego getInstance() {
		if (_instance == null)
			_instance = new Juego();
		return _instance;
	}


	/**
	 * Inicia y/o reinicia el estado de la partida a un juego virgen basado en las Preferencias actuales.
	 * Implica generar nuevos jugadores, etc.
	 */
	public void reset() {
		fichasEnabled[0] =
		fichasEnabled[1] =
		fichasEnabled[2] =
		fichasEnabled[3] = false;		
		fichasChecked[0] =
		fichasChecked[1] =
		fichasChecked[2] =
		fichasChecked[3] = false;
		List<Jugador> jugadores = new ArrayList<Jugador>(4);
		// Players are added in this colour order. A preference matching none of the three types
		// adds no player, so the list can hold fewer than four.
		setJugadorConfig(Preferencias.fichaRoja, Ficha.ROJA, jugadores);
		setJugadorConfig(Preferencias.fichaVerde, Ficha.VERDE, jugadores);
		setJugadorConfig(Preferencias.fichaAmarilla, Ficha.AMARILLA, jugadores);
		setJugadorConfig(Preferencias.fichaAzul, Ficha.AZUL, jugadores);
		estado = new Estado(jugadores, Preferencias.porParejas);
		// Comilona players get no ficha taken out at the start.
		if (Preferencias.empezar1fuera)
			for (Jugador j : jugadores)
				if (!j.isComilona())
					j.getFicha(0).sacaDeCasa();
	}
	
	
	/** Añade un jugador a la lista según su configuración predefinida. */
	private void setJugadorConfig(String preferencia, int color, List<Jugador> jugadores) {
		if (preferencia.equals(Jugador.AUTOMATICO))
			jugadores.add(new Jugador(color, IA.getIA(Preferencias.dificultad)));
		else if (preferencia.equals(Jugador.HUMANO))
			jugadores.add(new Jugador(color));
		else if (preferencia.equals(Jugador.COMILONA))
			jugadores.add(new Jugador(color, true));
	}

	
	/**
	 * Carga del disco y descarta el estado anterior.
	 * <p>
	 * OJO: La llamada a este método borra el archivo en disco
	 * y puede resetear el juego en caso de error.
	 */
	public void cargar(Context ctx) {
		/* Restaura el juego por defecto primero para reducir ventana de error */
		reset();
		FileInputStream fis = null;
		try {
			// The finally block deletes the file whether or not loading succeeds, so a saved game
			// is loaded at most once.
			fis = ctx.openFileInput(PARTIDA_GUARDADA);
			Juego.inputSerialize(fis, this); 
		} catch (Exception e) {
			/* En caso de error, resetea la partida y sigue adelante */
			Log.e("EstadoJuego", ctx.getString(R.string.error_cargando), e);
			// A second reset is needed because inputSerialize may have replaced estado before
			// failing.
			reset();
		} finally {
			try {
				if (fis != null)
					fis.close();
				ctx.deleteFile(PARTIDA_GUARDADA);
			}
			catch (Exception e) {
			}
		}
	}
	
	
	/** Guarda en disco el estado del juego. */
	public void guardar(Context ctx) {
		// A game that has not started or has already ended is not saved, and any earlier file is
		// kept.
		if (!hayPartida())
			return;
		/* Borra el archivo anterior si lo hay */
		ctx.deleteFile(PARTIDA_GUARDADA);
		FileOutputStream fos = null;
		try {
			fos = ctx.openFileOutput(PARTIDA_GUARDADA, Context.MODE_PRIVATE);
			// Closing the ObjectOutputStream also closes fos, so the close in finally repeats it.
			Juego.outputSerialize(fos, this);
		} catch (Exception e) {
			/* En caso de error elimina el archivo de disco */
			Log.e("EstadoJuego", ctx.getString(R.string.error_guardando), e);
			Toast.makeText(ctx, ctx.getString(R.string.error_guardando),
						   Toast.LENGTH_LONG).show();
			ctx.deleteFile(PARTIDA_GUARDADA);
		} finally {
			try { if (fos != null) fos.close(); } catch (Exception e) {}
		}
	}
	
	
	/** Indica si hay una partida en curso. */
	public static boolean hayPartida() {
		// This never creates the instance, although getEstado may reset a Juego whose estado is
		// still null.
		return ((_instance != null) && (_instance.getEstado().getPartida().isEmpezada()) &&
				(!_instance.getEstado().getPartida().isFinPartida()));
	}

	
	/**
	 * Borra el objeto Juego almacenado para futuros accesos a getInstance. No afecta al estado del archivo almacenado.
	 */
	public static void eliminarEstado() {
		// The next getInstance returns a new Juego, which builds its Estado on first use.
		_instance = null;
	}
	
	
	/** Devuelve el Estado del Juego. */
	public Estado getEstado() {
		if (estado == null)
			reset();
		return estado;
	}


	/** Fija qué fichas están pulsables. */
	public void setFichasEnabled(boolean ficha1, boolean ficha2, boolean ficha3, boolean ficha4) {
		fichasEnabled[0] = ficha1;
		fichasEnabled[1] = ficha2;
		fichasEnabled[2] = ficha3;
		fichasEnabled[3] = ficha4;
	}
	
	
	/** Indica si cierta ficha está pulsable. */
	public boolean isFichaEnabled(int ficha) {
		return fichasEnabled[ficha];
	}

	
	/** Indica si ninguna ficha está pulsable. */
	public boolean isTodasDisabled() {
		return !fichasEnabled[0] &&
			   !fichasEnabled[1] &&
			   !fichasEnabled[2] &&
			   !fichasEnabled[3];
	}
	
	
	/** Fija qué fichas están seleccionadas. */
	public void setFichasChecked(boolean ficha1, boolean ficha2, boolean ficha3, boolean ficha4) {
		fichasChecked[0] = ficha1;
		fichasChecked[1] = ficha2;
		fichasChecked[2] = ficha3;
		fichasChecked[3] = ficha4;
	}

	
	/** Indica si cierta ficha está marcada. */
	public boolean isFichaChecked(int ficha) {
		return fichasChecked[ficha];
	}
	
	
	/** Guarda el estado del juego en output stream */
	private static void outputSerialize(OutputStream out, Juego juego) throws IOException {
		// Objects are written in the order Estado, enabled, checked, and inputSerialize must read
		// them back in that same order.
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(juego.getEstado());
		oos.writeObject(juego.fichasEnabled);
		oos.writeObject(juego.fichasChecked);
		oos.close();
	}
	
	
	/** Recupera el estado del juego desde input stream */
	private static void inputSerialize(InputStream in, Juego juego) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(in);
		juego.estado = (Estado)ois.readObject();
		// The stored arrays replace the current ones instead of being copied into them.
		juego.fichasEnabled = (boolean[]) ois.readObject();
		juego.fichasChecked = (boolean[]) ois.readObject();
		ois.close();
	}
	
}
