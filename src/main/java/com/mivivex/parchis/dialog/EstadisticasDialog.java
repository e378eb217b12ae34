/*
 * Shows the statistics of the current game, taken from the activity's Estadisticas, by filling two
 * tables that are declared in the stats_dialog layout. The first table gets one row per player
 * with that player's die counts and square count, then a row of die totals across players. The
 * second table is a player-by-player grid of comidas counts. Each row or column of every array is
 * indexed by player number, which is also the Ficha colour constant used to choose that player's
 * icon.
 */
package com.mivivex.parchis.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mivivex.parchis.R;
import com.mivivex.parchis.activity.ParchisActivity;
import com.mivivex.parchis.core.Estadisticas;
import com.mivivex.parchis.core.Ficha;

public class EstadisticasDialog extends Dialog
{

	/**
	 * Crea un nuevo diálogo con las estadísticas de la partida actual.
	 * @param context Contexto
	 */
	public EstadisticasDialog(ParchisActivity context)
	{
		super(context, R.style.CustomDialogTheme);
		setContentView(R.layout.stats_dialog);
		
		Estadisticas stats = context.getEstado().getEstadisticas();
		
		// Mostrar tiempo transcurrido.
		setTitle(context.getResources().getString(R.string.tiempo_juego) + " "
				+ stats.getTiempoTranscurridoString());
		
		// Cargar tabla de estadísticas.
		TableLayout tabla = (TableLayout)findViewById(R.id.statsTable);
		
		// dados[i][j] is read as player i's count for die column j. comidas[i][j] is read as
		// player i against player j. casillas[i] is a single value for each player.
		int[][] dados = stats.getDados();
		int[][] comidas = stats.getComidas();
		int[] casillas = stats.getCasillas();
		
		// One total per die column. Each row of dados must hold at most six entries, or the sum
		// below goes out of bounds.
		int[] totales = new int[6];
		TableRow fila;
		for(int i=0; i<casillas.length; i++)
		{
			// The first two rows of the table are headers, so player i goes into row i+2. For
			// example, player 0 is in row 2.
			fila = (TableRow)tabla.getChildAt(i+2);
			fila.addView(getImageFicha(i));
			
			for(int j=0; j<dados[i].length; j++)
			{
				TextView text = new TextView(getContext());
				text.setPadding(2,2,2,2);
				text.setGravity(Gravity.CENTER);
				text.setText(dados[i][j] + "");
				
				fila.addView(text);
				
				totales[j] += dados[i][j];
			}
			
			TextView t = new TextView(getContext());
			t.setPadding(2,2,2,2);
			t.setGravity(Gravity.CENTER);
			t.setText(casillas[i] + "");			
			fila.addView(t);
		}
		
		// Row 7 of the layout is the totals row. It receives one cell per entry of totales.
		fila = (TableRow)tabla.getChildAt(7);
		for(int i=0; i<totales.length; i++)
		{			
			TextView text = new TextView(getContext());
			text.setPadding(2,2,2,2);
			text.setGravity(Gravity.CENTER);
			text.setText(totales[i] + "");
			
			fila.addView(text);
		}
		
		// Cargar tabla de comidas.
		tabla = (TableLayout)findViewById(R.id.statsComidasTable);
		
		// Converts 4 dp to pixels. For example, at density 2.0 this gives 8 px, and at density 1.5
		// it gives 6 px.
		int padding = Math.round(4 * context.getResources().getDisplayMetrics().density);
		for(int i=0; i<comidas.length; i++)
		{
			// Header row 0 gets one padded player icon per iteration, so the column icons come out
			// in player order.
			TableRow fila1 = (TableRow)tabla.getChildAt(0);
			ImageView img = getImageFicha(i);
			img.setPadding(padding,padding,padding,padding);
			fila1.addView(img);
			
			TableRow fila2 = (TableRow)tabla.getChildAt(i+2);
			fila2.addView(getImageFicha(i));
			for(int j=0; j<comidas[i].length; j++)
			{
				TextView text = new TextView(getContext());
				text.setGravity(Gravity.CENTER);
				// The cell where the player's row meets their own column is shown as a dash
				// instead of a number.
				if(i==j)
				{
					text.setText("-");
				}
				else
				{
					text.setText(comidas[i][j] + "");
				}				
				fila2.addView(text);
			}
		}
	}

	/**
	 * Genera una imagen con la ficha correspondiente
	 * al color especificado, para mostrar en las estadísticas.
	 * @param ficha	Identificador del color (número del jugador).
	 * @return	Image {@link ImageView} correspondiente a la ficha solicitada.
	 */
	private ImageView getImageFicha(int ficha)
	{
		ImageView img = new ImageView(getContext());
		img.setPadding(2,2,2,2);
		
		// A player number that matches no Ficha constant gives an ImageView with no drawable.
		switch(ficha)
		{
			case Ficha.ROJA: img.setImageResource(R.drawable.stat_roja); break;
			case Ficha.AZUL: img.setImageResource(R.drawable.stat_azul); break;
			case Ficha.AMARILLA: img.setImageResource(R.drawable.stat_amarilla); break;
			case Ficha.VERDE: img.setImageResource(R.drawable.stat_verde); break;
		}
		return img;
	}
}
