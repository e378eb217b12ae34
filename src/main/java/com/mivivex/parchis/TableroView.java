/*
 * Draws the parchís board on a SurfaceView and turns taps on tokens into presses of the activity's
 * token buttons. The constructor loads the board bitmap and derives the display scale, reads
 * square coordinates from raw resources into the board's squares, and gives each token its image.
 * A GameLoopThread, built with this view, is started in surfaceCreated and joined in
 * surfaceDestroyed. onDraw paints the progress bars in screen pixels, then scales the canvas and
 * paints the board, tokens, moves, dice and trophies. Positions live in three spaces: screen
 * pixels, the bitmap's real pixels (TAM_TABLERO_REAL) and a fixed 480-unit layout space that
 * translatePoint maps into bitmap pixels.
 */
package com.mivivex.parchis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivivex.parchis.activity.ParchisActivity;
import com.mivivex.parchis.core.Casilla;
import com.mivivex.parchis.core.Ficha;
import com.mivivex.parchis.core.Jugador;
import com.mivivex.parchis.core.Partida;
import com.mivivex.parchis.core.Tablero;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TableroView extends SurfaceView implements SurfaceHolder.Callback {
  
  /**
   * Width of the fixed layout space in which the hard-coded positions and the raw coordinate files
   * are written; translatePoint divides by it.
   */
  public static final int TAM_TABLERO_ESCALED = 480;
  
  /**
   * Pixel width of the decoded board bitmap, set in the constructor; it is static so the static
   * translatePoint helpers can read it, and so it holds what the most recently built view
   * measured.
   */
  public static int TAM_TABLERO_REAL;
  
  /**
   * Screen width divided by bitmap width; onDraw scales the canvas by it and onTouchEvent divides
   * touches by it, so both work in bitmap pixels.
   */
  private float scale;
  
  public static final Paint NULL_PAINT = new Paint();
  
  /**
   * Shared paint for every bitmap draw, with filtering and dithering so bitmaps stay smooth when
   * the canvas is scaled.
   */
  public static Paint ANTIALIAS_PAINT = new Paint();
  static {
    ANTIALIAS_PAINT.setAntiAlias(true);
    ANTIALIAS_PAINT.setFilterBitmap(true);
    ANTIALIAS_PAINT.setDither(true);
  }
  
  /**
   * La actividad Parchis sobre la que se está jugando.
   */
  private ParchisActivity parchis;
  
  private Partida partida;
  
  private GameLoopThread gameLoopThread;
  private SurfaceHolder holder;
  
  private Bitmap fondo;
  /**
   * Dice faces loaded lazily by cargaDadito; seven slots so a roll of 1 to 6 indexes directly,
   * leaving slot 0 unused.
   */
  private Bitmap daditos[];
  /**
   * Trophy images loaded lazily by cargaTrofeos, indexed by finishing place 1 to 3; slot 0 stays
   * empty.
   */
  private Bitmap trofeos[];
  private Paint fondoTrofeo;
  
  /**
   * One bar per seat 0 to 3, drawn in screen pixels before the canvas is scaled.
   */
  private ProgresoBar[] progresos;
  
  /**
   * Constructor.
   * @param context La actividad sobre la que se está jugando.
   */
  public TableroView(ParchisActivity context) {
    super(context);

    setFocusable(true);
    parchis = context;
    partida = parchis.getEstado().getPartida();
    gameLoopThread = new GameLoopThread(this);
    holder = getHolder();
    holder.addCallback(this);

    Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

    // Decoding through an Options object exposes the bitmap width in outWidth, which becomes the
    // real board size for translatePoint.
    BitmapFactory.Options options = new BitmapFactory.Options();
    fondo = BitmapFactory.decodeResource(context.getResources(), R.drawable.parchis, options);
    TAM_TABLERO_REAL = options.outWidth;
    // For example, a 720-pixel-wide display and a 960-pixel bitmap give a scale of 0.75.
    scale = ((float)display.getWidth())/TAM_TABLERO_REAL;

    daditos = new Bitmap[7];
    
    trofeos = new Bitmap[4];
    fondoTrofeo = new Paint();
    fondoTrofeo.setColor(Color.WHITE);
    fondoTrofeo.setStyle(Paint.Style.FILL);
    fondoTrofeo.setAntiAlias(true);
    
    // A loading failure is only shown in a Toast; construction goes on with whatever positions
    // were set before it.
    try {
      initCasillas();
    } catch (Exception e) {
      Toast.makeText(this.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    }
    
    // getFichas is indexed by the colour constants; every colour's tokens get an image here,
    // whether or not that seat has a player.
    for(FichaPintable f: partida.getTablero().getFichas()[Ficha.ROJA])
      f.setImagen(context.getResources(), R.drawable.chip_roja);
    for(FichaPintable f: partida.getTablero().getFichas()[Ficha.AMARILLA])
      f.setImagen(context.getResources(), R.drawable.chip_amarilla);
    for(FichaPintable f: partida.getTablero().getFichas()[Ficha.VERDE])
      f.setImagen(context.getResources(), R.drawable.chip_verde);
    for(FichaPintable f: partida.getTablero().getFichas()[Ficha.AZUL])
      f.setImagen(context.getResources(), R.drawable.chip_azul);
    
    progresos = new ProgresoBar[4];
    for(int i=0;i<progresos.length;i++) {
      // Empty seats get a bar built from the bare index, occupied ones from their Jugador.
      if(partida.getJugador(i) == null) {
        progresos[i] = new ProgresoBar(i);
      } else {
        progresos[i] = new ProgresoBar(partida.getJugador(i));
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Skips the frame while the activity is paused or when no canvas was obtained.
    if(parchis.isPausa() || canvas == null) {
      return;
    }
    
    canvas.drawRect(0, 0, getWidth(), getHeight(), NULL_PAINT);
    
    for(int i=0;i<progresos.length;i++)
      progresos[i].draw(canvas);
    
    // From here on, drawing is in bitmap pixels; the fixed positions below go through
    // translatePoint to reach that space.
    canvas.scale(scale, scale);
    
    canvas.drawBitmap(fondo, 0, 0, ANTIALIAS_PAINT);
    
    FichaPintable fichas[][] = partida.getTablero().getFichas();
    // Layer order matters: tokens, then move marks, then dice, then trophies, each painting over
    // the ones before.
    drawFichas(canvas, fichas);
    
    drawMovimientos(canvas, fichas);
    
    drawDaditos(canvas);
    
    drawOrdenLlegada(canvas);
  }
  
  /**
   * Draws tokens only for seats with a player; when getComilona is non-null for a colour, only
   * that colour's first token is drawn.
   */
  private void drawFichas(Canvas canvas, FichaPintable fichas[][]) {
    for(int i=0;i<fichas.length;i++) {
      for(int j=0;j<fichas[i].length;j++) {
        if(partida.getJugador(i) != null && (null == partida.getComilona(i) || j == 0))
          fichas[i][j].draw(canvas);
      }
    }
  }
  
  /**
   * Applies the same comilona filter as drawFichas but has no player check, so move marks are
   * requested for every colour.
   */
  private void drawMovimientos(Canvas canvas, FichaPintable fichas[][]) {
    for(int i=0;i<fichas.length;i++) {
      for(int j=0;j<fichas[i].length;j++) {
        if(null == partida.getComilona(i) || j == 0)
          fichas[i][j].drawMovimiento(canvas);
      }
    }
  }
  
  /**
   * Shows the last roll of each player who is not a comilona and has not finished, in its colour's
   * corner; a roll of 0 shows nothing. Red's (383,383) becomes (766,766) on a 960-pixel bitmap.
   */
  private void drawDaditos(Canvas canvas) {
    for(Jugador j: partida.getJugadores()) {
      if(!j.isComilona() && j.getUltimaTirada() > 0 && partida.getPuestoLlegada(j) == 0) {
        if(daditos[j.getUltimaTirada()] == null)
          cargaDadito(j.getUltimaTirada());
        
        switch(j.getColor()) {
        case Ficha.ROJA:
          drawBitmap(canvas, daditos[j.getUltimaTirada()], 383, 383);
        break;
        case Ficha.AZUL:
          drawBitmap(canvas, daditos[j.getUltimaTirada()], 63, 383);
        break;
        case Ficha.AMARILLA:
          drawBitmap(canvas, daditos[j.getUltimaTirada()], 63, 63);
        break;
        case Ficha.VERDE:
          drawBitmap(canvas, daditos[j.getUltimaTirada()], 383, 63);
        break;
        }
      }
    }
  }
  
  /**
   * Puts a white disc and the matching trophy over the corner of each player in places 1 to 3;
   * place 0 means not yet arrived. The radius 45 becomes 90 on a 960-pixel bitmap.
   */
  private void drawOrdenLlegada(Canvas canvas) {
    for(Jugador j: partida.getJugadores()) {
      int puesto = partida.getPuestoLlegada(j);
      if(puesto > 0 && puesto < 4) {
        if(trofeos[puesto] == null)
          cargaTrofeos(puesto);
        
        switch(j.getColor()) {
        case Ficha.ROJA:
          canvas.drawCircle(translatePoint(401), translatePoint(401), translatePoint(45), fondoTrofeo);
          drawBitmap(canvas, trofeos[puesto], 368, 368);
        break;
        case Ficha.AZUL:
          canvas.drawCircle(translatePoint(79), translatePoint(401), translatePoint(45), fondoTrofeo);
          drawBitmap(canvas, trofeos[puesto], 48, 368);
        break;
        case Ficha.AMARILLA:
          canvas.drawCircle(translatePoint(79), translatePoint(79), translatePoint(45), fondoTrofeo);
          drawBitmap(canvas, trofeos[puesto], 48, 48);
        break;
        case Ficha.VERDE:
          canvas.drawCircle(translatePoint(401), translatePoint(79), translatePoint(45), fondoTrofeo);
          drawBitmap(canvas, trofeos[puesto], 368, 48);
        break;
        }
      }
    }
  }
  
  /**
   * Takes layout coordinates, converts them to bitmap pixels and draws on the already scaled
   * canvas.
   */
  private static void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y) {
    canvas.drawBitmap(bitmap, translatePoint(x), translatePoint(y), ANTIALIAS_PAINT);
  }
  
  /**
   * Loads the face for a roll of 1 to 6 into its slot; any other value loads nothing.
   */
  private void cargaDadito(int dado) {
    switch(dado) {
    case 1:
      daditos[dado] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.dadito1);
    break;
    case 2:
      daditos[dado] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.dadito2); 
    break;
    case 3:
      daditos[dado] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.dadito3); 
    break;
    case 4:
      daditos[dado] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.dadito4); 
    break;
    case 5:
      daditos[dado] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.dadito5); 
    break;
    case 6:
      daditos[dado] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.dadito6); 
    break;
    }
  }
  
  private void cargaTrofeos(int puesto) {
    switch(puesto) {
    case 1:
      trofeos[puesto] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.oro_big);
    break;
    case 2:
      trofeos[puesto] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.plata_big);
    break;
    case 3:
      trofeos[puesto] = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bronce_big);
    break;
    }
  }
  
  /**
   * Returns false, leaving the event unconsumed, when there is no current player or it plays
   * automatically; otherwise it consumes every touch but acts only on ACTION_UP.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean res = true;
    
    if(partida.getJugadorActual() == null || partida.getJugadorActual().isAutomatico()) {
      res = false;
    } else {
      int action = event.getAction();
      Point click = new Point((int)event.getX(), (int)event.getY());
      // Dividing by the scale undoes the canvas scaling, so getFichaEn compares bitmap pixels:
      // with scale 0.75, a tap at x=300 becomes 400.
      click.x /= scale;
      click.y /= scale;

      // The holder's lock is held while the button is toggled and the activity's handler runs.
      synchronized (getHolder()) {
        switch(action) {
        case MotionEvent.ACTION_UP:
          FichaPintable ficha = parchis.getEstado().getTablero().getFichaEn(click);
          if(ficha != null) {
            boolean comilona = partida.getJugador(ficha.getColor()).isComilona();
            Jugador actual = partida.getJugadorActual();
            
            // A tap counts when the token's colour is a comilona, is the current player's, or is
            // the partner's while the player is playing with the partner's tokens.
            if(comilona || actual.getColor() == ficha.getColor() || (actual.isJugandoConFichaPareja() && actual.getPareja().getColor() == ficha.getColor())) {
              ToggleButton button;
              if(comilona)
                button = parchis.getComilonaWidget(ficha.getColor());
              else
                button = parchis.getFichaWidget(ficha.getId());
              // Only an enabled, visible button is flipped and handed to the activity's click
              // handler, as though it had been pressed.
              if(button != null && button.isEnabled() && button.getVisibility() == View.VISIBLE) {
                button.setChecked(!button.isChecked());
                parchis.fichaClickHandler(button);
              }
            }
          }
        break;
        }
      }
    }
    
    return res;
  }
  
  /**
   * Fills each square's positions from four raw files read in turn: start, normal, arrival lanes
   * row by row, then goal. Each square takes one data line, so a file with fewer data lines than
   * squares ends in an exception that the constructor catches.
   */
  private void initCasillas() throws IOException {
    Tablero tablero = parchis.getEstado().getTablero();
    Casilla[] casillasSalida = tablero.getCasillasSalida();
    InputStream input = this.getResources().openRawResource(R.raw.posiciones_salida);
    BufferedReader br = new BufferedReader(new InputStreamReader(input));
    int i;
    
    for(i=0;i<casillasSalida.length;i++)
      casillasSalida[i].setPosiciones(readLineCoordenadas(br));
    br.close();
    
    Casilla[] casillasNormales = tablero.getCasillas();
    input = this.getResources().openRawResource(R.raw.posiciones_normales);
    br = new BufferedReader(new InputStreamReader(input));
    for(i=0;i<casillasNormales.length;i++)
      casillasNormales[i].setPosiciones(readLineCoordenadas(br));
    br.close();
    
    Casilla[][] casillasLlegada = tablero.getCasillasLlegadaMeta();
    input = this.getResources().openRawResource(R.raw.posiciones_llegada);
    br = new BufferedReader(new InputStreamReader(input));
    for(i=0;i<casillasLlegada.length;i++) {
      for(int j=0;j<casillasLlegada[i].length;j++) {
        casillasLlegada[i][j].setPosiciones(readLineCoordenadas(br));
      }
    }
    br.close();
    
    Casilla[] casillasMeta = tablero.getCasillasMeta();
    input = this.getResources().openRawResource(R.raw.posiciones_meta);
    br = new BufferedReader(new InputStreamReader(input));
    for(i=0;i<casillasMeta.length;i++) {
      casillasMeta[i].setPosiciones(readLineCoordenadas(br));
    }
    br.close();
  }
  
  /**
   * Skips blank and // lines, then turns a comma-separated line of layout values into four points;
   * unless the line has exactly eight values, the fourth point stays null.
   */
  private static Point[] readLineCoordenadas(BufferedReader br) throws IOException {
    String linea;
    String[] coor;
    
    // Salta las líneas vacías y los comentarios
    linea = br.readLine();
    while(linea.trim().length() == 0 || linea.startsWith("//")) {
      linea = br.readLine();
    }
    coor = linea.split(",");
    Point[] posiciones = new Point[4];
    posiciones[0] = new Point(translatePoint(coor[0]), translatePoint(coor[1]));
    posiciones[1] = new Point(translatePoint(coor[2]), translatePoint(coor[3]));
    posiciones[2] = new Point(translatePoint(coor[4]), translatePoint(coor[5]));
    if(coor.length == 8) {
      posiciones[3] = new Point(translatePoint(coor[6]), translatePoint(coor[7]));
    }
    
    return posiciones;
  }
  
  /**
   * Integer scaling from layout units to bitmap pixels; multiplying first keeps precision, so 63
   * on a 960-pixel bitmap gives 60480/480 = 126.
   */
  private static int translatePoint(int p) {
    return (TAM_TABLERO_REAL*p)/TAM_TABLERO_ESCALED;
  }
  
  private static int translatePoint(String p) {
    return (TAM_TABLERO_REAL*Integer.parseInt(p))/TAM_TABLERO_ESCALED;
  }
  
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

  /**
   * A Thread can be started only once, so when the surface returns after being destroyed, start
   * throws IllegalThreadStateException and a fresh loop thread replaces the ended one.
   */
  public void surfaceCreated(SurfaceHolder holder) {
    gameLoopThread.setRunning(true);
    try {
      gameLoopThread.start();
    } catch(IllegalThreadStateException itse) {
      gameLoopThread = new GameLoopThread(this);
      gameLoopThread.setRunning(true);
      gameLoopThread.start();
    }
  }
  
  /**
   * Stops the loop and retries the join after any interrupt, so the thread has ended before this
   * callback returns.
   */
  public void surfaceDestroyed(SurfaceHolder holder) {
    boolean retry = true;
    gameLoopThread.setRunning(false);
    while (retry) {
      try {
        gameLoopThread.join();
        retry = false;
      } catch (InterruptedException e) {}
    }
  }
}
