package com.mivivex.parchis;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.mivivex.parchis.core.Casilla;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Tablero;

/**
 * Versión pintable de la clase ficha.
 * 
 */
public class FichaPintable extends Ficha {
	/** Colores asociados a las fichas */
	public static final int[] COLORES = new int[] {
		Color.RED, 0xFF0A68F5, Color.YELLOW, 0xFF39C60A
	};
	/** Radio de una ficha pintable */
	private static int RADIO;
	
	/** Imagen de una ficha pintable */
	private Bitmap imagen;
	/** Centro de una ficha pintable cuando se mueve */
	protected Point centro;
	/** Casilla a la que va a moverse la ficha si el valor de los dados era positivo */
	private Casilla movimiento = null;
	/** Array con las coordenadas por donde se moverá la ficha cuando se esté animando su movimiento */
	private Point[] pasosMovimiento = null;
	/**
	 * This is the step in pasosMovimiento where the intermediate circle is drawn. It cycles
	 * through 1 to length - 1.
	 */
	private int idxMovimiento = 0;
	/** Indica si la ficha debe mostrar su movimiento sombreado */
	private boolean animar = false;
	/** Indica si es el turno de una ficha */
	private boolean turno = false;
	/** Paint principal para las fichas */
	private Paint paint = new Paint();
	/** Paint para las fichas marcadas */
	private Paint paintMarcada;
	/** Paint para los movimientos de fichas */
	private Paint paintMovimiento;
	
	
	/** Inicializa una ficha pintable del color indicado */
	public FichaPintable(int color, Tablero tablero) {
		super(color, tablero);
		/* Paint principal */
		paint.setColor(COLORES[color]);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		/* Paint para indicar de qué jugador es el turno */
		paintMarcada = new Paint();
		paintMarcada.setColor(Color.BLACK);
		paintMarcada.setStyle(Paint.Style.FILL);
		paintMarcada.setAntiAlias(true);
		paintMarcada.setTypeface(Typeface.DEFAULT_BOLD);
		paintMarcada.setTextAlign(Paint.Align.CENTER);
		/* Paint para indicar los movimientos */
		paintMovimiento = new Paint();
		paintMovimiento.setColor(0xFF888888);
		paintMovimiento.setStyle(Paint.Style.STROKE);
		paintMovimiento.setAntiAlias(true);
	}

	
	/** Fija la imagen de la ficha y con ella su radio de representación */
	public void setImagen(Resources res, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		imagen = BitmapFactory.decodeResource(res, resId, options);
		// RADIO is static, so the last image set fixes the radius for every ficha. It is half the
		// decoded width, and the turn number text is 1.33 times that size.
		RADIO = options.outWidth / 2;
		paintMarcada.setTextSize(RADIO * 1.33f);
	}
	

	/** Implementación de sacaDeCasa que mantiene el centro o genera un nuevo centro si se mueve de posición. */
	public int sacaDeCasa() {
		// The old position is taken before the move so it can become centro, from which draw
		// glides the ficha to its new square.
		Point posicion = getCasilla().getPosicion(this);
		int r = super.sacaDeCasa();
		// With no previous position, or when the spot does not change, no glide is started.
		if ((posicion == null) || (posicion.equals(getCasilla().getPosicion(this))))
			return r;
		centro = posicion;
		return r;
	}

	
	/** Implementación de comida que mantiene el centro de movimiento en lugar de poner el nuevo automáticamente */
	public void comida() {
		// This assumes the current casilla always yields a position for this ficha.
		Point posicion=getCasilla().getPosicion(this);
		super.comida();
		if (posicion.equals(getCasilla().getPosicion(this)))
			return;
		centro = posicion;
	}

	
	/** Implementación de setCasilla que mantiene el centro o genera un nuevo centro si se mueve de posición. */
	public void setCasilla(Casilla c) {
		/* El centro no se fija si no cambia de sitio */
		Point posicion = null;
		// On the first assignment there is no previous square, so no centro is set.
		if (getCasilla() != null)
			posicion = getCasilla().getPosicion(this);
		super.setCasilla(c);
		if ((posicion == null) || (posicion.equals(getCasilla().getPosicion(this))))
			return;
		centro = posicion;
	}
	

