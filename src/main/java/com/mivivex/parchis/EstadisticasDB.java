package com.mivivex.parchis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivivex.parchis.core.EstadisticasTotales;

/**
 * Almacén de estadísticas persistente en BBDD SQLite.
 * 
 */
public class EstadisticasDB extends SQLiteOpenHelper {
	/** Nombre de archivo de la base de datos */
	private static final String NOMBRE_BD = "estadisticas.bd";

	/** Versión de la base de datos. */
	private static final int VERSION_DB = 1;
	
	/** Nombre de tabla para estadísticas acerca de las partidas. */
	private static final String TABLA_PARTIDAS = "stats_partidas";
	/** Nombre de tabla para estadísticas acerca de los dados. */
	private static final String TABLA_DADOS = "stats_dados";
	/** Nombre de tabla para estadísticas acerca de las fichas. */
	private static final String TABLA_FICHAS= "stats_fichas";
	
	/** Nombre del campo que almacena el número de partidas iniciadas. */
	private static final String CAMPO_INICIADAS = "iniciadas";
	/** Nombre del campo que almacena el número de partidas completadas. */
	private static final String CAMPO_COMPLETADAS = "completadas";
	/** Nombre del campo que almacena el tiempo acumulado de las partidas. */
	private static final String CAMPO_TIEMPO = "tiempo";
	
	/** Nombre del campo del número de un dado. */
	private static final String CAMPO_DADO = "dado";
	/** Nombre del campo que almacena el número de veces que ha salido un número de dado. */
	private static final String CAMPO_VECES = "veces";
	
