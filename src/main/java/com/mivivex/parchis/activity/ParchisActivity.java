/*
 * Runs the parchís game screen: it builds the board, the die view, shake detection, sounds, ads
 * and the piece buttons, and then drives each turn from the shared game state. A die result goes
 * to Engine, which reports the outcome through the EngineMovimientoListener callbacks here. Each
 * callback either opens piece selection, enables the die again, or passes the turn. Estado comes
 * from the Juego singleton and is shared with Engine. The order of calls matters: onCreate builds
 * the views, onStart shows the turn draw or resumes a started game, and onResume restores the
 * button states that onPause saved into Juego.
 */
package com.mivivex.parchis.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.mivivex.parchis.AdmobManager;
import com.mivivex.parchis.DadoView;
import com.mivivex.parchis.EstadisticasDB;
import com.mivivex.parchis.FichaPintable;
import com.mivivex.parchis.Juego;
import com.mivivex.parchis.JugadorAutomatico;
import com.mivivex.parchis.ParchisApp;
import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.R;
import com.mivivex.parchis.SorteoTurnoLayout;
import com.mivivex.parchis.SoundManager;
import com.mivivex.parchis.TableroView;
import com.mivivex.parchis.Utils;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;
import com.mivivex.parchis.core.engine.Engine;
import com.mivivex.parchis.core.engine.EngineMovimientoListener;
import com.mivivex.parchis.core.engine.EngineResultadoDadoListener;
import com.mivivex.parchis.dialog.ConfirmDialog;
import com.mivivex.parchis.dialog.EstadisticasDialog;
import com.mivivex.parchis.dialog.ProgresoDialog;
import com.mivivex.parchis.handler.OnShakeListenerAdapter;
import com.mivivex.parchis.handler.ShakeManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Needed because the class uses deprecated platform calls such as Display.getWidth, FILL_PARENT
 * and FULL_WAKE_LOCK.
 */
