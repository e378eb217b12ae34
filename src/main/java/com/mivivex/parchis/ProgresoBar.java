package com.mivivex.parchis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;

/*
 * Esta clase representa una barra de progreso circular que se colocará en las
 * esquinas del tablero. Su color de relleno depende del jugador y su nivel de 
 * relleno del progreso.
 */
public class ProgresoBar {

	/**
	 * Value of getProgreso() that fills the full circle; 6*4*12 = 288.
	 */
	private static final int MAX = 6*4*12;
	/**
	 * Indexed by player colour 0..3, in the same order as FichaPintable.COLORES and the corners in
	 * getRectangulo.
	 */
	public static final int[] COLORES_FONDO = { 0xFFF8CBB6, 0xFFC7DFF1, 0xFFFFFACE, 0xFFCBE4CF };
	
	private Paint pRelleno;
	private Paint pFondo;
	private Paint pBorde;
	private int color;
	private Jugador jugador;
	
	public ProgresoBar(int color) {
		this.color = color;
		pRelleno = new Paint();
		pRelleno.setColor(FichaPintable.COLORES[color]);
		pRelleno.setStyle(Paint.Style.FILL);
		pFondo = new Paint();
		pFondo.setColor(COLORES_FONDO[color]);
		pFondo.setStyle(Paint.Style.FILL);
		pBorde = new Paint();
		pBorde.setColor(Color.BLACK);
		pBorde.setStyle(Paint.Style.STROKE);
		pBorde.setAntiAlias(true);
	}
	
	public ProgresoBar(Jugador jugador) {
		this(jugador.getColor());
		this.jugador = jugador;
	}
	
	/*
	 * draw: dibuja la capa circular de color de relleno proporcional al progreso del jugador.
	 */
	protected void draw(Canvas canvas) {
		RectF r = getRectangulo(canvas.getWidth());
		canvas.drawRect(r, pFondo); 	// Fondo
		if (jugador != null && !jugador.isComilona()) {
			// Maps progress onto degrees, e.g. progress 72 gives 72*360/288 = 90°, a quarter
			// circle.
			float progreso = jugador.getProgreso() * 360 / MAX;
			// Starting at 270° puts the arc's start at twelve o'clock, filling clockwise.
			canvas.drawArc(r, 270, progreso, true, pRelleno); // Relleno
			// The border is only drawn for a partial wedge, so an empty or full disc shows no
			// radial lines.
			if (progreso > 0 && progreso < 360) {
				canvas.drawArc(r, 270, progreso, true, pBorde); // Borde
			}
		}
	}
		
	// Rectángulo de la esquina del tablero que corresponde al color
	protected RectF getRectangulo(int measure) {
		RectF r = null;
		int tercio = measure/3;
		int dosTercios = measure*2/3;
		switch (color) {
		case Ficha.ROJA:
			r = new RectF(dosTercios, dosTercios, measure, measure);
			break;
		case Ficha.AZUL:
			r = new RectF(0, dosTercios, tercio, measure);
			break;
		case Ficha.AMARILLA:
			r = new RectF(0, 0, tercio, tercio);
			break;		
		case Ficha.VERDE:
			r = new RectF(dosTercios, 0, measure, tercio);
			break;
		}
		return r;
	}
}
