package com.mivivex.parchis.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Random;

/**
 * Implementa un dado que puede ser tirado, devolviendo un valor al azar
 * entre 1 y 6. El valor actual de la tirada puede obtenerse en cualquier
 * momento.
 *
 */
public class Dado implements Serializable {

	/**
	 * Valor de la tirada. Proporciona un valor por defecto en caso de no 
	 * tirarse nunca el dado.
	 */
	private int valor = 1;

	/**
	 * Tira el dado, asignándole un valor al azar entre 1 y 6.
	 * @return Número de casillas que habrá que avanzar (según valor de la tirada).
	 */
	public int tirar() {
		// A new Random is made on every throw. The result is always in the range 1 to 6.
		Random r = new Random();
		this.valor = r.nextInt(6) + 1;
		return this.valor;
	}

	/**
	 * Devuelve el valor del dado.
	 * @return
	 */
	public int getValor() {
		return this.valor;
	}

	/**
	 * The copy carries only the last value thrown.
	 */
	@Override
	public Dado clone() {
		Dado d = new Dado();
		d.valor = valor;
		return d;
	}

	/**
	 * Método de serialización: sólo se guarda el valor del dado.
	 * @param stream
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// Only the value is written, and readObject reads that same single int back.
		stream.writeInt(this.valor);
	}

	/**
	 * Método de serialización (recomendado).
	 * @param stream
	 */
	private void readObject(ObjectInputStream stream) throws IOException {
		this.valor = stream.readInt();
	}
}
