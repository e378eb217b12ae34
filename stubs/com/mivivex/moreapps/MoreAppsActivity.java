package com.mivivex.moreapps;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

/**
 * STAND-IN de la librería de promoción del autor (com.mivivex.moreapps), que ningún registro
 * sirve: la lista de aplicaciones del autor. El catálogo viene de un servidor que aquí no se
 * puede tener, así que la lista queda vacía.
 */
public class MoreAppsActivity extends ListActivity {
	private static AppClickListener listener;
	
	public static void setListener(AppClickListener listener) {
		MoreAppsActivity.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1));
	}
}
