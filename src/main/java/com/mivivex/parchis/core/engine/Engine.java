package com.mivivex.parchis.core.engine;

import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.core.Estadisticas;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;

import java.util.LinkedList;
import java.util.List;

public class Engine {
	
	private Estado estado;
	private Estadisticas estadisticas;
	
	private List<EngineResultadoDadoListener> resultadoDadoListeners;
	private List<EngineMovimientoListener> movimientoListeners;
	
	public Engine(Estado e) {
		this.estado = e;
		this.estadisticas = e.getEstadisticas();
		this.resultadoDadoListeners = new LinkedList<EngineResultadoDadoListener>();
		this.movimientoListeners = new LinkedList<EngineMovimientoListener>();
	}
	
	public void addResultadoDadoListener(EngineResultadoDadoListener e) {
		this.resultadoDadoListeners.add(e);
	}
	
	public void addMovimientoListener(EngineMovimientoListener e) {
		this.movimientoListeners.add(e);
	}

	/**
	 * The six counter is updated before the value is set, so the too-many-sixes check below sees
	 * this roll.
	 */
	public void tirarDado(int resultadoDado) {
		Jugador j = this.estado.getPartida().getJugadorActual();
		this.estadisticas.addDado(j.getColor(), resultadoDado); // Guarda estadisticas
		if (resultadoDado == Preferencias.dadoVolverTirar) {
			// Si sale un 6 aumentamos el contador de seises
			// Y si es seis se sigue tirando
			this.estado.setContador6(this.estado.getContador6() + 1);
		} else {
			this.estado.setContador6(0); // Reiniciamos el contador
		}
		// Establecemos el valor de la tirada
		this.estado.setValorTirada(resultadoDado == 6 && j.isTodasFichasFuera() ?
				Preferencias.dadoSeisTodasFuera :
				resultadoDado);
	
		// A limit of 0 turns off sending the last moved piece home for repeated sixes.
		if (Preferencias.numeroSeisACasa > 0 && this.estado.getContador6() > Preferencias.numeroSeisACasa) {
			// Si tiene demasiados seises seguidos, la ultima ficha movida va a casa
			boolean enviadaCasa = this.estado.getPartida().ultimaMovidaAcasa();
			this.fireTresSeises(enviadaCasa);
		} else if (this.estado.getValorTirada() == Preferencias.dadoSacarCasa && j.puedeSalirDeCasa()) {
			// El resultado de la tirada es igual al que permite sacar de casa y se puede sacar
			// ahora mismo
			boolean comio = false;
			int numFichas = 1;
			// Si tiene todas en casa puede sacar 2 de casa
			if (j.isTodasFichasEnCasa() &&
				(Preferencias.saca2deCasa ||
				 this.estadisticas.getCasillas()[j.getColor()] == 0)) {
				// Sacar 2 de casa es configurable
				numFichas = 2;
				int comida1 = j.getFicha(0).sacaDeCasa();
				int comida2 = j.getFicha(1).sacaDeCasa();
				// Guarda estadisticas
				this.estadisticas.addCasillas(j.getColor(), 2);
				if (comida1 > -1 || comida2 > -1) {
					// ha comido (al menos) una ficha
					comio = true;
				}
				if (comida1 > -1) {
					// guarda estadisticas
					this.estadisticas.addComida(j.getColor(), comida1);
				}
				if (comida2 > -1) {
					// guarda estadisticas
					this.estadisticas.addComida(j.getColor(), comida2);
				}
			} else {
				// Si no, solo sacamos una de casa
				for (int i = 0; i < Preferencias.fichasJugador; i++) {
					if (j.getFicha(i).isEnCasa()) {
						int comida = j.getFicha(i).sacaDeCasa();
						// Guarda estadisticas
						this.estadisticas.addCasillas(j.getColor(), 1);
						if (comida > -1) {
							comio = true;
							// guarda estadisticas
							this.estadisticas.addComida(j.getColor(), comida);
						}
						break;
					}
				}
			}
			// Si ha comido y puede contar las casillas por comer
			boolean puedeContar = false;
			// After eating while leaving home, the roll becomes the eating bonus only if some
			// piece can actually move that far.
			if (comio && j.puedeMover(Preferencias.casillasComer)) {
				puedeContar = true;
				this.estado.setValorTirada(Preferencias.casillasComer);
			}
			this.fireSacaDeCasa(numFichas, comio, puedeContar);
		} else {
			// El resultado de la tirada permite mover alguna ficha
			if (j.puedeMover(this.estado.getValorTirada())) {
				// Probablemente se va a pedir que seleccione la ficha
				this.firePuedeMover();
			} else {
				// Ninguna ficha puede moverse con este resultado
				this.fireNoPuedeMover(resultadoDado == Preferencias.dadoVolverTirar);
			}
		}
	}
	
