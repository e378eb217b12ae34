package com.mivivex.parchis.core.ia;

import android.util.Log;

import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.core.Casilla;
import com.mivivex.parchis.core.Dado;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;
import com.mivivex.parchis.core.Partida;
import com.mivivex.parchis.core.Tablero;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IAMedia extends IA
{
	private final static long serialVersionUID = 6787303982759993802L;

	private static double CTE_PUNTOS_INICIALES			= 1000;
	
	// ratios por situacion
	private static int CTE_VALOR_EN_BARRERA_MIXTA		= 3;   
	private static int CTE_VALOR_DESTINO_SEGURO			= 10;
	private static int CTE_VALOR_DESTINO_SEGURO_PELIGROSO= 5;
	private static int CTE_VALOR_EN_SEGURO				= 10;
	private static int CTE_VALOR_PUEDO_COMER			= 8;
	private static int CTE_VALOR_ME_PUEDEN_COMER		= 15;
	private static int CTE_VALOR_COME					= 50;
	private static int CTE_VALOR_COME_PAREJA 			= 49;
	
	
	/**
	 * Elige la pieza a mover segun un criterio de balance de fichas. 
	 * Se busca destacar la ficha con mas puntos.
	 * 
	 * 	- Puntos iniciales 1000
	 * 	- las fichas que pueden comer suman
	 * 	- si pueden ser comidas se restan 
	 *  - una ficha en una casilla segura resta
	 *  - si se va a una casilla segura suma
	 *  - si se va a una casilla no segura se resta (ponderado con fichas rivales que te pueden pillar)
	 *  - comer una ficha enemiga suma, comer una de la pareja resta
	 *  
	 *  La ficha con puntuacion mas alta suele ser la mejor jugada.
	 * 
	 * @param estadoJuego
	 * @return la ficha a mover, o null si ninguna puede moverse
	 */
	@Override
	public Ficha getFichaAMover( Estado estadoJuego )
	{
		Dado dado = estadoJuego.getDado();
		Partida partida = estadoJuego.getPartida();

		Jugador jugadorActual = partida.getJugadorActual();

		Tablero tablero = estadoJuego.getTablero();
		
		Ficha fichaMas = null;
		
		Casilla casillaDestino;
		Casilla casilla;


		int valorMovimiento = estadoJuego.getValorTirada();
		
		Log.d("IA", "MEDIA - color:" + jugadorActual.toString() + " - movimiento:" + valorMovimiento );

		
		// veo si tengo alguna ficha comilona con este movimiento
		List<Ficha> listaFichasComilonas = jugadorActual.getFichasComilonasComenEnemigas( valorMovimiento );
		// Capturing an enemy piece wins over any scoring; when several can capture, list order
		// decides.
		if ( listaFichasComilonas.size() != 0 )
		{
			// tomo una ficha cualquiera (la primera)
			fichaMas = listaFichasComilonas.get( 0 );
		}
		else
		{
			// si no tenemos fichas comilonas...
			List<Ficha> fichasPuedenMoverse = jugadorActual.getFichasPuedeMover( valorMovimiento );

			if ( fichasPuedenMoverse.size() == 0 )
			{
				// no hay movimientos, hay que devolver null
				fichaMas = null;
			}
			else
			{
				// With one candidate, or two on the same square, every choice gives the same
				// result, so no scoring is needed.
				if ( (fichasPuedenMoverse.size() == 1 ) || (fichasPuedenMoverse.size() == 2 && fichasPuedenMoverse.get(0).getCasilla().equals( fichasPuedenMoverse.get(1).getCasilla() ) ) )
				{
					// es la unica ficha disponible a mover, o bien las dos estan en la misma casilla: no hace falta calcular
					fichaMas = fichasPuedenMoverse.get( 0 );
				}
				else
				{
					// hay al menos dos fichas
					if ( dado.getValor() == Preferencias.dadoAbrirBarrera )
					{
						List<Ficha> listaFichasEnBarreraPuedenMoverse = jugadorActual.getFichasEnBarreraPuedenMoverse( valorMovimiento );
						// Two pieces of this player in a barrier that can both move with the die
						// value that opens barriers: the first is moved right away, skipping the
						// scoring.
						if ( listaFichasEnBarreraPuedenMoverse.size() == 2 )
						{
							// nos vamos a mover con la primera ficha
							fichaMas = listaFichasEnBarreraPuedenMoverse.get( 0 );
							return fichaMas;
						}
					}

					// las valoramos todas segun un criterio de balance de fichas. Se busca destacar la ficha con mas puntos.
					Map<Ficha, Double> mapaValoresJugadas = new HashMap<Ficha, Double>();
					// asigno puntuaciones iniciales
					for ( Ficha f : fichasPuedenMoverse )
					{
						// Every candidate starts at the same base so only the adjustments below
						// decide the ranking; with the base at 1000 the totals stay positive for
						// any realistic number of threatening pieces.
						mapaValoresJugadas.put( f, CTE_PUNTOS_INICIALES);
					}
					for ( Ficha f : fichasPuedenMoverse ) 
					{
						Log.d("IA", "pos:" + f.getCasilla().getNumero());
						casillaDestino = f.getCasillaDestino(valorMovimiento);
						casilla = f.getCasilla();
						// Only non-safe destinations get the capture/threat balance; safe
						// destinations get a fixed bonus instead.
						if ( !casillaDestino.isSeguro() )
						{
							Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - la casilla destino NO es un seguro");
							// Balance de fichas: las que podemos comer y las que nos pueden comer, en la posicion inicial y en la nueva.
							List<Ficha> inicioFichasQueComemos = f.getFichasPuedeComer(jugadorActual);
							
							// cuento solo las enemigas
							int inicioFichasQueComemosEnemigas = jugadorActual.countFichas( inicioFichasQueComemos, false );
							Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - inicioFichasQueComemos: " + inicioFichasQueComemosEnemigas );

							
							List<Ficha> inicioFichasQueNosComen = new ArrayList<Ficha>();
							// A piece already on a safe square cannot be captured, so its initial
							// threat count stays at zero.
							if (!f.isInCasillaSegura(partida)) 
							{
								for ( Jugador j : partida.getJugadores() ) 
								{
									if ( !j.equals( jugadorActual ) )
									{
										inicioFichasQueNosComen.addAll( j.getFichasPuedenAlcanzarCasilla( casilla ) );
									}
								}
							}

							// cuento solo las enemigas
							int inicioFichasQueNosComenEnemigas = jugadorActual.countFichas( inicioFichasQueNosComen, false );
							Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - inicioFichasQueNosComen: " + inicioFichasQueNosComenEnemigas);

							
							// Pieces that can be captured after the move are counted on the squares
							// this board call returns for the destination square and player, with
							// this player's own colour left out.
							List<Casilla> casillasNormalesAlcanzables = tablero.getCasillasNormalesAlcanzablesPeligrosas(casillaDestino, jugadorActual);
							// Una vez que conozco las casillas a las que me puedo trasladar, conozco las fichas a las que podria comer.
							List<Ficha> finFichasQueComemos = new ArrayList<Ficha>();
							for ( Casilla c : casillasNormalesAlcanzables )
							{
								Log.d("IA", "finFichasQueComemos 1: " + finFichasQueComemos + " - en casilla:" + c.getNumero() );
								
								// todas las fichas menos las mias
								finFichasQueComemos.addAll( c.getFichasNotColor( jugadorActual.getColor() ) );
							}								
							// cuento solo las enemigas
							int finFichasQueComemosEnemigas = jugadorActual.countFichas( finFichasQueComemos, false );
							Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - finFichasQueComemos: " + finFichasQueComemosEnemigas );
							
							List<Ficha> finFichasQueNosComen = new ArrayList<Ficha>();
							// Si la casilla destino es segura, no nos va a comer.
							if ( !casillaDestino.isCasillaSegura() )
							{
								for ( Jugador j : partida.getJugadores() ) 
								{
									if ( !j.equals( jugadorActual ) )
									{
										finFichasQueNosComen.addAll( j.getFichasPuedenAlcanzarCasilla( casillaDestino ) );
									}
								}
							}
							// cuento solo las enemigas
							int finFichasQueNosComenEnemigas = jugadorActual.countFichas( finFichasQueNosComen, false );
							Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - finFichasQueNosComen: " + finFichasQueNosComenEnemigas );
							
							// Posicion final - Posicion inicial
							int variacionRatingEnemigas = CTE_VALOR_PUEDO_COMER*( finFichasQueComemosEnemigas - inicioFichasQueComemosEnemigas ) + CTE_VALOR_ME_PUEDEN_COMER*( inicioFichasQueNosComenEnemigas - finFichasQueNosComenEnemigas); 
							// cuantas fichas le puedo comer menos las que me pueden comer

							mapaValoresJugadas.put( f, mapaValoresJugadas.get( f ) + variacionRatingEnemigas );
							Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - BALANCE FICHAS PODEMOS / NOS PUEDEN COMER - ENEMIGAS: " + variacionRatingEnemigas);
							
						}
						else
						{
							// la casilla destino es segura

							Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - la casilla destino es un seguro");
							
							// seguro de otro color: es peligroso si a su jugador le quedan fichas por salir y tiene una sola en su salida
							if ( casillaDestino.getColor() != -1 && casillaDestino.getColor() != f.getColor() )
							{
								Jugador jugadorSalida = partida.getJugador( casillaDestino.getColor() );
								// A single piece of that colour on its exit square means the owner
								// may still bring out pieces there, so this destination earns half
								// the usual safe-square bonus (5 instead of 10).
								if ( jugadorSalida != null && !jugadorSalida.isTodasFichasFuera() && jugadorSalida.getCasillaSalida().getFichas( jugadorSalida.getColor() ).size() == 1 )
								{
									Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - DESTINO SEGURO PELIGROSO: " + CTE_VALOR_DESTINO_SEGURO_PELIGROSO);
									mapaValoresJugadas.put( f, mapaValoresJugadas.get( f ) + CTE_VALOR_DESTINO_SEGURO_PELIGROSO );
								}
								else
								{
									Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - DESTINO SEGURO: " + CTE_VALOR_DESTINO_SEGURO);
									mapaValoresJugadas.put( f, mapaValoresJugadas.get( f ) + CTE_VALOR_DESTINO_SEGURO );
								}
							}
							else
							{
								Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - DESTINO SEGURO: " + CTE_VALOR_DESTINO_SEGURO);
								mapaValoresJugadas.put( f, mapaValoresJugadas.get( f ) + CTE_VALOR_DESTINO_SEGURO );
							}
						}
					
						// analizo en la situacion actual
						if ( casilla.isSeguro() ) 
						{
							// Staying on a neutral or own-colour safe square is a good position,
							// so moving away from it is penalised.
							if ( casilla.getColor() == -1 || casilla.getColor() == f.getColor() )  // casilla segura buena para mi
							{
								mapaValoresJugadas.put( f, mapaValoresJugadas.get( f ) - CTE_VALOR_EN_SEGURO );
								Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - EN SEGURO BUENO: -" + CTE_VALOR_EN_SEGURO);
							}
							if ( !casillaDestino.isCasillaSegura() ) // destino no seguro
							{
								// resto las fichas enemigas que pueden alcanzar el destino
								for( Jugador ji : partida.getJugadores() )
								{
									if ( !ji.equals( jugadorActual ) && !ji.isPareja( jugadorActual ) )
									{
										int fichasPuedenComerme = ji.getFichasPuedenAlcanzarCasilla( casillaDestino ).size();
										// Partner players are left out here, unlike the balance
										// above, so only opposing colours count as threats to the
										// destination.
										mapaValoresJugadas.put( f, mapaValoresJugadas.get( f ) - fichasPuedenComerme*CTE_VALOR_ME_PUEDEN_COMER );
										Log.d("IA", "pos:" + casilla.getNumero() + " - DESTINO NO SEGURO: -" + CTE_VALOR_ME_PUEDEN_COMER*fichasPuedenComerme);
									}
								}
							}
							// Leaving a mixed barrier costs 3, a small tie-breaking penalty next
							// to the other weights.
							if ( casilla.isBarreraMixta() )
							{
								mapaValoresJugadas.put( f, mapaValoresJugadas.get( f ) - CTE_VALOR_EN_BARRERA_MIXTA );
								Log.d("IA", "pos:" + casilla.getNumero() + " - EN BARRERA MIXTA: -" + CTE_VALOR_EN_BARRERA_MIXTA);
							}
						}
						else // casilla no segura
						{
							for( Jugador ji : partida.getJugadores() )
							{
								if ( !ji.equals( jugadorActual ) && !ji.isPareja( jugadorActual ) )
								{
									int numFichasPuedenAlcanzarOrigen=0;
									// A safe origin cannot be attacked, so it adds nothing to the
									// threat difference.
									if ( !casilla.isCasillaSegura() ) // Origen segura no puede sumarnos fichas.
									{
										numFichasPuedenAlcanzarOrigen = ji.getFichasPuedenAlcanzarCasilla( casilla ).size();
									}
									
									int numFichasPuedenAlcanzarDestino=0;
									if ( !casillaDestino.isCasillaSegura() ) // Destino seguro no puede restarnos fichas.
									{
										numFichasPuedenAlcanzarDestino = ji.getFichasPuedenAlcanzarCasilla( casillaDestino ).size();
									}	
									
									// Positive when the move leaves a square reachable by more
									// pieces of this player than the destination is. Example: 3
									// can reach the origin and 1 the destination, so (3-1)*15 =
									// +30.
									mapaValoresJugadas.put( f, mapaValoresJugadas.get( f ) + ( numFichasPuedenAlcanzarOrigen - numFichasPuedenAlcanzarDestino ) * CTE_VALOR_ME_PUEDEN_COMER );
									Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - EN CASILLA NO SEGURA: + " + (( numFichasPuedenAlcanzarOrigen - numFichasPuedenAlcanzarDestino )*CTE_VALOR_ME_PUEDEN_COMER));
								}
							}
						}
						
						// si en la casilla destino hay fichaEnemiga
						Ficha fichaEnemiga = f.puedeComer( estadoJuego.getValorTirada() );
						if ( fichaEnemiga != null )
						{
							// si no son mis parejas...
							if ( !jugadorActual.isPareja( fichaEnemiga ) )
							{
								Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - COME: " + CTE_VALOR_COME);
								mapaValoresJugadas.put( f, mapaValoresJugadas.get( f ) + CTE_VALOR_COME );
							}
							else
							{
								// son mis parejas: penaliza
								Log.d("IA", "pos:" + f.getCasilla().getNumero() + " - COME PAREJA: -" + CTE_VALOR_COME_PAREJA);
								mapaValoresJugadas.put( f, mapaValoresJugadas.get( f ) - CTE_VALOR_COME_PAREJA );
							}
						}
					}

					// Muestro resultados finales
					for ( Map.Entry<Ficha, Double> entry : mapaValoresJugadas.entrySet()) 
					{
						Log.d("IA", "pos:" + entry.getKey().getCasilla().getNumero() + " - rating:" + entry.getValue());
					}
					
					// Recorro buscando la jugada de mayor puntuacion
					fichaMas = fichasPuedenMoverse.get(0);
					for ( Ficha f : fichasPuedenMoverse ) 
					{
						// si el analisis arroja mas puntos...
						if ( ( mapaValoresJugadas.get( f ).compareTo( mapaValoresJugadas.get( fichaMas ) ) )  > 0  )
						{
							// nos movemos a la jugada
							fichaMas = f;
						}
					}
					
					
					Log.d("IA", "pos:" + fichaMas.getCasilla().getNumero() + " SE MUEVE.");

				}
			}
		}

		return fichaMas;

	}
	
}
