/*
 * Title screen and main menu. On creation it starts billing, shows the more-apps news prompt, and
 * loads preferences after applying the XML defaults. Each button handler opens another screen or
 * dialog, or starts a purchase. The resume button is shown only when a game is in memory or saved
 * on disk, and this is checked again on every onStart. An inventory refresh turns ads off and
 * removes the buy button once "no_ads" is owned. Back press goes through a forced interstitial ad
 * and a rating prompt before exiting.
 */
package com.mivivex.parchis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivivex.moreapps.MarketUtils;
import com.mivivex.moreapps.MoreAppsActivity;
import com.mivivex.moreapps.MoreAppsUtils;
import com.mivivex.moreapps.RateAlertDialog;
import com.mivivex.parchis.AdmobManager;
import com.mivivex.parchis.AppAdStatsClickListener;
import com.mivivex.parchis.BillingManager;
import com.mivivex.parchis.Juego;
import com.mivivex.parchis.ParchisApp;
import com.mivivex.parchis.Preferencias;
import com.mivivex.parchis.R;
import com.mivivex.parchis.Utils;
import com.mivivex.parchis.dialog.SocialDialog;

public class TituloActivity extends Activity implements BillingManager.BillingListener {
	private BillingManager billingManager;
	private Button reanudarBtn;
	private LinearLayout tituloLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MarketUtils.initApplication(this, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titulo);
		
		// Billing
		billingManager = new BillingManager(this);
		billingManager.addBillingListener(this);
		billingManager.init();
		
		// MoreApps
		MoreAppsUtils.dialogTheme = R.style.CustomDialogTheme;
		MoreAppsUtils.showNovedades(this, new AppAdStatsClickListener((ParchisApp) getApplication(), "Novedades"));

		// With readAgain set to false, the XML defaults are applied only on the first run, so the
		// user's later changes are not overwritten. This must run before cargaPreferencias so that
		// a first run reads the defaults.
		PreferenceManager.setDefaultValues(this, R.xml.configuracion, false);
		Preferencias.cargaPreferencias(this);		
		reanudarBtn = (Button) findViewById(R.id.reanudarBtn);
		tituloLayout = (LinearLayout) findViewById(R.id.tituloLayout);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		AdmobManager.getInstance().loadInterstitialAd(this);
		
		((ParchisApp)getApplication()).sendView(null);
		
		// The button is always removed first, because adding a view that already has a parent
		// throws. It is then added back at index 0, the top of the layout, only when there is a
		// game to resume.
		tituloLayout.removeView(reanudarBtn);
		if (Juego.hayPartida() || Utils.existeFichero("partida_guardada", this)) {
			tituloLayout.addView(reanudarBtn, 0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		billingManager.destroy();
	}
	
	@Override
	public void onBackPressed() {
		AdmobManager admob = AdmobManager.getInstance();
		
		// salir runs only if showIntersiticialAdForzed returns false and, in addition, either the
		// status is already MOSTRADA_FORZADA or showRateAlertDrecreasing returns false. In every
		// other case the screen stays open.
		if ( !admob.showIntersiticialAdForzed() &&
				(	admob.getInterstitialStatus().equals(AdmobManager.InterstitialStatus.MOSTRADA_FORZADA) ||
					!RateAlertDialog.showRateAlertDrecreasing(this, new RateAlertDialog.ExitCloseRateAction(this) {

						@Override
						public void onClickYes() {
							super.onClickYes();
							((ParchisApp)TituloActivity.this.getApplication()).sendEvent("Promocion", "Rate");
						}
					})
				) ) {
			salir(this);
		}
	}
	
	public static void salir(Activity activity) {
		// The current game is saved before the process ends. System.exit then terminates the whole
		// process, so all static state such as Juego and Preferencias is lost, and the game can
		// return only through the saved file.
		Juego.getInstance().guardar(activity);
        activity.finish();
    	System.exit(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The billing manager gets the first chance at every result; only results it does not
	    // handle are passed to the superclass.
	    if (!billingManager.handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}

	@Override
	public void onInventoryRefresh() {
		// Ads stay enabled unless "no_ads" is owned. The null check matters because a previous
		// refresh may already have removed the buy button, and findViewById then returns null.
		boolean adsEnabled = !billingManager.checkItemOwned("no_ads");
		AdmobManager.getInstance().setAdsEnabled(adsEnabled);
		
		View comprarView = findViewById(R.id.comprarBtn);
		if (!adsEnabled && comprarView != null) {
			((ViewGroup)comprarView.getParent()).removeView(comprarView);
		}
	}
	
	/* Nueva partida */
	public void nuevaPartidaHandler(View v) {
	    Intent intParchis = new Intent(this, SeleccionJugadoresActivity.class);
	    startActivity(intParchis);
	}
	
	/* Reanudar partida */
	public void reanudarPartidaHandler(View v) {
		// Preferences are reloaded before resuming. The game is loaded from file only if the file
		// exists; otherwise the game already in memory is resumed.
		Preferencias.cargaPreferencias(this);
		if (Utils.existeFichero("partida_guardada", this)) {
		    Juego.getInstance().cargar(this);
		}
		
	    Intent intParchis = new Intent(this, ParchisActivity.class);
	    startActivity(intParchis);
	}
	
	/* Estadísticas */
	public void estadisticasHandler(View v) {
		((ParchisApp)getApplication()).sendView("Estadisticas");
        Intent intStats = new Intent(this, EstadisticasTotalesActivity.class);
        startActivity(intStats);
	}
	
	/* Configuración */
	public void configuracionHandler(View v) {
		((ParchisApp)getApplication()).sendView("Configuracion");
		Intent intConf = new Intent(this, ConfigActivity.class);
        startActivity(intConf);
	}
	
	/* Social */
	public void socialHandler(View v) {
		new SocialDialog(this).show();
	}
	
	/* More apps */
	public void moreAppsHandler(View v) {
		((ParchisApp)getApplication()).sendEvent("Promocion", "Moreapps");
		Intent moreAppsIntent = new Intent(this, MoreAppsActivity.class);
        // The click listener is set on the class before the activity starts, so MoreAppsActivity
        // has it when it opens.
        MoreAppsActivity.setListener(new AppAdStatsClickListener((ParchisApp) getApplication(), "Moreapps"));
        startActivity(moreAppsIntent);
	}
	
	/* Comprar quitar ads */
	public void comprarHandler(View v) {
		((ParchisApp)getApplication()).sendEvent("Billing", "Buy", "NoAds");
		billingManager.buyItem("no_ads");
	}
	
	/* Ayuda */
	public void helpHandler(View v) {
		Intent intInfo = new Intent(this, InfoActivity.class);
        startActivity(intInfo);
	}
}
