package com.mivivex.parchis.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mivivex.parchis.R;

/**
 * Pantalla de ayuda con las reglas del juego.
 */
public class InfoActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only shows the info layout; this screen handles no input.
		setContentView(R.layout.info);
	}
}
