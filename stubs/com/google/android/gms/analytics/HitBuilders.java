/*
 * Each hit is a map keyed by plain names such as tipo and categoria, while the real HitBuilders
 * use protocol keys like &t and &ec.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN de los constructores de envíos de Google Analytics: cada uno da un mapa con el tipo
 * de envío y sus campos.
 */
public class HitBuilders {
	private static class HitBuilder {
		protected final Map<String, String> hit = new HashMap<String, String>();
		
		protected HitBuilder(String tipo) {
			hit.put("tipo", tipo);
		}
		
		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}
	
	public static class ScreenViewBuilder extends HitBuilder {
		public ScreenViewBuilder() {
			super("pantalla");
		}
	}
	
	public static class EventBuilder extends HitBuilder {
		public EventBuilder(String categoria, String accion) {
			super("evento");
			hit.put("categoria", categoria);
			hit.put("accion", accion);
		}
		
		public EventBuilder setLabel(String etiqueta) {
			hit.put("etiqueta", etiqueta);
			return this;
		}
	}
	
	public static class TimingBuilder extends HitBuilder {
		public TimingBuilder(String categoria, String variable, long valor) {
			super("tiempo");
			hit.put("categoria", categoria);
			hit.put("variable", variable);
			hit.put("valor", String.valueOf(valor));
		}
	}
}
