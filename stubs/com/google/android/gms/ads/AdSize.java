package com.google.android.gms.ads;

/**
 * STAND-IN de los tamaños de banner de AdMob: solo el alto, en dp.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize(50);
	public static final AdSize SMART_BANNER = new AdSize(50);
	
	private int height;
	
	private AdSize(int height) {
		this.height = height;
	}
	
	public int getHeight() {
		return height;
	}
}
