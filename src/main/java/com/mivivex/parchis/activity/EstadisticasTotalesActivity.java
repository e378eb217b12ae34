/*
 * Reads accumulated game statistics from the database into one EstadisticasTotales object and
 * fills the statistics layout with them. The layout shows completed and started game counts, total
 * play time, and table rows of wins, squares travelled, pieces eaten, and die-face counts with
 * their percentages. Each array is written into its row starting at child index 1, so the first
 * cell of every row must be its label, and the row needs one more child than the array has
 * entries.
 */
package com.mivivex.parchis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TableRow;
import android.widget.TextView;

import com.mivivex.parchis.EstadisticasDB;
import com.mivivex.parchis.R;
import com.mivivex.parchis.core.Estadisticas;
import com.mivivex.parchis.core.EstadisticasTotales;

public class EstadisticasTotalesActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stats_totales);
		
		EstadisticasDB db = new EstadisticasDB(this);
		EstadisticasTotales stats = new EstadisticasTotales();
		
		// The three queries fill separate parts of the same stats object, so all three must run
		// before anything is displayed.
		db.getStatsPartida(stats);
		db.getStatsFichas(stats);
		db.getStatsDados(stats);
		
		// Texto stats
	    ((TextView) findViewById(R.id.partidas_completadas)).
	    	setText(stats.getPartidasCompletadas()+"/"+stats.getPartidasIniciadas());
		
	    ((TextView) findViewById(R.id.tiempo_juego)).
		setText(Estadisticas.timeToHumanReadable(stats.getTiempo()));
		
		TableRow tr;
		
		// Victorias
		tr = (TableRow) findViewById(R.id.victorias);
		// Array element i goes into child i+1, which skips the label cell at child 0.
		for (int i = 0; i < stats.getVictorias().length; i++) {
			((TextView) tr.getChildAt(i+1)).
				setText(""+stats.getVictorias()[i]);
		}
		
		// Casillas recorridas
		tr = (TableRow) findViewById(R.id.casillas_recorridas);
		for (int i = 0; i < stats.getCasillas().length; i++) {
			((TextView) tr.getChildAt(i+1)).
				setText(""+stats.getCasillas()[i]);
		}
		
		// Fichas comidas
		tr = (TableRow) findViewById(R.id.fichas_comidas);
		for (int i = 0; i < stats.getComidas().length; i++) {
			((TextView) tr.getChildAt(i+1)).
				setText(""+stats.getComidas()[i]);
		}

		// Número de veces sacado
		tr = (TableRow) findViewById(R.id.veces_dado);
		// Sum of every die-face count, used as the denominator for the percentage row.
		int total = 0;
		for (int i = 0; i < stats.getDados().length; i++) {
			((TextView) tr.getChildAt(i+1)).
				setText(""+stats.getDados()[i]);
			total += stats.getDados()[i];
		}
		
		// Porcentajes dado
		tr = (TableRow) findViewById(R.id.porcent_dado);
		for (int i = 0; i < stats.getDados().length; i++) {
			((TextView) tr.getChildAt(i+1)).
				setText(total > 0 ? ""+(stats.getDados()[i]*100/total) : "0");
		}
	}
}
