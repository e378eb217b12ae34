package com.mivivex.parchis;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Bucle de dibujo del tablero: mientras está en marcha pinta el TableroView en su superficie.
 */
public class GameLoopThread extends Thread {
	/** Pausa entre fotogramas, en milisegundos. */
	private static final long PAUSA_FOTOGRAMA = 40;
	
	private TableroView view;
	/**
	 * volatile, so a setRunning(false) from another thread ends the loop at its next check.
	 */
	private volatile boolean running = false;
	
	public GameLoopThread(TableroView view) {
		this.view = view;
	}
	
	public void setRunning(boolean run) {
		running = run;
	}
	
	@Override
	public void run() {
		SurfaceHolder holder = view.getHolder();
		while (running) {
			Canvas canvas = holder.lockCanvas();
			try {
				// Mismo bloqueo que TableroView.onTouchEvent, para no cambiar el juego a mitad de
				// un fotograma.
				synchronized (holder) {
					view.onDraw(canvas);
				}
			} finally {
				// A locked canvas is posted even if drawing throws. A null canvas is never posted.
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				// The 40 ms pause gives at most about 25 frames per second. An interrupt only
				// shortens it; the loop continues while running.
				sleep(PAUSA_FOTOGRAMA);
			} catch (InterruptedException e) {
			}
		}
	}
}