	/** Nombre del campo del número de una ficha. */
	private static final String CAMPO_FICHA = "ficha";
	/** Nombre del campo que almacena el número de victorias con una ficha. */
	private static final String CAMPO_VICTORIAS = "victorias";
	/** Nombre del campo que almacena el número de ocasiones en las que una ficha comió a otra. */
	private static final String CAMPO_COMIDAS = "comidas";
	/** Nombre de campo que almacena el número total de casillas recorridas por una ficha. */
	private static final String CAMPO_CASILLAS = "casillas";

	
	/** Constructor con el contexto de la aplicación. */
	public EstadisticasDB(Context ctx) {
		// The version is fixed at 1, so onCreate runs only when the database file does not exist
		// yet. Raising VERSION_DB would call onUpgrade instead.
		super(ctx, NOMBRE_BD, null, VERSION_DB);
	}
	
	
	/** Crea todas las tablas necesarias con estado inicial vacío. */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/* Tabla de partidas */
		db.execSQL("CREATE TABLE " + TABLA_PARTIDAS + " ("
				+ CAMPO_INICIADAS + " INTEGER, " + CAMPO_COMPLETADAS + " INTEGER, " + CAMPO_TIEMPO + " INTEGER)");
		// Exactly one row is inserted here. Updates on this table carry no WHERE clause, so they
		// change every row, and getStatsPartida reads only the first row.
		ContentValues valores = new ContentValues();
		valores.put(CAMPO_INICIADAS, 0);
		valores.put(CAMPO_COMPLETADAS, 0);
		valores.put(CAMPO_TIEMPO, 0);
		db.insert(TABLA_PARTIDAS, null, valores);
		/* Tabla de dados */
		db.execSQL("CREATE TABLE " + TABLA_DADOS + " ("
				+ CAMPO_DADO + " INTEGER, " + CAMPO_VECES + " INTEGER)");
		// One row per die face, 1 to 6. getStatsDados stores each face at index dado - 1 in an
		// array sized by the row count, so the faces must stay contiguous from 1.
		for (int i = 1; i <= 6; i++) {
			valores = new ContentValues();
			valores.put(CAMPO_DADO, i);
			valores.put(CAMPO_VECES, 0);
			db.insert(TABLA_DADOS, null, valores);
		}
		/* Tabla de fichas */
		db.execSQL("CREATE TABLE " + TABLA_FICHAS + " ("
				+ CAMPO_FICHA + " INTEGER, " + CAMPO_VICTORIAS + " INTEGER, "
				+ CAMPO_COMIDAS + " INTEGER, " + CAMPO_CASILLAS + " INTEGER)");
		// Fichas are numbered 0 to 3 because getStatsFichas uses the number directly as an array
		// index.
		for (int i = 0; i < 4; i++) {
			valores = new ContentValues();
			valores.put(CAMPO_FICHA, i);
			valores.put(CAMPO_VICTORIAS, 0);
			valores.put(CAMPO_COMIDAS, 0);
			valores.put(CAMPO_CASILLAS, 0);
			db.insert(TABLA_FICHAS, null, valores);
		}
	}


	/**
	 * Nothing runs here, so raising VERSION_DB leaves the existing tables and counts as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	
	/** Registra una partida iniciada. */
	public void insertPartidaIniciada() {
		incrementaCampo(TABLA_PARTIDAS, CAMPO_INICIADAS);
	}
	
	/** Registra una partida completada. */
	public void insertPartidaCompletada() {
		incrementaCampo(TABLA_PARTIDAS, CAMPO_COMPLETADAS);
	}
	
	/** Incrementa en @milisegundos el acumulado de tiempo. */
	public void insertTiempo(long milisegundos) {
		// Milliseconds are added to the single row as a long.
		incrementaCampo(TABLA_PARTIDAS, CAMPO_TIEMPO, milisegundos);
	}
	
	/** Incrementa las veces que ha salido cierto número de dado. */
	public void insertDado(int nro, int veces) {
		// nro goes straight into the WHERE clause. A face with no row, such as 7, updates nothing
		// and gives no error.
		incrementaCampo(TABLA_DADOS, CAMPO_VECES, CAMPO_DADO + "=" + nro, veces);
	}
	
	/** Incrementa el número de victorias con cierta ficha. */
	public void insertVictorias(int ficha) {
		incrementaCampo(TABLA_FICHAS, CAMPO_VICTORIAS, CAMPO_FICHA + "=" + ficha, 1);
	}
	
	/** Incrementa el número de comidas cometidas con cierta ficha. */
	public void insertComidas(int ficha, int comidas) {
		incrementaCampo(TABLA_FICHAS, CAMPO_COMIDAS, CAMPO_FICHA + "=" + ficha, comidas);
	}
	
	/** Incrementa el número de casillas recorridas por cierta ficha. */
	public void insertCasillas(int ficha, int casillas) {
		incrementaCampo(TABLA_FICHAS, CAMPO_CASILLAS, CAMPO_FICHA + "=" + ficha, casillas);
	}
	
	
	/** Incrementa en 1 el valor de @campo de la @tabla dada. */
	private void incrementaCampo(String tabla, String campo) {
		incrementaCampo(tabla, campo, 1);
	}
	
	
	/** Incrementa en un valor entero el valor de @campo de la @tabla dada. */
	private void incrementaCampo(String tabla, String campo, long inc) {
		incrementaCampo(tabla, campo, null, inc);
	}
	
	
	/**
	 * Incrementa en un valor entero el valor de @campo de la @tabla condicionado por la @query.
	 * @param tabla	Nombre de la tabla sobre la que hacer la consulta.
	 * @param campo	Nombre del campo sobre el que aplicar la modificación.
	 * @param query	Una cadena que especifique los datos a modificar.
	 * @param inc	Una cantidad entera a sumar al campo.
	 */
	private void incrementaCampo(String tabla, String campo, String query, long inc) {
		SQLiteDatabase db = getWritableDatabase();
		// The sum is done in SQL, so the value is never read back into Java. Example: stats_dados,
		// veces, "dado=3", 2 gives "UPDATE stats_dados SET veces=veces+2 WHERE dado=3". A null
		// query updates every row of the table.
		db.execSQL("UPDATE " + tabla + " SET " + campo + "=" + campo + "+" + inc + (query != null ? " WHERE " + query : ""));
		// Each increment opens and closes the database, so the calls need no shared connection.
		db.close();
	}
	
	
	/** Recupera las estadísticas de las partidas almacenadas. */
	public EstadisticasTotales getStatsPartida(EstadisticasTotales stats) {
		if (stats == null)
			stats = new EstadisticasTotales();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLA_PARTIDAS,
				new String[] { CAMPO_INICIADAS, CAMPO_COMPLETADAS, CAMPO_TIEMPO },
				null, null, null, null, null);
		// This relies on the row inserted in onCreate. On an empty table the getInt calls would
		// fail.
		cursor.moveToFirst();
		stats.setPartidasIniciadas(cursor.getInt(0));
		stats.setPartidasCompletadas(cursor.getInt(1));
		stats.setTiempo(cursor.getInt(2));
		cursor.close();
		db.close();
		return stats;
	}
	
	
	/** Recupera las estadísticas de los dados almacenadas. */
	public EstadisticasTotales getStatsDados(EstadisticasTotales stats) {
		if (stats == null)
			stats = new EstadisticasTotales();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLA_DADOS,new String[] { CAMPO_DADO, CAMPO_VECES},
				null, null, null, null, CAMPO_DADO + " ASC");
		// The array size comes from the row count (6 after onCreate), and face 1 lands at index 0.
		stats.setDados(new int[cursor.getCount()]);
		while (cursor.moveToNext())
			stats.getDados()[cursor.getInt(0) - 1] = cursor.getInt(1);
		cursor.close();
		db.close();
		return stats;
	}
	
	
	/** Recupera las estadísticas de las fichas almacenadas. */
	public EstadisticasTotales getStatsFichas(EstadisticasTotales stats) {
		if (stats == null)
			stats = new EstadisticasTotales();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLA_FICHAS,
				new String[] { CAMPO_FICHA, CAMPO_VICTORIAS, CAMPO_COMIDAS, CAMPO_CASILLAS },
				null, null, null, null, CAMPO_FICHA + " ASC");
		// All three arrays have one slot per ficha row, indexed by the ficha number 0 to 3.
		stats.setVictorias(new int[cursor.getCount()]);
		stats.setComidas(new int[cursor.getCount()]);
		stats.setCasillas(new int[cursor.getCount()]);
		while (cursor.moveToNext()) {
			stats.getVictorias()[cursor.getInt(0)] = cursor.getInt(1);
			stats.getComidas()[cursor.getInt(0)] = cursor.getInt(2);
			stats.getCasillas()[cursor.getInt(0)] = cursor.getInt(3);
		}
		cursor.close();
		db.close();
		return stats;
	}

}
