package com.mivivex.parchis.core.engine;

public interface EngineResultadoDadoListener {
	
	public void onPuedeMover();
	
	/**
	 *
	 * @param tiraOtraVez TRUE = Ha sacado el valor de volver a tirar pero no puede mover
	 */
	public void onNoPuedeMover(boolean tiraOtraVez);
	
	/**
	 * The third value is true only if a piece was eaten and some piece can move the eating bonus.
	 */
	public void onSacaDeCasa(int numFichas, boolean comio, boolean puede20);
	
	public void onTresSeises(boolean enviadaCasa);

}