@SuppressWarnings("deprecation")
public class ParchisActivity extends Activity 
	implements SorteoTurnoLayout.OnResultadoSorteoTurnoListener, DadoView.OnResultadoDadoListener, EngineResultadoDadoListener, EngineMovimientoListener {
	
	/**
	 * Created only while the game has not started, and at most once per activity.
	 * onResultadoSorteo removes it from the board.
	 */
	SorteoTurnoLayout sorteoLayout;
	/**
	 * Delay in milliseconds given to Handler.postDelayed before the turn passes, or before the die
	 * is enabled again after a throw with no move.
	 */
	public static final int TIEMPO_PAUSA = 1200;
	
	private Juego juego;
	private Estado estado;
	/**
	 * A new Engine is built over the same Estado that the activity reads, so both see the same
	 * positions and current player.
	 */
	private Engine engine;
	/**
	 * The index in this list is the piece index of the player to move, and seleccionaFicha relies
	 * on that.
	 */
	private List<ToggleButton> fichasBtn;
	/**
	 * The index in this list is a player color, and habilitaComilona and getComilonaWidget look
	 * buttons up by color.
	 */
	private List<ToggleButton> comilonasBtn;
	private DadoView dado;
	private JugadorAutomatico jugadorAutomatico;
	private ShakeManager shakeManager;
	private AdView adBanner;
	private PowerManager.WakeLock wakeLock;

	private SoundManager soundManager;

	/**
	 * True from onPause until onResume. While it is set, setDadoEnabled does not auto-throw.
	 */
	private boolean pausa;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.parchis);
		
		AdmobManager.getInstance().setPartidaJugada(true);
		
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Acquired in onResume and released in onPause, so it is held only while the activity is
		// in the foreground.
		wakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "My Lock");

		juego = Juego.getInstance();
		estado = juego.getEstado();
		engine = new Engine(estado);
		// This activity is registered for both engine listeners, so every die and move outcome
		// comes back through the callbacks below.
		engine.addResultadoDadoListener(this);
		engine.addMovimientoListener(this);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundManager = new SoundManager(this);
		
		dado = new DadoView(this);
		dado.setDadoListener(this);
		
		// Monta Shake Manager
		shakeManager = new ShakeManager(this);
		// The die listens to shakes and rolls itself. The second listener only plays sounds:
		// variant 0 while shaking and variant 1 when the shake ends.
		shakeManager.addOnShakeListener(dado);
		shakeManager.addOnShakeListener(new OnShakeListenerAdapter() {
			@Override
			public void shaking() {
				soundManager.playAgitar(0);
			}

			@Override
			public void finishShake() {
				soundManager.playAgitar(1);
			}
		});

		// Monta botones de comilonas dentro del layout del tablero
		comilonasBtn = new ArrayList<ToggleButton>(4);
		RelativeLayout tableroLayout = (RelativeLayout) findViewById(R.id.tableroLayout);
		// These four children are read before TableroView is inserted at index 0. Inserting the
		// board view first would shift the children and put it in this list.
		for (int i = 0; i < 4; i++) {
			comilonasBtn.add((ToggleButton) tableroLayout.getChildAt(i));
		}
		// Monta botones de fichas dentro del localito de control
		fichasBtn = new ArrayList<ToggleButton>(4);
		ViewGroup fichasLayout = (ViewGroup) findViewById(R.id.fichasLayout);
		// The number of piece buttons follows the layout's child count and is not fixed at four.
		for (int i = 0; i < fichasLayout.getChildCount(); i++) {
			fichasBtn.add((ToggleButton) fichasLayout.getChildAt(i));
		}
		// Dibuja el tablero
		tableroLayout.addView(new TableroView(this), 0);
		
		// Ajustar tamaño del tablero
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		// The board's height is set to the display width, so a full-width board comes out square.
		// For example, a 720 px wide screen gives a 720 px tall board.
		tableroLayout.setLayoutParams(
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						display.getWidth()));
		
		// Mostrar anuncio a pantalla completa
		AdmobManager.getInstance().showIntersiticialAd();
		
		// Pintar banner de anuncios si los anuncios están activados
		if (AdmobManager.getInstance().isAdsEnabled()) {
			adBanner = AdmobManager.createAdViewBanner(this, 1);
			((ViewGroup) findViewById(R.id.adLayout)).addView(adBanner);
		} else {
			// Without ads, adLayout is removed from the hierarchy. findViewById(R.id.adLayout)
			// then returns null, and setJugadorActual checks for that.
			View adLayout = findViewById(R.id.adLayout);
			((ViewGroup) adLayout.getParent()).removeView(adLayout);
		}
		
		// Gestión de los botones superiores
		updateBotonesSuperiores();
	}
	
	@Override
	protected void onDestroy() {
		soundManager.release();
		
		// The banner exists only when ads were enabled in onCreate, so every ad lifecycle call is
		// null-guarded.
		if (adBanner != null) {
			adBanner.destroy();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		((ParchisApp) getApplication()).sendView("Tablero");
		
		// Recreated on each onStart. setFichasEnabled and setDadoEnabled use it for automatic
		// moves.
		jugadorAutomatico = new JugadorAutomatico(this);
		dado.setDado(estado.getDado());
		
		sortearQuienEmpieza();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		wakeLock.acquire();
		
		if (adBanner != null) {
			adBanner.resume();
		}
		
		// Restores the enabled state that onPause stored in Juego, by button index.
		for (int i = 0; i < fichasBtn.size(); i++) {
			fichasBtn.get(i).setEnabled(juego.isFichaEnabled(i));
		}

		this.pausa = false;
		
		// Only matters once the game has started. If every piece was disabled, the turn was
		// waiting for a throw, so the die is enabled again. Otherwise setDadoEnabled(false)
		// recomputes which pieces can move for the current roll.
		if (estado.getPartida().isEmpezada()) {
			if (juego.isTodasDisabled()) {
				setDadoEnabled(true);
			} else {
				setDadoEnabled(false);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		wakeLock.release();
		// Shake detection stays off until setDadoEnabled starts it again for a human throw.
		shakeManager.stop();
		
		if (adBanner != null) {
			adBanner.pause();
		}

		this.pausa = true;
		
		// Reads the four piece buttons by fixed id, so this save assumes exactly these four
		// buttons exist.
		juego.setFichasEnabled(
				((ToggleButton) findViewById(R.id.ficha1)).isEnabled(),
				((ToggleButton) findViewById(R.id.ficha2)).isEnabled(),
				((ToggleButton) findViewById(R.id.ficha3)).isEnabled(),
				((ToggleButton) findViewById(R.id.ficha4)).isEnabled());
	}
	
	public boolean isPausa() {
		return pausa;
	}
	
	/**
	 * Before the game starts, the turn draw is overlaid on the board, and its result arrives in
	 * onResultadoSorteo. Once started, the current player's display is restored, and the die is
	 * attached only if it has no parent yet, so a repeated onStart does not add it twice.
	 */
	private void sortearQuienEmpieza() {
		if (!estado.getPartida().isEmpezada()) {
			ViewGroup tableroLayout = (ViewGroup) findViewById(R.id.tableroLayout);
			if (sorteoLayout == null) {
				sorteoLayout = new SorteoTurnoLayout(this, estado.getPartida().getJugadores());
				sorteoLayout.setSorteoTurnoListener(this);
				tableroLayout.addView(sorteoLayout);
			}
		} else {
			setJugadorActual(estado.getPartida().getJugadorActual());
			Utils.setVisibilityFichas(estado, this);
			if (dado.getParent() == null) {
				// Añade dado al tablero
				((ViewGroup) findViewById(R.id.tableroLayout)).addView(dado);
			}
		}
	}
	
	public Estado getEstado() {
		return estado;
	}
	
	public SoundManager getSoundManager() {
		return soundManager;
	}
	
	/**
	 * Enabling the die first disables all piece buttons. Passing false does not touch the die
	 * view; it hands over to piece selection through setFichasEnabled(true).
	 */
	private void setDadoEnabled(boolean enabled) {
		if (enabled) {
			setFichasEnabled(false);
			// An auto-throw is skipped while paused. onResume calls this again to resume the turn.
			if (Preferencias.autoTirar || estado.getPartida().getJugadorActual().isAutomatico()) {
				if (!pausa) {
					dado.tirarDado();
				}
			} else {
				dado.setEnabled(enabled);
				if (Preferencias.tirarAlAgitar) {
					shakeManager.start();
				}
			}
		} else {
			setFichasEnabled(true);
		}
	}
	
	/**
	 * For an automatic player, JugadorAutomatico picks the move. For a human, one movability flag
	 * per piece is computed, limited by the barrier rule, and combined with possible captures.
	 * Indices 0 to 3 are used, so four pieces per player are assumed here.
	 */
	private void setFichasEnabled(boolean enabled) {
		if (enabled) {
			Jugador j = estado.getPartida().getJugadorActual();
			
			if (j.isAutomatico()) {
				// Selecciona automáticamente la ficha según estrategia básica
				jugadorAutomatico.seleccionar(j);
			} else if (j.isHumano()) {
				// Fichas potencialmente habilitadas
				boolean barrera1 = j.getFicha(0).getCasilla().isBarrera();
				boolean barrera2 = j.getFicha(1).getCasilla().isBarrera();
				boolean barrera3 = j.getFicha(2).getCasilla().isBarrera();
				boolean barrera4 = j.getFicha(3).getCasilla().isBarrera();
				// Each flag asks whether that piece can move by the current roll value.
				boolean mueve1 = j.getFicha(0).puedeMover(estado.getValorTirada());
				boolean mueve2 = j.getFicha(1).puedeMover(estado.getValorTirada());
				boolean mueve3 = j.getFicha(2).puedeMover(estado.getValorTirada());
				boolean mueve4 = j.getFicha(3).puedeMover(estado.getValorTirada());
				
				// Si se ha sacado la ficha de barrera y hay alguna en la barrera，
				// mostrar mensaje y forzar solo a que sea esa ficha la que se pueda mover
				if (dado.getValor() == Preferencias.dadoAbrirBarrera &&
					(barrera1 || barrera2 || barrera3 || barrera4)) {
					
					toast(R.string.barrera);
					
					if ((barrera1 && mueve1) ||
						(barrera2 && mueve2) ||
						(barrera3 && mueve3) ||
						(barrera4 && mueve4)) {
						
						mueve1 = (barrera1 && mueve1) ? true : false;
						mueve2 = (barrera2 && mueve2) ? true : false;
						mueve3 = (barrera3 && mueve3) ? true : false;
						mueve4 = (barrera4 && mueve4) ? true : false;
					}
				}

				// Fichas que se podrían COMER
				List<Jugador> comilonas = estado.getPartida().getComilonas();
				List<Jugador> comilonasEnabled = new ArrayList<Jugador>(comilonas.size());
				for (Jugador c : comilonas) {
					Ficha f = c.getFicha(0).puedeComer(estado.getValorTirada());
					if (f != null && f.getColor() != j.getColor()) {
						comilonasEnabled.add(c);
					}
				}
				
				// Habilita los botones de las fichas para que el usuario pulse 
				// o solo se considera automaticamente el automovimiento
				// (si hay varias fichas por las que apostar no se considera el automovimiento)
				boolean habilitarBotones = (Preferencias.autoMover) ? false : true;
				if (Preferencias.autoMover) {
					// Si hay 1 solo movimiento posible，hazlo automáticamente
					int numPosibilidades = comilonasEnabled.size(); 
					if (mueve1) numPosibilidades++;
					if (mueve2) numPosibilidades++;
					if (mueve3) numPosibilidades++;
					if (mueve4) numPosibilidades++;
					if (numPosibilidades == 1) {
						Ficha ficha = null;
						if (mueve1) ficha = j.getFicha(0);
						if (mueve2) ficha = j.getFicha(1);
						if (mueve3) ficha = j.getFicha(2);
						if (mueve4) ficha = j.getFicha(3);
						// When the count is 1, at most one of the assignments above or this loop
						// runs. For example, a single capture and no movable piece selects that
						// player's capturing piece.
						for (Jugador c : comilonasEnabled) {
							ficha = c.getFichaComilona();
						}
						jugadorAutomatico.seleccionar(j, ficha);
					} else {
						habilitarBotones = true;
					}
				}
				
				// Comilona buttons are all hidden first, so only the current capture options
				// become visible.
				if (habilitarBotones) {
					Utils.setFichasEnabled(mueve1, mueve2, mueve3, mueve4, this);
					deshabilitaComilonas();
					for (Jugador c : comilonasEnabled) {
						habilitaComilona(c, true);
					}
				}
			}
		} else {
			// Disabling hides every comilona button and switches off every piece button.
			Utils.setFichasEnabled(false, false, false, false, this);
			deshabilitaComilonas();
		}
	}
	
	private void habilitaComilona(Jugador c, boolean enabled) {
		// The button is found by the player's color, which matches the index order of
		// comilonasBtn.
		ToggleButton btn = comilonasBtn.get(c.getColor());
		if (enabled) {
			btn.setVisibility(View.VISIBLE);
			btn.setChecked(false);
		} else {
			btn.setVisibility(View.INVISIBLE);
		}
	}
	private void deshabilitaComilonas() {
		for (ToggleButton button : comilonasBtn) {
			button.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Only human players get their turn flag updated. The buttons take the color of the player's
	 * first piece, and the die takes the player's color.
	 */
	private void setJugadorActual(Jugador jugador) {
		// Set turno of players 
		for (Jugador j : estado.getPartida().getJugadores()) {
			if (j.isHumano()) {
				j.setTurno(j.equals(jugador));
			}
		}
		
		// Set visibility of fichas of the current player
		Utils.setVisibilityFichas(estado, this);
		
		// Set Color fichas and dado
		int color = jugador.getFicha(0).getColor();
		Utils.setColorFichasView(color, fichasBtn);
		dado.setTurno(jugador.getColor());

		// Switcheo de layout de fichas si procede 
		// (los colores 0 y 1 llevan los botones abajo, el resto arriba)
		if (Preferencias.alternarBotones && jugador.isHumano()) {
			ViewGroup gameLayout = (ViewGroup) findViewById(R.id.gameLayout);
			LinearLayout fichasLayout = (LinearLayout) findViewById(R.id.fichasLayout);
			if (jugador.getColor() == Ficha.ROJA || 
				jugador.getColor() == Ficha.AZUL) {
				if (gameLayout.getChildAt(1).getId() != R.id.fichasLayout) {
					gameLayout.removeView(fichasLayout);
					fichasLayout.setVerticalGravity(Gravity.BOTTOM);
					gameLayout.addView(fichasLayout, 1);
					
					// Mover ad layout
					LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
					if (adLayout != null) {
						adLayout.setVerticalGravity(Gravity.TOP);
						LinearLayout padre = (LinearLayout) findViewById(R.id.centroLayout);
						padre.setVerticalGravity(Gravity.TOP);
						padre.removeView(adLayout);
						padre.addView(adLayout, 0);
					}
					
					fichasLayout.removeAllViews();
					for (ToggleButton btn : fichasBtn) {
						fichasLayout.addView(btn);
					}
				}
			} else {
				if (gameLayout.getChildAt(0).getId() != R.id.fichasLayout) {
					gameLayout.removeView(fichasLayout);
					fichasLayout.setVerticalGravity(Gravity.TOP);
					gameLayout.addView(fichasLayout, 0);
					
					// Mover ad layout
					LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
					if (adLayout != null) {
						adLayout.setVerticalGravity(Gravity.BOTTOM);
						LinearLayout padre = (LinearLayout) findViewById(R.id.centroLayout);
						padre.setVerticalGravity(Gravity.BOTTOM);
						padre.removeView(adLayout);
						padre.addView(adLayout, 1);
					}
					
					fichasLayout.removeAllViews();
					// At the top position the buttons are re-added in reverse order, while the
					// bottom position keeps list order.
					for (int i = fichasBtn.size() - 1; i >=0; i--) {
						fichasLayout.addView(fichasBtn.get(i));
					}
				}
			}
		}

	}

	private void avanzaTurnoConPausa() {
		// The Handler is created on the calling thread, and the turn passes after TIEMPO_PAUSA
		// milliseconds.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				avanzaTurno();
			}
		}, TIEMPO_PAUSA);
	}
	private void avanzaTurno() {
		// contador6 is set back to 0 before the turn moves. The new player is then shown and the
		// die enabled, which may auto-throw.
		estado.setContador6(0);
		estado.getPartida().avanzaTurno();
		setJugadorActual(estado.getPartida().getJugadorActual());
		setDadoEnabled(true);
	}

	/**
	 * A position below fichasJugador selects that piece of the current player. Any other position
	 * selects the first piece of the player whose color is pos minus fichasJugador. For example,
	 * with fichasJugador 4, position 6 is player 2. Marking uses the roll value, and -1 clears the
	 * mark.
	 */
	public FichaPintable seleccionaFicha(boolean marcar, View ficha) {
		int pos = getIdFichaPulsada(ficha);
		
		FichaPintable f;
		if (pos < Preferencias.fichasJugador) {
			f = estado.getPartida().getJugadorActual().getFicha(pos);
		} else {
			f = estado.getPartida().getJugador(pos - Preferencias.fichasJugador).getFicha(0);
		}
		if (marcar) {
			f.marcaMovimiento(estado.getValorTirada());
		} else {
			f.marcaMovimiento(-1);
		}
		return f;
	}
	
	/**
	 * Devuelve la posicion de la ficha pulsada para los movimientos.
	 * Para las fichas del jugador es su índice en los botones.
	 * Para las comilonas es fichasJugador más su color.
	 */
	private int getIdFichaPulsada(View ficha) {
		// Buttons are matched by view id, piece buttons first.
		for (int i = 0; i < fichasBtn.size(); i++) {
			if (fichasBtn.get(i).getId() == ficha.getId()) {
				return i;
			} 
		}
		for (int i = 0; i < comilonasBtn.size(); i++) {
			if (comilonasBtn.get(i).getId() == ficha.getId()) {
				return i + Preferencias.fichasJugador;
			}
		}
		return -1;
	}
	
	public ToggleButton getFichaWidget(int idx) {
		// Returns null for an index past the piece buttons. The comilona lookup below has no such
		// guard.
		return (idx < fichasBtn.size()) ? fichasBtn.get(idx) : null;
	}
	
	public ToggleButton getComilonaWidget(int color) {
		return comilonasBtn.get(color);
	}
	
	@Override
	public void startGiroDado() {
		// Shaking stops mattering once the die spins. setDadoEnabled restarts detection for the
		// next human throw.
		shakeManager.stop();
	}
	
	// Delegación de los eventos de interfaz
	
	// onResultadoSorteo (sorteo inicio de partida)
	@Override
	public void onResultadoSorteo(int color) {
		// The color indexes colores_fichas to name the player who starts.
		toast(R.string.empieza_ficha, getResources().getStringArray(R.array.colores_fichas)[color]);

		// The current player and the started flag must be set before setJugadorActual, which reads
		// the current player. After that the die is attached, the draw overlay is removed, and the
		// first throw is enabled.
		estado.getPartida().setJugadorActual(color);
		estado.getPartida().setEmpezada(true);
		// Set turno of players and set visibility of fichas of the current player
		setJugadorActual(estado.getPartida().getJugadorActual());
		Utils.setVisibilityFichas(estado, this);
		
		if (dado.getParent() == null) {
			// Añade dado al tablero
			((ViewGroup) findViewById(R.id.tableroLayout)).addView(dado);
		}
		
		// Elimina el sorteo de la pantalla
		((ViewGroup) findViewById(R.id.tableroLayout)).removeView(sorteoLayout);

		setDadoEnabled(true);

		// Update stats
		EstadisticasDB stats = new EstadisticasDB(this);
		stats.insertPartidaIniciada();
		
		// Actualizar botones superiores
		updateBotonesSuperiores();
	}

	// onResultadoDado
	@Override
	public void onResultadoDado(int resultadoDado) {
		soundManager.playDado();
		// The engine answers through one of the listener callbacks. The last throw is stored on
		// the current player only after this call returns.
		engine.tirarDado(resultadoDado);
		
		Jugador j = estado.getPartida().getJugadorActual();
		j.setUltimaTirada(resultadoDado);
	}

	// onFichaClick
	public void fichaClickHandler(View ficha) {
		// Desactiva otros botones
		for (ToggleButton f : fichasBtn) {
			// Every other piece button is unchecked and its move mark cleared. Comilona buttons
			// are cleared only while visible.
			if (f.getId() != ficha.getId()) {
				f.setChecked(false);
				seleccionaFicha(false, f);
			}
		}
		for (ToggleButton c : comilonasBtn) {
			if (c.getId() != ficha.getId() &&
				c.getVisibility() == View.VISIBLE) {
				c.setChecked(false);
				seleccionaFicha(false, c);
			}
		}
		// The first tap checks a button and shows its move. A second tap on the same button
		// unchecks it, and that performs the move.
		if (((ToggleButton) ficha).isChecked()) {
			seleccionaFicha(true, ficha);
		} else {
			mover(ficha);
		}
	}
	public void mover(View ficha) {
		// The mark is cleared before Engine moves the piece.
		FichaPintable fichaAmover = seleccionaFicha(false, ficha);
		engine.mover(fichaAmover);
	}

	// onStatsInGameClick
	public void statsClickHandler(View v) {
		// Both buttons act only while a game is started or finished, matching
		// updateBotonesSuperiores.
		if (estado.getPartida().isEmpezada() || 
			estado.getPartida().isFinPartida()) {
			new EstadisticasDialog(this).show();
		}
	}
	public void configClickHandler(View v) {
		if (estado.getPartida().isEmpezada() || 
			estado.getPartida().isFinPartida()) {
			Intent configActivity = new Intent(this, ConfigEnJuegoActivity.class);
			startActivity(configActivity);
		}
	}
	protected void updateBotonesSuperiores() {
		boolean habilitados = estado.getPartida().isEmpezada() ||
					estado.getPartida().isFinPartida();
		findViewById(R.id.statsPartidaBtn).setEnabled(habilitados);
		findViewById(R.id.configPartidaBtn).setEnabled(habilitados);
	}
	
	// EngineMovimientoListener
	@Override
	public void onPuedeMover() {
		// The roll has a legal move, so piece selection opens for it.
		setDadoEnabled(false);
	}

	// EngineListener
	@Override
	public void onNoPuedeMover(boolean tiraOtraVez) {
		// If the player throws again, the die is enabled after TIEMPO_PAUSA. Otherwise the turn
		// passes after the same delay.
		if (tiraOtraVez) {
			toast(R.string.no_movimiento_otra_tirada);
			new Handler().postDelayed(new Runnable() { public void run() { 
				setDadoEnabled(true); 
			} }, TIEMPO_PAUSA);
		} else {
			toast(R.string.no_movimiento);
			avanzaTurnoConPausa();
		}
	}

	@Override
	public void onSacaDeCasa(int numFichas, boolean comio, boolean puedeContar) {
		// Only one or two pieces get a message; other counts show none.
		if (numFichas == 1) {
			toast(R.string.sacas1);
		} else if (numFichas == 2) {
			toast(R.string.sacas2);
		}
		
		if (comio) {
			soundManager.playFichaComida();
			// When a piece leaving home captures, the player may count casillasComer by picking a
			// piece. Otherwise the turn passes after the pause.
			if (puedeContar) {
				toast(R.string.comes, Preferencias.casillasComer);
				setDadoEnabled(false);
			} else {
				toast(R.string.no_cuentas_20, Preferencias.casillasComer);
				avanzaTurnoConPausa();
			}
		} else {
			soundManager.playSacaDeCasa();
			avanzaTurnoConPausa();
		}
	}

	@Override
	public void onTresSeises(boolean enviadaCasa) {
		soundManager.playTresSeis();
		
		if (enviadaCasa) {
			// The messages show numeroSeisACasa + 1 as the number of sixes.
			toast(R.string.tres_seis, Preferencias.numeroSeisACasa + 1);
		} else {
			toast(R.string.tres_seis_fin, Preferencias.numeroSeisACasa + 1);
		}
		avanzaTurnoConPausa();
	}

	@Override
	public void onFichaComida(boolean puedeMover, boolean otraTirada) {
		soundManager.playFichaComida();
		
		// Unlike most callbacks here, a lost turn passes at once through avanzaTurno, without the
		// pause.
		if (puedeMover) {
			toast(R.string.comes, Preferencias.casillasComer);
			setDadoEnabled(false);
		} else {
			toast(R.string.no_cuentas_20, Preferencias.casillasComer);
			if (otraTirada) {
				setDadoEnabled(true);
				toast(R.string.otra_tirada);
			} else {
				avanzaTurno();
			}
		}
	}

	@Override
	public void onJuegaConPareja(boolean puedeMoverPareja, boolean otraTirada) {
		toast(R.string.juegas_con_pareja);

		// The buttons are recolored to the partner's color before piece selection opens.
		if (puedeMoverPareja) {
			int color = estado.getPartida().getJugadorActual().getPareja().getColor();
			Utils.setColorFichasView(color, fichasBtn);
			setFichasEnabled(true);
		} else {
			toast(R.string.no_cuentas_10, Preferencias.casillasMeterCasa);
			if (otraTirada) {
				setDadoEnabled(true);
				toast(R.string.otra_tirada);
			} else {
				avanzaTurno();
			}
		}
	}

	@Override
	public void onFichaEnMeta(boolean puedeMover, boolean ganador, boolean tiraOtraVez) {
		// If the player can count casillasMeterCasa, piece selection opens. Otherwise the outcome
		// depends on whether all of the player's pieces are home: a win or finish, or a plain
		// arrival.
		if (puedeMover) {
			soundManager.playFichaMeta();
			toast(R.string.metes, Preferencias.casillasMeterCasa);
			setFichasEnabled(true);
		} else {
			Jugador jugadorActual = estado.getPartida().getJugadorActual();
			if (jugadorActual.isTodasEnMeta()) {
				soundManager.playTodasMeta();
				
				// Informa de que ha llegado a jugador actual (o su pareja a la meta)
				if (estado.getPartida().isPorParejas()) {
					// In pair games the partner is also recorded in the arrival order.
					estado.getPartida().addOrdenLlegada(jugadorActual.getPareja());
				}
				
				if (ganador) {
					String[] colores = getResources().getStringArray(R.array.colores_fichas);
					if (estado.getPartida().isPorParejas()) {
						toast(R.string.ganador_x_parejas, colores[jugadorActual.getColor()], colores[jugadorActual.getPareja().getColor()]);
					} else {
						toast(R.string.ganador, colores[jugadorActual.getColor()]);
					}
					
					// Update stats
					EstadisticasDB stats = new EstadisticasDB(this);
					stats.insertPartidaCompletada();
					stats.insertVictorias(jugadorActual.getColor());
					if (estado.getPartida().isPorParejas()) {
						// In pair games a victory is recorded for the partner's color as well.
						stats.insertVictorias(jugadorActual.getPareja().getColor());
					}
				} else {
					toast(R.string.finalista);
				}
	
				// If the game is not over yet, a dialog lets play continue. ok passes the turn,
				// and cancel ends the game and saves its stats and duration.
				if (!estado.getPartida().isFinPartida()) {
					String titulo = 
						MessageFormat.format(
								getResources().getString(R.string.seguir_jugando_title),
								getResources().getStringArray(R.array.colores_fichas)[jugadorActual.getColor()]);
					String texto = getResources().getString(R.string.seguir_jugando);
					
					new ConfirmDialog(titulo, texto, this) {
						@Override
						public void ok() {
							// NO se finaliza la partida y se sigue jugando
							avanzaTurno();
						}
						@Override
						public void cancel() {
							// SI se finaliza la partida
							estado.getPartida().setEmpezada(false);
							
							// Deshabilita todos los botones del juego
							setFichasEnabled(false);

							// Tag del fin de partida y se oculta el dado
							estado.getPartida().setFinPartida(true);
							// The die is hidden so no further throw can start.
							dado.setVisibility(View.INVISIBLE);
							
							// Muestra el diálogo de progreso
							new ProgresoDialog(ParchisActivity.this).show();
							
							// Guarda estadísticas y longitud de la partida
							Utils.guardaEstadisticasFinalPartida(ParchisActivity.this, estado.getEstadisticas());
							((ParchisApp) getApplication()).sendTiming(estado.getEstadisticas().getTiempoTranscurrido());
						}
					}.create().show();
				} else {
					// When the game is already over, it ends without the dialog and shows the
					// statistics dialog instead of the progress dialog.
					estado.getPartida().setEmpezada(false);
					
					// Deshabilita todos los botones del juego
					setFichasEnabled(false);
					
					toast(R.string.fin_partida);
					
					// Muestra estadisticas
					new EstadisticasDialog(this).show();
					
					// Guarda estadísticas y longitud de la partida
					Utils.guardaEstadisticasFinalPartida(ParchisActivity.this, estado.getEstadisticas());
					((ParchisApp) getApplication()).sendTiming(estado.getEstadisticas().getTiempoTranscurrido());
				}
			} else {
				// A piece reached home but the casillasMeterCasa bonus cannot be counted. The
				// player then throws again or the turn passes at once.
				soundManager.playFichaMeta();
				toast(R.string.no_cuentas_10, Preferencias.casillasMeterCasa);
				if (tiraOtraVez) {
					setDadoEnabled(true);
					toast(R.string.otra_tirada);
				} else {
					avanzaTurno();
				}
			}
		}
	}

	@Override
	public void onTiraOtraVez() {
		// A move that grants another throw enables the die right away.
		soundManager.playMueve();
		setDadoEnabled(true);
		toast(R.string.otra_tirada);
	}

	@Override
	public void onAvanzaTurno() {
		// After a normal move the turn passes without the pause.
		soundManager.playMueve();
		avanzaTurno();
	}
	
	//
	// Mensajes
	//
	private void toast(int resMsg) {
		if (mostrarMensaje()) {
			Toast.makeText(this, resMsg, Toast.LENGTH_SHORT).show();
		}
	}
	private void toast(int resMsg, Object... arg) {
		if (mostrarMensaje()) {
			// MessageFormat fills placeholders such as {0} from arg. For example, casillasComer
			// fills the R.string.comes message.
			String msg = MessageFormat.format(getResources().getString(resMsg), arg);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	// 2: mensajes para todos los jugadores; 1: solo para jugadores humanos
	private boolean mostrarMensaje() {
		// A null current player counts as human, so messages before any player is set still appear
		// under MOSTRAR_MENSAJES_MIOS. Any other setting shows no messages.
		return 
			Preferencias.mostrarMensajes == ConfigActivity.MOSTRAR_MENSAJES_TODOS ||
			(Preferencias.mostrarMensajes == ConfigActivity.MOSTRAR_MENSAJES_MIOS && 
					(estado.getPartida().getJugadorActual() == null || 
					 estado.getPartida().getJugadorActual().isHumano()));
	}

}
