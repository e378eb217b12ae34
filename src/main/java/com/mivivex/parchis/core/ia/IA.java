package com.mivivex.parchis.core.ia;

import com.mivivex.parchis.core.Estado;
import com.mivivex.parchis.core.Ficha;

import java.io.Serializable;
import java.util.Random;

/**
 * Clase padre de las IAs de distinta dificultad.
 *
 */
public abstract class IA implements Serializable{

    /** Dificultad de la IA asignada aleatoriamente. */
    public static final int ALEATORIO = 0;
    /** Dificultad de la IA facil. */
    public static final int FACIL = 1;
    /** Dificultad de la IA media. */
    public static final int MEDIO = 2;
    /** Dificultad de la IA experto. */
    public static final int EXPERTO = 3;

    /** El numero de version para hacer el serializable */
    private static final long serialVersionUID = 8802654655094745111L;

    /**
     * Devuelve una IA del nivel de dificultad introducido por parametro.
     *
     * @param dificultad el nivel de dificultad, segun los codigos ALEATORIO, FACIL, MEDIO o EXPERTO de esta clase
     * @return la IA generada, o null si la dificultad no es valida
     */
    public static IA getIA(int dificultad) {
        IA ia;

        switch (dificultad) {
            case ALEATORIO:
                // nextInt(2) returns 0 or 1, so adding 1 yields FACIL (1) or MEDIO (2); EXPERTO is
                // never picked at random, and the recursive call cannot loop because the argument
                // is never ALEATORIO.
                ia = getIA(new Random().nextInt(2) + 1); // se asigna FACIL o MEDIO
                break;

            case FACIL:
                ia = new IAFacil();
                break;

            case MEDIO:
                ia = new IAMedia();
                break;

            case EXPERTO:
                ia = new IAExperto();
                break;

            // Any code outside 0..3 falls here, so callers must handle a null IA.
            default:
                ia = null;
                break;
        }

        return ia;
    }


    /**
     * Devuelve la ficha a mover segun el algoritmo de la IA.
     *
     * @param estadoJuego El estado del juego
     * @return la ficha que propone mover la IA, o null si no puede mover ninguna
     */
    public abstract Ficha getFichaAMover(Estado estadoJuego);


    /**
     * Devuelve el nombre de la clase, sin el nombre del paquete.
     *
     * @return El nombre de la clase
     */
    @Override
    public String toString() {
        // If the name has no dot, lastIndexOf returns -1 and the +1 makes the substring start at
        // 0, so the whole name is returned; "com.mivivex.parchis.core.ia.IAFacil" gives "IAFacil".
        return getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
    }
}
