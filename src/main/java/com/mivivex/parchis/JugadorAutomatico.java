package com.mivivex.parchis;

import android.os.Handler;
import android.widget.ToggleButton;

import com.mivivex.parchis.activity.ParchisActivity;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;

/**
 * Selecciona y mueve automáticamente las fichas de los jugadores controlados por la IA.
 */
public class JugadorAutomatico {
	
	private ParchisActivity parchis;
	/**
	 * Handler() binds to the Looper of the thread that builds this object, so that thread is where
	 * selections and moves run.
	 */
	private Handler handler = new Handler();
	private Runnable mover;
	
	/** Constructor con sus referencias necesarias. */
	public JugadorAutomatico(ParchisActivity parchis) {
		this.parchis = parchis;
		this.mover = new Runnable() {
			public void run() {
				mover();
			}
		};
	}

	
	/** Marca una ficha como seleccionada siguiendo los requisitos de cada jugador. */
	private void seleccionaFicha(int id, boolean comilona) {
		ToggleButton b = comilona ? parchis.getComilonaWidget(id) : parchis.getFichaWidget(id);
		b.setChecked(true);
		// The button is checked before the click handler runs, so the handler sees it selected.
		parchis.fichaClickHandler(b);
	}

	
	/** Marca una ficha del jugador (puede ser la ficha comilona). */
	public void seleccionar(Jugador jugador) {
		// The AI decision runs on its own thread. Widgets are touched only through handler posts.
		new SeleccionarThread(jugador).start();
	}
	
	
	/** Marca una ficha específica del jugador (puede ser la ficha comilona). */
	public void seleccionar(Jugador jugador, Ficha ficha) {
		new SeleccionarThread(jugador, ficha).start();
	}
	
	
	/** Mueve la primera ficha que encuentre seleccionada o si no la comilona. */
	private void mover() {
		ToggleButton ficha1 = parchis.getFichaWidget(0);
		ToggleButton ficha2 = parchis.getFichaWidget(1);
		ToggleButton ficha3 = parchis.getFichaWidget(2);
		ToggleButton ficha4 = parchis.getFichaWidget(3);
		ToggleButton f = null;
		if (ficha1.isChecked())
			f = ficha1;
		else if (ficha2.isChecked())
			f = ficha2;
		else if (ficha3.isChecked())
			f = ficha3;
		else if (ficha4.isChecked())
			f = ficha4;
		// Normal fichas are looked for first. The comilona is moved only when none of them is
		// selected.
		if (f != null) {
			// The click handler is called with the button already unchecked.
			f.setChecked(false);
			parchis.fichaClickHandler(f);
		} else {
			ficha1 = parchis.getComilonaWidget(0);
			ficha2 = parchis.getComilonaWidget(1);
			ficha3 = parchis.getComilonaWidget(2);
			ficha4 = parchis.getComilonaWidget(3);
			ToggleButton g = null;
			if (ficha1.isChecked())
				g = ficha1;
			else if (ficha2.isChecked())
				g = ficha2;
			else if (ficha3.isChecked())
				g = ficha3;
			else if (ficha4.isChecked())
				g = ficha4;
			if (g != null) {
				g.setChecked(false);
				parchis.fichaClickHandler(g);
			} 
		}
	}
	
	
	/**
	 * Ejecuta un proceso diferido para que el jugador automático marque una ficha
	 * y después lance su movimiento.
	 */
	class SeleccionarThread extends Thread {
		private Jugador jugador;
		private Ficha ficha;
		
		public SeleccionarThread(Jugador jugador) {
			this(jugador, null);
		}
		
		public SeleccionarThread(Jugador jugador, Ficha ficha) {
			this.jugador = jugador;
			this.ficha = ficha;
		}

		/**
		 * The move is always scheduled, 1200 ms in fast mode and 2500 ms otherwise, even when no
		 * ficha was selected.
		 */
		public void run() {
			// The AI is asked only when no ficha was given, and it may return null.
			if (ficha == null)
				ficha = jugador.getIa().getFichaAMover(parchis.getEstado());
			/* Comilona si la IA decide mover la ficha de un contrincante */
			if ((ficha != null) && 
				(ficha.getColor() != jugador.getColor()) &&
				((jugador.getPareja() == null) || (jugador.getPareja().getColor() != ficha.getColor()))) {
				// For a rival's ficha, the comilona button is the one indexed by that rival's
				// colour. A partner's ficha goes to the loop below.
				handler.post(new Seleccionar(ficha.getColor(), true));
			} else {
				for (int i = 0; i < Preferencias.fichasJugador; i++) {
					if (jugador.getFicha(i).equals(ficha))
						handler.post(new Seleccionar(i, false));
				}
			}
			/* Lanzamiento diferido del evento mover */
			handler.postDelayed(mover,
					(Preferencias.modoRapido ? 1200 : 2500));
		}
	}
	
	
	/** Selecciona una ficha en el hilo de la interfaz. */
	class Seleccionar implements Runnable {
		private int ficha;
		private boolean comilona;
		public Seleccionar(int ficha, boolean comilona) {
			this.ficha = ficha;
			this.comilona = comilona;
		}
		public void run() {
			seleccionaFicha(ficha, comilona);
		}
	}

}
