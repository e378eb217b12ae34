package com.mivivex.parchis.core.ia;

import android.util.Log;

import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.core.Dado;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;
import com.mivivex.parchis.core.Partida;

import java.util.List;
import java.util.Random;

/**
 * Esta IA se tendrá en cuenta el valor del dado, si puede comer o asegurarse, se
 * moverá en función de esto, en caso contrario, elegirá al azar.
 *
 */
public class IAFacil extends IA {


    /** El numero de version para hacer el serializable */
    private static final long serialVersionUID = 7510386681502694645L;


    /**
     * Devuelve la ficha que se va a mover si saca el valorTirada. Da prioridad a comer,
     * abrir barrera, asegurarse y mover fichas que no esten en seguro, eligiendo al azar
     * entre las candidatas.
     *
     * @param estadoJuego El estado del juego
     * @return la ficha que se va a mover, o null si no puede mover ninguna
     */
    @Override
    public Ficha getFichaAMover(Estado estadoJuego) {
        // obtenemos los datos necesarios
        Dado dado = estadoJuego.getDado();
        Partida partida = estadoJuego.getPartida();
        Jugador jugadorActual = partida.getJugadorActual();
        int valorMovimiento = estadoJuego.getValorTirada();

        // Debug log only; it does not change the choice.
        Log.d("IA", "FACIL - color:" + jugadorActual.toString());

        Ficha aMover;

        List<Ficha> fichasComilonas = jugadorActual.getFichasComilonasComenEnemigas(valorMovimiento);
        if (fichasComilonas.size() != 0) {
            // A comilona is always taken first, before the movable list is even looked at.
            aMover = fichasComilonas.get(0);

        } else {


            // tener en cuenta que puede ser un valorMovimiento mayor al valor sacado (en el
            // caso de haber sacado 6; el 6 se divide como el usuario desee, ya se comprueba
            // en otro sitio si el movimiento es valido comprobando las casillas por las que
            // se tendria que mover)
            List<Ficha> fichasPuedeMover = jugadorActual.getFichasPuedeMover(valorMovimiento);

            // devolvemos null si no puede mover nada
            if (fichasPuedeMover.size() == 0) {
                aMover = null;

            } else {


                // si solo puede mover una la mueve
                if (fichasPuedeMover.size() == 1) {
                    aMover = fichasPuedeMover.get(0);
                    // si tiene dos en la misma casilla las mueve
                } else if ((fichasPuedeMover.size() == 2) && (fichasPuedeMover.get(0).getCasilla().equals(fichasPuedeMover.get(1).getCasilla()))) {
                    // Two fichas on the same casilla are moved together, which the first one
                    // stands for.
                    aMover = fichasPuedeMover.get(0);

                } else {

                    // si esta abriendo barrera
                    if ((dado.getValor() == Preferencias.dadoAbrirBarrera)) {

                        List<Ficha> fichasEnBarrera = jugadorActual.getFichasEnBarreraPuedenMoverse(valorMovimiento);
                        if (fichasEnBarrera.size() == 2) {
                            // This returns at once and bypasses aMover; with other barrera counts
                            // the capture checks below still run.
                            return fichasEnBarrera.get(0);
                        }
                        if (fichasEnBarrera.size() == Preferencias.fichasJugador) {
                            return fichasEnBarrera.get(new Random().nextInt(fichasEnBarrera.size()));
                        }
                    }

                    // Comprobamos si puede comer alguna
                    Log.d("IA", "FACIL - color: Si puede comer, come aleatoriamente");
                    List<Ficha> fichasPuedenComer = jugadorActual.getFichasPuedenComerEnemigas(valorMovimiento);
                    if (fichasPuedenComer.size() > 0) {
                        // Every step from here picks at random within the first non-empty
                        // candidate list, in this order: eat, reach seguro, leave a normal
                        // casilla, then any movable ficha.
                        aMover = fichasPuedenComer.get(new Random().nextInt(fichasPuedenComer.size()));

                    } else {

                        // Comprobamos si puede asegurarse alguna
                        Log.d("IA", "FACIL - color: Si puede meter en seguro, asegura aleatoriamente");
                        List<Ficha> fichasPuedenAsegurarse = jugadorActual.getFichasPuedenAsegurarse(valorMovimiento);
                        if (fichasPuedenAsegurarse.size() > 0) {
                            aMover = fichasPuedenAsegurarse.get(new Random().nextInt(fichasPuedenAsegurarse.size()));

                        } else {
                            // Si no puede comer ni asegurarse se mueve alguna que no este en seguro
                            Log.d("IA", "FACIL - color: Si puede mover fichas que no estén en seguro, lo hace");
                            List<Ficha> fichasEnCasillaNormal = jugadorActual.getFichasEnCasillaNormal(valorMovimiento);
                            if (fichasEnCasillaNormal.size() > 0) {
                                aMover = fichasEnCasillaNormal.get(new Random().nextInt(fichasEnCasillaNormal.size()));

                            } else {
                                Log.d("IA", "FACIL - color: movimiento al azar");
                                // Se mueve al azar con lo que queda
                                aMover = fichasPuedeMover.get(new Random().nextInt(fichasPuedeMover.size()));
                            }
                        }
                    }
                }
            }
        }

        return aMover;
    }
}
