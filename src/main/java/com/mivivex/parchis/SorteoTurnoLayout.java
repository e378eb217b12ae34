/*
 * Runs a dice roll-off that decides which player starts. One die view is made for each player that
 * is not a comilona, and a centered button rolls every die still in contention. Each finished die
 * reports through onResultadoDado, and addDadoFinalizado counts them. When a round is complete,
 * dice below the highest value are dropped from ganadores and from the layout. A single survivor
 * is reported to the listener; otherwise the button is enabled again for a tiebreak.
 */
package com.mivivex.parchis;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mivivex.parchis.activity.ParchisActivity;
import com.mivivex.parchis.core.Dado;
import com.mivivex.parchis.core.Jugador;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SorteoTurnoLayout extends RelativeLayout implements DadoView.OnResultadoDadoListener {

	/**
	 * Dice finished in the current round; compared with the size of ganadores and reset to 0 when
	 * the round completes.
	 */
	private int dadoFinalizado;
	private List<DadoView> dados;
	private List<DadoView> ganadores;
	private Button btn;
	private OnResultadoSorteoTurnoListener listener;
	private SoundManager soundManager;
	
	public SorteoTurnoLayout(Context context) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dadoFinalizado = 0;
		dados = new ArrayList<DadoView>(4);
		ganadores = new ArrayList<DadoView>(4);
	}
	
	public SorteoTurnoLayout(ParchisActivity context, List<Jugador> jugadores) {
		
		this(context);
		
		// Only this constructor sets soundManager, which onResultadoDado needs.
		soundManager = context.getSoundManager();

		for (Jugador j : jugadores) {
			if (!j.isComilona()) {
				DadoView dado = new DadoView(context);
				// Dice are not clickable, so rolls start only from the button and every contender
				// rolls in the same round.
				dado.setClickable(false);
				dado.setTurno(j.getColor());
				dado.setDado(new Dado());
				dado.setDadoListener(this);
				dados.add(dado);
				ganadores.add(dado);
				addView(dado);
			}
		}
		
		btn = new Button(context);
		btn.setBackgroundResource(R.drawable.btn_default);
		btn.setTextColor(Color.WHITE);
		btn.setText(R.string.sortear_turno);
		int pad = Utils.dpToPixel(25, getContext());
		int bottom = Utils.dpToPixel(20, getContext());
		btn.setPadding(pad, pad/2, pad, bottom);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		btn.setLayoutParams(params);
		
		addView(btn);
		
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Stays disabled until the round ends, so another click cannot start extra rolls
				// and inflate the finished count.
				btn.setEnabled(false);
				for (DadoView dado : ganadores) {
					dado.tirarDado(true);
				}
			}
		});
		
	}
	
	/**
	 * Example: values 5, 3 and 5 give max 5, so the die with 3 is removed and two remain; the
	 * button then shows the tiebreak text, and the next round needs two finished dice.
	 */
	protected synchronized void addDadoFinalizado() {
		if (++dadoFinalizado == ganadores.size()) {
			dadoFinalizado = 0;
			// Calcula el mayor
			int max = 0;
			for (DadoView dado : ganadores) {
				if (dado.getValor() > max) {
					max = dado.getValor();
				}
			}
			// Elimina los que no hayan sacado el mayor
			for (Iterator<DadoView> iter = ganadores.iterator(); iter.hasNext(); ) {
				DadoView dado = iter.next();
				if (dado.getValor() < max) {
					iter.remove();
					removeView(dado);
				}
			}
			// Empates o victoria
			if (ganadores.size() == 1 && listener != null) {
				listener.onResultadoSorteo(ganadores.get(0).getTurno());
			} else {
				btn.setEnabled(true);
				btn.setText(R.string.desempatar);
			}
		}
	}
	
	public void setSorteoTurnoListener(OnResultadoSorteoTurnoListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The value passed in is ignored; the winner is found from each view's getValor.
	 */
	@Override
	public void onResultadoDado(int resultado) {
		soundManager.playDado();
		addDadoFinalizado();
	}
	
	@Override
	public void startGiroDado() {
		// Nothing!!!
	}
	
	public interface OnResultadoSorteoTurnoListener {
		public void onResultadoSorteo(int primerJugador);
	}
	
}
