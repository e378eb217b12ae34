/*
 * Wraps a SoundPool that loads eight raw clips at construction and plays them by their SOUND_*
 * constant. Any play is skipped when Preferencias.sonidos is off, and the dice and shaking sounds
 * are also skipped when modoRapido is on. Repeating plays keep their stream id so that stopAgitar
 * can stop them, and release frees the pool.
 */
package com.mivivex.parchis;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

	/**
	 * These constants are both the keys of soundPoolMap and indexes into streamIds, so they must
	 * stay within 0..7.
	 */
	public static final int SOUND_FICHA = 0;
	public static final int SOUND_DADO = 1;
	public static final int SOUND_FICHA_COMIDA = 2;
	public static final int SOUND_FICHA_META = 3;
	public static final int SOUND_TODAS_META = 4;
	public static final int SOUND_TRES_SEIS = 5;
	public static final int SOUND_SACA_CASA = 6;
	public static final int SOUND_AGITAR = 7;
	
	private Context ctx;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private int[] streamIds;
	
	public SoundManager(Context ctx) {
		this.ctx = ctx;
		streamIds = new int[8];
		initSounds();
	}
	
	@SuppressWarnings("deprecation")
	private void initSounds() {
		// At most five streams play at once, on the music stream.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		// load returns a pool sound id and decodes the clip asynchronously, so a play right after
		// construction may be silent.
		soundPoolMap.put(SOUND_FICHA, soundPool.load(ctx, R.raw.ficha, 1));
		soundPoolMap.put(SOUND_DADO, soundPool.load(ctx, R.raw.dado, 1));
		soundPoolMap.put(SOUND_FICHA_COMIDA, soundPool.load(ctx, R.raw.ficha_comida, 1));
		soundPoolMap.put(SOUND_FICHA_META, soundPool.load(ctx, R.raw.ficha_meta, 1));
		soundPoolMap.put(SOUND_TODAS_META, soundPool.load(ctx, R.raw.todas_meta, 1));
		soundPoolMap.put(SOUND_TRES_SEIS, soundPool.load(ctx, R.raw.tres_seis, 1));
		soundPoolMap.put(SOUND_SACA_CASA, soundPool.load(ctx, R.raw.saca_casa, 1));
		soundPoolMap.put(SOUND_AGITAR, soundPool.load(ctx, R.raw.agitar, 1));
	}
	
	public void release() {
		soundPool.release();
	}
	
	public void playMueve() {
		playSound(SOUND_FICHA);
	}
	
	public void playDado() {
		if (!Preferencias.modoRapido) {
			playSound(SOUND_DADO);
		}
	}
	
	public void playFichaMeta() {
		playSound(SOUND_FICHA_META);
	}
	
	public void playTodasMeta() {
		playSound(SOUND_TODAS_META);
	}
	
	public void playFichaComida() {
		playSound(SOUND_FICHA_COMIDA);
	}
	
	public void playTresSeis() {
		playSound(SOUND_TRES_SEIS);
	}
	
	public void playSacaDeCasa() {
		playSound(SOUND_SACA_CASA);
	}
	
	public void playAgitar(int loop) {
		if (!Preferencias.modoRapido) {
			playSound(SOUND_AGITAR, loop);
		}
	}
	
	public void stopAgitar() {
		stopSound(SOUND_AGITAR);
	}
	
	private void playSound(int sound, int loop) {
		if (Preferencias.sonidos) {
			// Plays at full volume on both channels, with priority 1 and normal rate.
			int streamId = soundPool.play(
					soundPoolMap.get(sound).intValue(), 1, 1, 1, loop, 1f);
			// Only repeating plays are recorded; one-shot sounds leave the slot unchanged.
			if (loop > 0) {
				streamIds[sound] = streamId;
			}
		}
	}
	
	private void playSound(int sound) {
		playSound(sound, 0);
	}
	
	private void stopSound(int sound) {
		// Stops the stream that a repeating play last recorded for that sound.
		soundPool.stop(streamIds[sound]);
	}
	
}