	public void mover(Ficha ficha) {
		Jugador jugadorActual = this.estado.getPartida().getJugadorActual();
		// Comprobamos si la ficha es comilona
		boolean comilona = this.estado.getPartida().getJugador(ficha.getColor()).isComilona();
		
		// Guarda la ultima ficha movida del jugador, por si va a casa por sacar demasiados seises
		if (!comilona && this.estado.getValorTirada() < 8) {
			this.estado.getPartida().setUltimaMovida(ficha);
		}
		if (!comilona) {
			// Guarda estadisticas
			this.estado.getEstadisticas().addCasillas(jugadorActual.getColor(), 
					this.estado.getValorTirada());
		}
		// Movemos
		int comida = ficha.mueve(this.estado.getValorTirada());
		
		// Comprobamos si hemos comido
		if (comida > -1) {
			// Guarda estadisticas
			this.estado.getEstadisticas().addComida(ficha.getColor(), comida);
			// Si somos comilonas volvemos a la primera casilla
			if (comilona) {
				ficha.setCasilla(
				this.estado.getTablero().getPrimeraCasilla(ficha.getColor()));
			}
			// Si puede mover 20 volvemos a tirar
			boolean tiraOtraVez = false;
			boolean puede20 = jugadorActual.puedeMover(Preferencias.casillasComer);
			if (puede20) {
				// Se desactiva el dado porque la tirada es 20
				this.estado.setValorTirada(Preferencias.casillasComer);
			} else if (this.estado.getDado().getValor() == Preferencias.dadoVolverTirar) {
				// Ha sacado un 6, que tambien dura otra ronda
				tiraOtraVez = true;
			} else {
				// Tiene que cambiarse el turno
				tiraOtraVez = false;
			}
			this.fireFichaComida(puede20, tiraOtraVez);
		} else {
			// No hemos comido
			if (ficha.isEnMeta()) {
				// Ha entrado en meta
				// Si puede mover 10 volvemos a tirar
				boolean puede10 = jugadorActual.puedeMover(Preferencias.casillasMeterCasa);
				boolean tiraOtraVez = false;
				boolean ganador = false;
				if (puede10) {
					// Se desactiva el dado porque la tirada es 10
					this.estado.setValorTirada(Preferencias.casillasMeterCasa);
				} else {
					if (jugadorActual.isTodasEnMeta()) {
						// Jugamos con las fichas de la pareja si aun tiene fuera
						if (this.estado.getPartida().isPorParejas() &&
							!jugadorActual.getPareja().isTodasEnMeta()) {
							// In pairs mode, once all its pieces are home the player continues
							// with its partner's pieces, and no win is recorded yet.
							jugadorActual.cambiaFichasPareja();
							boolean puede10pareja = jugadorActual.puedeMover(Preferencias.casillasMeterCasa);
							if (puede10pareja) {
								// Se desactiva el dado porque la tirada es 10
								this.estado.setValorTirada(Preferencias.casillasMeterCasa);
							} else if (this.estado.getDado().getValor() == Preferencias.dadoVolverTirar) {
								tiraOtraVez = true;
							} else {
								tiraOtraVez = false;
							}
							this.fireJuegaConPareja(puede10pareja, tiraOtraVez);
							return;
						}
						// Es ganador si nadie ha ganado todavia
						if (this.estado.getPartida().hayGanador()) {
							ganador = false;
						} else {
							ganador = true;
						}
						this.estado.getPartida().addOrdenLlegada(jugadorActual);
					} else {
						if (this.estado.getDado().getValor() == Preferencias.dadoVolverTirar) {
							// Ha sacado un 6, que tambien dura otra ronda
							tiraOtraVez = true;
						} else {
							tiraOtraVez = false;
						}
					}
				}
				this.fireFichaEnMeta(puede10, ganador, tiraOtraVez);
			} else {
				// Si no ha entrado en meta
				if (this.estado.getDado().getValor() == Preferencias.dadoVolverTirar) {
					// Ha sacado un 6, que tambien dura otra ronda
					this.fireTiraOtraVez();
				} else {
					// Tiene que cambiarse el turno
					this.fireAvanzaTurno();
				}
			}
		}
	}
	
	private void firePuedeMover() {
		for (EngineResultadoDadoListener erdl : this.resultadoDadoListeners) {
			erdl.onPuedeMover();
		}
	}
	
	private void fireNoPuedeMover(boolean tiraOtraVez) {
		for (EngineResultadoDadoListener erdl : this.resultadoDadoListeners) {
			erdl.onNoPuedeMover(tiraOtraVez);
		}
	}
	
	private void fireSacaDeCasa(int numFichas, boolean comio, boolean puedeContar) {
		for (EngineResultadoDadoListener erdl : this.resultadoDadoListeners) {
			erdl.onSacaDeCasa(numFichas, comio, puedeContar);
		}
	}
	
	private void fireTresSeises(boolean enviadaCasa) {
		for (EngineResultadoDadoListener erdl : this.resultadoDadoListeners) {
			erdl.onTresSeises(enviadaCasa);
		}
	}
	
	private void fireFichaComida(boolean puede20, boolean tiraOtraVez) {
		for (EngineMovimientoListener eml : this.movimientoListeners) {
			eml.onFichaComida(puede20, tiraOtraVez);
		}
	}
	
	private void fireJuegaConPareja(boolean puede10pareja, boolean tiraOtraVez) {
		for (EngineMovimientoListener eml : this.movimientoListeners) {
			eml.onJuegaConPareja(puede10pareja, tiraOtraVez);
		}
	}
	
	private void fireFichaEnMeta(boolean puede10, boolean ganador,
			boolean tiraOtraVez) {
		for (EngineMovimientoListener eml : this.movimientoListeners) {
			eml.onFichaEnMeta(puede10, ganador, tiraOtraVez);
		}
	}
	
	private void fireTiraOtraVez() {
		for (EngineMovimientoListener eml : this.movimientoListeners) {
			eml.onTiraOtraVez();
		}
	}
	
	private void fireAvanzaTurno() {
		for (EngineMovimientoListener eml : this.movimientoListeners) {
			eml.onAvanzaTurno();
		}
	}
}
