/*
 * Shows how far each player or team has advanced, using the board's progress values and the game's
 * arrival order. Pair games use a layout with two team rows. Each team's value is the sum of both
 * partners' progress. Other games reveal one row per player, selected by colour. In every row the
 * progress bar, a whole-number percentage and, once the bar is full, a trophy for first, second or
 * third place are filled in.
 */
package com.mivivex.parchis.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivivex.parchis.R;
import com.mivivex.parchis.activity.ParchisActivity;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;
import com.mivivex.parchis.core.Partida;
import com.mivivex.parchis.core.Tablero;

import java.util.List;

public class ProgresoDialog extends Dialog
{
	public ProgresoDialog(ParchisActivity context)
	{
		super(context, R.style.CustomDialogTheme);
		
		Tablero tablero = context.getEstado().getTablero();
		Partida partida = context.getEstado().getPartida();
		
		// The layout has to match the mode, because the child indexes used below differ between
		// the pair rows and the single-player rows.
		if(partida.isPorParejas())
		{
			setContentView(R.layout.progreso_parejas_dialog);
		}
		else
		{
			setContentView(R.layout.progreso_dialog);
		}
		
		setTitle(R.string.progreso);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.barrasProgreso);
		if(partida.isPorParejas())
		{
			// Pareja 0-2.
			LinearLayout l = (LinearLayout)layout.getChildAt(0);
			
			// The red and yellow pieces count as one team, so the bar in this row must cover both
			// players' progress.
			int avance = 0;				
			avance += tablero.getProgresoJugador(Ficha.ROJA);
			avance += tablero.getProgresoJugador(Ficha.AMARILLA);
			
			ProgressBar barra = (ProgressBar)l.getChildAt(2);
			barra.setProgress(avance);
			
			TextView texto = (TextView)l.getChildAt(3);
			// Integer percentage. For example, 30 out of a max of 80 gives 3000 / 80 = 37%.
			texto.setText(avance * 100 / barra.getMax() + "%");
			
			// A full bar means the team has finished. Any place other than 1, 2 or 3 leaves the
			// trophy image unchanged.
			if(avance == barra.getMax())
			{						
				ImageView trofeo = (ImageView)l.getChildAt(4);
				switch(partida.getPuestoLlegadaPareja(partida.getJugador(Ficha.ROJA)))
				{
					case 1:
						trofeo.setImageResource(R.drawable.oro);
						break;
						
					case 2:
						trofeo.setImageResource(R.drawable.plata);
						break;
						
					case 3:
						trofeo.setImageResource(R.drawable.bronce);	
						break;
				}
			}
			
			// Pareja 1-3.
			l = (LinearLayout)layout.getChildAt(1);
			
			avance = 0;				
			// Blue and green make up the second team. Their row uses the same child layout: bar at
			// index 2, text at 3 and trophy at 4.
			avance += tablero.getProgresoJugador(Ficha.AZUL);
			avance += tablero.getProgresoJugador(Ficha.VERDE);
			
			barra = (ProgressBar)l.getChildAt(2);
			barra.setProgress(avance);
			
			texto = (TextView)l.getChildAt(3);
			texto.setText(avance * 100 / barra.getMax() + "%");
			
			if(avance == barra.getMax())
			{		
				ImageView trofeo = (ImageView)l.getChildAt(4);
				switch(partida.getPuestoLlegadaPareja(partida.getJugador(Ficha.AZUL)))
				{
					case 1:
						trofeo.setImageResource(R.drawable.oro);
						break;
						
					case 2:
						trofeo.setImageResource(R.drawable.plata);
						break;
						
					case 3:
						trofeo.setImageResource(R.drawable.bronce);	
						break;
				}
			}						
		}
		else
		{
			List<Jugador> jugadores = partida.getJugadores();
			for(Jugador j: jugadores)
			{
				// Comilona players are skipped, so their row is never made visible by this dialog.
				if(j.isComilona())
				{
					continue;						
				}
				
				int avance = tablero.getProgresoJugador(j.getColor());				
				// The player's colour is used as the row index. Here the child indexes are bar at
				// 1, text at 2 and trophy at 3.
				LinearLayout l = (LinearLayout)layout.getChildAt(j.getColor());
				l.setVisibility(View.VISIBLE);
				
				ProgressBar barra = (ProgressBar)l.getChildAt(1);
				barra.setProgress(avance);
				
				TextView texto = (TextView)l.getChildAt(2);
				texto.setText(avance * 100 / barra.getMax() + "%");
				
				if(avance == barra.getMax())
				{						
					ImageView trofeo = (ImageView)l.getChildAt(3);
					switch(partida.getPuestoLlegada(j))
					{
						case 1:
							trofeo.setImageResource(R.drawable.oro);
							break;
							
						case 2:
							trofeo.setImageResource(R.drawable.plata);
							break;
							
						case 3:
							trofeo.setImageResource(R.drawable.bronce);	
							break;
					}
				}
			}					
		}
	}
}
