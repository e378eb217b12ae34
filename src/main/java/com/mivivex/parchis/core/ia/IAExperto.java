package com.mivivex.parchis.core.ia;

import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.core.Casilla;
import com.mivivex.parchis.core.Dado;
import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;
import com.mivivex.parchis.core.Partida;
import com.mivivex.parchis.core.Tablero;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Esta es la IA de nivel experto. Elige el movimiento que considera óptimo.
 *
 */
public class IAExperto extends IA {

    /** El numero de version para hacer el serializable */
    private static final long serialVersionUID = -8619033895970545785L;


    /**
     * Devuelve la ficha que se va a mover si saca el valorTirada.
     * La estrategia usada es con gula, es decir se escoge la ficha que se ve
     * ahora mismo como opcion ideal sin hacer exploracion en profundidad.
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
        Tablero tablero = estadoJuego.getTablero();
        int valorMovimiento = estadoJuego.getValorTirada();

        // tener en cuenta que puede ser un valorTirada mayor al valor sacado (en el
        // caso de haber sacado 6; el 6 se divide como el usuario desee, ya se comprueba
        // en otro sitio si el movimiento es valido comprobando las casillas por las que
        // se tendria que mover)
        List<Ficha> fichasPuedeMover = jugadorActual.getFichasPuedeMover(valorMovimiento);
        // Comilonas are gathered apart from the movable list, because a ficha may be able to eat
        // even when it is not in fichasPuedeMover; that is why both lists must be empty before
        // giving up.
        List<Ficha> fichasComilonas = jugadorActual.getFichasComilonasComenEnemigas(valorMovimiento);

        // devolvemos null si no puede mover nada
        if ((fichasPuedeMover.size() == 0) && (fichasComilonas.size() == 0)) {
            return null;
        }

        // eliminamos de la lista de fichas que puede mover aquellas que pueden comer amigas,
        // dejando siempre al menos una
        if (fichasPuedeMover.size() > 1) {
            // Only reached with two or more movable fichas; with exactly one, it is kept even if
            // it would eat a friend.
            List<Ficha> fichasPuedenComer = jugadorActual.getFichasPuedenComerAmigas(valorMovimiento);

            Iterator<Ficha> it = fichasPuedeMover.iterator();
            // The size check stops removal at one ficha, so the list never empties and the later
            // get(0) calls stay valid.
            while (it.hasNext() && (fichasPuedeMover.size() > 1)) {
                Ficha f = it.next();
                if (fichasPuedenComer.contains(f)) {
                    it.remove();
                }
            }
        }

        // ordenamos fichas que puede mover
        Collections.sort(fichasPuedeMover);

        // si no hay ninguna ficha que pueda comer
        if (fichasComilonas.size() == 0) {

            // si solo puede mover una la mueve
            if (fichasPuedeMover.size() == 1) {
                // Both shortcuts apply only when no comilona exists, so a possible capture is
                // never skipped for them.
                return fichasPuedeMover.get(0);
            }
            // si tiene dos en la misma casilla las mueve
            if ((fichasPuedeMover.size() == 2) && (fichasPuedeMover.get(0).getCasilla().equals(fichasPuedeMover.get(1).getCasilla()))) {
                return fichasPuedeMover.get(0);
            }
        }

        // si esta abriendo barrera
        if (dado.getValor() == Preferencias.dadoAbrirBarrera) {

            List<Ficha> fichasEnBarrera = jugadorActual.getFichasEnBarreraPuedenMoverse(valorMovimiento);
            if (fichasEnBarrera.size() == 2) {
                // The first ficha is returned when exactly two are in barrera, and any ficha is
                // picked at random when all of the player's fichas are; other counts fall through
                // to the capture checks.
                return fichasEnBarrera.get(0);
            }
            // saca una aleatoriamente entre todas las que pueda mover
            if (fichasEnBarrera.size() == Preferencias.fichasJugador) {
                return fichasEnBarrera.get(new Random().nextInt(fichasEnBarrera.size()));
            }
        }

        // Comprobamos si puede comer alguna
        Ficha aMover = null;
        List<Ficha> fichasPuedenComer = jugadorActual.getFichasPuedenComerEnemigas(valorMovimiento);
        if (fichasPuedenComer.size() == 1) {
            // A single capture is taken at once, before the fichas at risk or in seguro are
            // considered.
            return fichasPuedenComer.get(0);

        } else if (fichasPuedenComer.size() > 1) {

            // Si una ficha que puede ser comida se puede mover, se mueve esa
            List<Ficha> fichasAtiro = jugadorActual.getFichasPuedenSerComidas();
            Iterator<Ficha> iteradorAtiro = fichasAtiro.iterator();
            Ficha fAtiro;
            while (iteradorAtiro.hasNext()) {
                fAtiro = iteradorAtiro.next();
                if (fichasPuedeMover.contains(fAtiro)) {
                    // With several possible captures, escaping with a threatened ficha comes
                    // before eating.
                    return fAtiro;
                }
            }

            // Si no, alguna que este en seguro
            List<Ficha> fichasEnSeguro = jugadorActual.getFichasEnSeguro(); // fichas seguras
            Iterator<Ficha> iteradorSeguro = fichasEnSeguro.iterator();
            Ficha fSeguro;
            while (iteradorSeguro.hasNext()) {
                fSeguro = iteradorSeguro.next();
                if (fichasPuedeMover.contains(fSeguro)) {
                    return fSeguro;
                }
            }

            // Si tampoco, la que come a la ficha rival mas avanzada
            int aux = -1;
            for (Ficha fComer : fichasPuedenComer) {
                // get(0) assumes the destination of every ficha that can eat holds at least one
                // ficha of another colour.
                Ficha objetivo = fComer.getCasillaDestino(valorMovimiento).getFichasNotColor(fComer.getColor()).get(0);
                // Starting aux at -1 makes the first candidate win even with progreso 0; on ties
                // the earlier ficha is kept.
                int p = objetivo.getProgreso();
                if (p > aux) {
                    aux = p;
                    aMover = fComer;
                }
            }
            if (aMover != null) {
                return aMover;
            }
        }

        // entre las fichas comilonas se mueve la que come al jugador con mas progreso
        int aux = -1;
        aMover = null;
        for (Ficha fComer : fichasComilonas) {
            Ficha objetivo = fComer.getCasillaDestino(valorMovimiento).getFichasNotColor(fComer.getColor()).get(0);
            // Unlike the block above, this ranks by the victim owner's total progress and not by
            // the victim ficha's own progress.
            int p = tablero.getProgresoJugador(objetivo.getColor());
            if (p > aux) {
                aux = p;
                aMover = fComer;
            }
        }
        if (aMover != null) {
            return aMover;
        }

        // fichas que pueden ser comidas
        List<Ficha> fichasAtiro = jugadorActual.getFichasPuedenSerComidas();
        List<Ficha> fichasAtiroYNoPuedenSalir = new ArrayList<Ficha>(fichasAtiro.size());
        for (Ficha f : fichasAtiro) {
            if (fichasPuedeMover.contains(f)) {
                // A threatened ficha that can land out of reach is moved at once; otherwise it
                // waits and is moved only on a tirada above 2.
                if (f.isFueraDeRango(valorMovimiento, partida, jugadorActual)) {
                    return f; // si se puede poner fuera de rango se mueve ya
                } else {
                    fichasAtiroYNoPuedenSalir.add(f);
                }
            }
        }
        // si no puede quedar fuera de rango, se mueve igualmente con valores mayores que 2
        if ((!fichasAtiroYNoPuedenSalir.isEmpty()) && (valorMovimiento > 2)) {
            return fichasAtiroYNoPuedenSalir.get(0);
        }

        // fichas que pueden llegar a una casilla segura
        Iterator<Ficha> iteradorMover = fichasPuedeMover.iterator();
        Ficha ficha;
        while (iteradorMover.hasNext()) {
            ficha = iteradorMover.next();
            if (ficha.isAsegurable(valorMovimiento)) {
                return ficha;
            }
        }

        if (dado.getValor() == 6) {
            // doble, comemos algo en el segundo tramo
            for (Ficha fichaRecorrida : fichasPuedeMover) {
                // On a 6 this checks distances from valorMovimiento+1 to 2*valorMovimiento-1; with
                // valorMovimiento 6 that is 7..11.
                for (int i = valorMovimiento + 1; i < valorMovimiento * 2; i++) {
                    if (fichaRecorrida.puedeComerYEsEnemiga(i, jugadorActual) != null) {
                        return fichaRecorrida;
                    }
                }
            }
        }
        if (dado.getValor() < 6) {
            // no es un doble, puede comer en el descuento de una ficha que no este en barrera
            for (Ficha f : fichasPuedeMover) {
                if (!f.isBarrera()) {
                    // This checks the next four distances past the move; with valorMovimiento 3
                    // that is 4..7.
                    for (int i = valorMovimiento + 1; i < valorMovimiento + 5; i++) {
                        if (f.puedeComerYEsEnemiga(i, jugadorActual) != null && f.isFueraDeRango(valorMovimiento, partida, jugadorActual)) {
                            return f;
                        }
                    }
                }
            }
        }

        // formamos barrera con una ficha propia
        for (Ficha fichaRecorrida : fichasPuedeMover) {

            // si es segura paso de ella
            if (!fichaRecorrida.isInSeguro()) {
                Casilla c = fichaRecorrida.getCasillaDestino(valorMovimiento);

                // si es la meta paso de ella
                if (!c.isLlegadaMeta()) {
                    // obtenemos fichas del destino si es el caso
                    List<Ficha> fichasDestino = c.getFichas();

                    // si hay una de amiguete
                    if (fichasDestino.size() == 1 && fichasDestino.get(0).getColor() == fichaRecorrida.getColor()) {
                        return fichaRecorrida;
                    }
                }
            }
        }

        // fichas que no estan en seguro y quedan fuera de rango
        Iterator<Ficha> iteradorFuera = fichasPuedeMover.iterator();
        Ficha fFuera;
        while (iteradorFuera.hasNext()) {
            fFuera = iteradorFuera.next();

            // paso de las que estan en seguro
            if (fFuera.isInSeguro()) {
                continue;

            } else if (fFuera.isFueraDeRango(valorMovimiento, partida, jugadorActual)) {
                return fFuera;
            }
        }

        // nos vamos a meta rapidamente?
        if (fichasPuedeMover.size() > 1) {
            aux = 0;
            for (Ficha fContar : fichasPuedeMover) {
                // aux only gates the loop below; the loop tests the real destination with
                // valorMovimiento, not casillasMeterCasa.
                if (fContar.puedeMover(Preferencias.casillasMeterCasa)) {
                    aux++;
                }
            }

            // si podemos meter alguna en la meta, la metemos
            if (aux > 0) {
                Iterator<Ficha> iteradorMeta = fichasPuedeMover.iterator();
                Ficha fMeta;
                while (iteradorMeta.hasNext()) {
                    fMeta = iteradorMeta.next();
                    if (fMeta.getCasillaDestino(valorMovimiento).isMeta()) {
                        return fMeta;
                    }
                }
            }
        }

        Iterator<Ficha> iteradorRango = fichasPuedeMover.iterator();
        Ficha fRango;
        while (iteradorRango.hasNext()) {
            fRango = iteradorRango.next();
            if (fRango.isFueraDeRango(valorMovimiento, partida, jugadorActual)) {
                return fRango;
            }
        }

        // si no, la primera de la lista ordenada
        return fichasPuedeMover.get(0);
    }
}
