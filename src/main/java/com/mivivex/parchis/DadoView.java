package com.mivivex.parchis;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivivex.parchis.core.Dado;
import com.mivivex.parchis.handler.OnShakeListener;

import java.util.Random;

/**
 * Dado de la pantalla de juego. Se coloca en la esquina del color que tiene el turno y, al
 * tirarlo, muestra unas caras al azar antes de la tirada del Dado que tiene asignado.
 */
public class DadoView extends ImageView implements OnShakeListener, View.OnClickListener {
	/** Caras del dado por valor (la posición 0 no se usa). */
	private static final int[] CARAS = { 0, R.drawable.dado1, R.drawable.dado2, R.drawable.dado3,
		R.drawable.dado4, R.drawable.dado5, R.drawable.dado6 };
	/** Caras que se muestran mientras gira, normal y en modo rápido. */
	private static final int GIROS = 10;
	private static final int GIROS_RAPIDO = 3;
	/** Tiempo que se muestra cada cara del giro, en milisegundos. */
	private static final int PAUSA_GIRO = 80;
	
	/**
	 * Must be set with setDado before getValor or a throw, because both use it.
	 */
	private Dado dado;
	private int turno;
	private OnResultadoDadoListener listener;
	private Handler handler = new Handler();
	private Random random = new Random();
	
	/** El dado empieza deshabilitado: solo se tira pulsando o agitando cuando se habilita. */
	public DadoView(Context context) {
		super(context);
		// A face index equals the die value 1..6; slot 0 only pads the array.
		setImageResource(CARAS[1]);
		setOnClickListener(this);
		setEnabled(false);
	}
	
	public void setDadoListener(OnResultadoDadoListener listener) {
		this.listener = listener;
	}
	
	/** Fija el Dado que se tira, para que su valor sea el que se muestra. */
	public void setDado(Dado dado) {
		this.dado = dado;
		// The value must be 1..6; 0 would pick the padding slot.
		setImageResource(CARAS[dado.getValor()]);
	}
	
	public int getValor() {
		return dado.getValor();
	}
	
	public int getTurno() {
		return turno;
	}
	
	/**
	 * Coloca el dado en la esquina del color: 0 rojo abajo a la derecha, 1 azul abajo a la
	 * izquierda, 2 amarillo arriba a la izquierda y 3 verde arriba a la derecha.
	 */
	public void setTurno(int color) {
		turno = color;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Colours 0 and 1 go to the bottom, 2 and 3 to the top.
		params.addRule(color < 2 ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
		// Colours 0 and 3 go right, 1 and 2 go left. For example, colour 2 gives top left.
		params.addRule(color == 0 || color == 3 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
		setLayoutParams(params);
	}
	
	/** Tirada forzada (jugadores automáticos, tirada automática). */
	public void tirarDado() {
		tirarDado(true);
	}
	
	/**
	 * Tira el dado si está habilitado o si se fuerza la tirada. Se deshabilita mientras gira y
	 * el resultado se avisa en el hilo de la interfaz.
	 */
	public void tirarDado(boolean forzar) {
		if (forzar || isEnabled()) {
			// Disabled before spinning, so a tap or shake during the spin starts no second roll.
			// Nothing here enables it again; the listener has to.
			setEnabled(false);
			listener.startGiroDado();
			// A normal roll shows 10 faces × 80 ms = 800 ms before the result. Quick mode shows 3
			// × 80 = 240 ms.
			girar(Preferencias.modoRapido ? GIROS_RAPIDO : GIROS);
		}
	}
	
	private void girar(final int giros) {
		if (giros == 0) {
			// The real value comes from Dado only at the last step. The faces shown before it are
			// unrelated to the result.
			int valor = dado.tirar();
			setImageResource(CARAS[valor]);
			listener.onResultadoDado(valor);
		} else {
			// nextInt(6) + 1 gives 1..6, so the padding slot 0 is never shown.
			setImageResource(CARAS[random.nextInt(6) + 1]);
			// The Handler belongs to the thread that built the view, so every step and the result
			// run on the interface thread.
			handler.postDelayed(new Runnable() {
				public void run() {
					girar(giros - 1);
				}
			}, PAUSA_GIRO);
		}
	}
	
	@Override
	public void onClick(View v) {
		tirarDado(false);
	}
	
	// Agitar el móvil tira el dado cuando se puede tirar
	@Override
	public void startShake() {
	}
	@Override
	public void shaking() {
	}
	@Override
	public void cancelShake() {
	}
	@Override
	public void finishShake() {
		// Goes through the enabled check, so a shake with the die disabled does nothing.
		tirarDado(false);
	}
	
	public interface OnResultadoDadoListener {
		public void onResultadoDado(int resultado);
		public void startGiroDado();
	}
}
