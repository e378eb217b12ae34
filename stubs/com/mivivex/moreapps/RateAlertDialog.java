package com.mivivex.moreapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.mivivex.parchis.R;

import java.util.Random;

/**
 * STAND-IN de la librería de promoción del autor (com.mivivex.moreapps), que ningún registro
 * sirve: la pregunta para valorar la aplicación.
 */
public class RateAlertDialog {
	/** Salidas que se esperan antes de la primera pregunta. */
	private static final int PRIMERA_VEZ = 3;
	
	/**
	 * Cuenta una salida y pregunta cuando la cuenta llega al límite; entonces dobla el límite,
	 * así que pregunta cada vez menos.
	 * @return Si se muestra la pregunta.
	 */
	public static boolean showRateAlertDrecreasing(Activity activity, final ExitCloseRateAction action) {
		SharedPreferences prefs = activity.getSharedPreferences("valorar", Context.MODE_PRIVATE);
		int veces = prefs.getInt("veces", 0) + 1;
		int limite = prefs.getInt("limite", PRIMERA_VEZ);
		if (veces < limite) {
			prefs.edit().putInt("veces", veces).commit();
			return false;
		}
		prefs.edit().putInt("veces", 0).putInt("limite", limite * 2).commit();
		
		String[] textos = activity.getResources().getStringArray(R.array.alert_valorar_texto);
		new AlertDialog.Builder(new ContextThemeWrapper(activity, MoreAppsUtils.dialogTheme))
			.setTitle(R.string.alert_valorar_titulo)
			.setMessage(textos[new Random().nextInt(textos.length)])
			.setCancelable(false)
			.setPositiveButton(R.string.alert_valorar_si, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					action.onClickYes();
				}
			})
			.setNegativeButton(R.string.alert_valorar_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					action.onClickNo();
				}
			})
			.show();
		return true;
	}
	
	/** Respuestas a la pregunta: las dos cierran la actividad, como la pulsación de atrás. */
	public static class ExitCloseRateAction {
		protected Activity activity;
		
		public ExitCloseRateAction(Activity activity) {
			this.activity = activity;
		}
		
		/** Abre la página de la aplicación en la tienda para valorarla. */
		public void onClickYes() {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MarketUtils.getUrlWebLink())));
			activity.finish();
		}
		
		public void onClickNo() {
			activity.finish();
		}
	}
}