	/** Dibuja la ficha en el canvas indicado */
	public void draw(Canvas canvas) {
		Point p,dest = getCasilla().getPosicion(this);
		if (dest != null) {
			/* Cálculo de coordenadas del centro de la ficha */
			if (centro == null)
				p = dest;
			else {
				p = new Point();
				// Each frame covers a third of the remaining distance, using integer division.
				// Example: centro.x 100, dest.x 40 gives p.x = 100 - 20 = 80.
				p.x = centro.x - ((centro.x - dest.x) / 3);
				p.y = centro.y - ((centro.y - dest.y) / 3);
				// Once the ficha is within RADIO of the target on both axes, it snaps to it and
				// the glide ends.
				if ((Math.abs(p.x-dest.x) < RADIO) && (Math.abs(p.y-dest.y) < RADIO)) {
					centro = null;
					p = dest;
				} else
					centro = p;
			}
			if ((imagen != null) && (p != null))
				canvas.drawBitmap(imagen, p.x - RADIO, p.y - RADIO, TableroView.ANTIALIAS_PAINT);
			// The id is shown from 1. The text baseline is lowered by half a radius so the number
			// sits near the centre.
			if (turno)
				canvas.drawText(String.valueOf(getId() + 1), p.x, p.y + (RADIO / 2), paintMarcada);
		}
	}
	
	
	/** Muestra un resaltado del movimiento de la ficha, si lo hay */
	public void drawMovimiento(Canvas canvas) {
		if (!getAnimar())
			return;
		/* Dibuja las líneas y arcos por donde se va a mover */
		for (int i = 1; i < pasosMovimiento.length; i++) {
			if ((pasosMovimiento[i - 1] == null) || (pasosMovimiento[i] == null))
				continue;
			float x1 = pasosMovimiento[i - 1].x;
			float y1 = pasosMovimiento[i - 1].y;
			float x2 = pasosMovimiento[i].x;
			float y2 = pasosMovimiento[i].y;
			// Steps along one axis are straight lines. Others are corners, drawn as a quarter of
			// the ellipse in r, with angle 0 at three o'clock measured clockwise.
			if ((x1 == x2) || (y1 == y2)) {
				/* Pasos en recta */
				canvas.drawLine(x1, y1, x2, y2, paintMovimiento);
			} else {
				/* Pasos en esquina */
				float w = Math.abs(x1-x2);
				float h = Math.abs(y1-y2);
				RectF r;
				if ((x1 < x2) && (y1 < y2)) {
					r = new RectF(x1 - w, y1, x2, y2 + h);
					canvas.drawArc(r, 270, 90, false, paintMovimiento);
				} else if ((x1 < x2) && (y1 > y2)) {
					r = new RectF(x1, y1 - h, x2 + w, y2 + h + h);
					canvas.drawArc(r, 180, 90, false, paintMovimiento);
				} else if ((x1 > x2) && (y1 > y2)) {
					r = new RectF(x2, y2 - h, x1 + w, y1);
					canvas.drawArc(r, 90, 90, false, paintMovimiento);
				} else {
					r = new RectF(x2 - w, y1 - h, x1, y2);
					canvas.drawArc(r, 0, 90, false, paintMovimiento);
				}
			}
		}
		/* Dibuja el círculo intermedio del movimiento */
		if ((idxMovimiento < pasosMovimiento.length) && (pasosMovimiento[idxMovimiento] != null)) {
			/* Etapa intermedia */
			canvas.drawCircle(pasosMovimiento[idxMovimiento].x, pasosMovimiento[idxMovimiento].y, RADIO - 4, paint);
			canvas.drawCircle(pasosMovimiento[idxMovimiento].x, pasosMovimiento[idxMovimiento].y, RADIO - 4, paintMovimiento);
		}
		// The intermediate circle moves one step on each call. It wraps to 1 because index 0 is
		// the current square, where the ficha itself is drawn.
		idxMovimiento++;
		if (idxMovimiento >= pasosMovimiento.length)
			idxMovimiento = 1;
		/* Dibuja el círculo final del movimiento */
		Point posFinal = pasosMovimiento[pasosMovimiento.length - 1];
		if (posFinal != null) { 
			/* Etapa final */
			canvas.drawCircle(posFinal.x, posFinal.y, RADIO - 4, paint);
			canvas.drawCircle(posFinal.x, posFinal.y, RADIO - 4, paintMovimiento);
		}
		// The ficha is drawn last so it stays on top of its path.
		draw(canvas);
	}
	
	
	/** Indica que una ficha debe mostrar y calcular su movimiento, si lo hay */
	public void marcaMovimiento(int valorTirada) {
		// A negative roll only turns the highlight off; movimiento keeps its previous value.
		if (valorTirada < 0) {
			animar = false;
		} else {
			movimiento = getTablero().getCasillaAvanzada(getCasilla(), this.getColor(), valorTirada);
			animar = true;
		}
		idxMovimiento = 1;
		if (animar && getTablero() != null) {
			/* Calcula la ruta para mostrar el movimiento */
			pasosMovimiento = new Point[valorTirada+1];
			for (int i = 0; i < pasosMovimiento.length; i++) {
				Casilla c = getTablero().getCasillaAvanzada(getCasilla(), this.getColor(), i);
				if (c != null) 
					pasosMovimiento[i] = c.getPosiciones()[0];
			}
		}
	}
	
	
	/** Indica si la ficha tiene movimiento válido que mostrar */
	public boolean getAnimar() {
		// A null movimiento means the roll had no target square, so nothing is shown.
		return (animar && (movimiento != null) && (pasosMovimiento != null));
	}
	
	
	/** Fija si es turno del jugador de esta ficha */
	public void setTurno(boolean turno) {
		this.turno = turno;
	}
	
	
	/** Indica si cierto punto colisiona con la ficha */
	public boolean colisiona(Point p) {
		// Hits are tested against the resting position, not the animated centro, with a 3 px
		// margin.
		Point centro=getCasilla().getPosicion(this);
		if (centro != null) {
			double dist =
				Math.sqrt((centro.x - p.x) * (centro.x - p.x) +
						  (centro.y - p.y) * (centro.y - p.y));
			if (dist < RADIO+3)
				return true;
		}
		return false;
	}
	
}
