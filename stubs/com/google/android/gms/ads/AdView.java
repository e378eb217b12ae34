package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * STAND-IN del banner de anuncios de AdMob, que aquí no se puede tener: una franja gris del
 * alto del banner, sin anuncio ni red.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
	
	public void setAdSize(AdSize adSize) {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (adSize.getHeight() * getResources().getDisplayMetrics().density)));
	}
	
	/**
	 * This only paints the strip gray, while AdMob fetches an ad over the network.
	 */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		Log.i("Ads", "banner cargado");
	}
	
	public void pause() {
	}
	
	public void resume() {
	}
	
	public void destroy() {
	}
}
