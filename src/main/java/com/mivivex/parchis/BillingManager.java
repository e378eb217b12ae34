package com.mivivex.parchis;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Compras dentro de la aplicación: lee de la tienda lo que el usuario tiene comprado, avisa a los
 * listeners cada vez que lo lee y lanza las compras.
 */
public class BillingManager {
	/** Código de petición de las compras, para reconocer su resultado. */
	private static final int REQUEST_COMPRA = 10001;
	
	private Activity activity;
	private InAppBillingService tienda;
	/**
	 * Replaced as a whole on every read. It stays empty until init, so checkItemOwned returns
	 * false before then.
	 */
	private List<String> comprados = new ArrayList<String>();
	private List<BillingListener> listeners = new ArrayList<BillingListener>();
	
	public BillingManager(Activity activity) {
		this.activity = activity;
	}
	
	public void addBillingListener(BillingListener listener) {
		listeners.add(listener);
	}
	
	/** Conecta con la tienda y lee lo comprado. */
	public void init() {
		// init must run before buyItem, handleActivityResult and destroy, which all use tienda.
		tienda = InAppBillingService.bind(activity);
		refreshInventory();
	}
	
	private void refreshInventory() {
		// Listeners are notified after every read, including after a cancelled or failed purchase.
		comprados = tienda.getPurchases();
		for (BillingListener listener : listeners) {
			listener.onInventoryRefresh();
		}
	}
	
	public boolean checkItemOwned(String sku) {
		return comprados.contains(sku);
	}
	
	/** Lanza la compra del artículo en la tienda; el resultado llega a handleActivityResult. */
	public void buyItem(String sku) {
		activity.startActivityForResult(tienda.getBuyIntent(sku), REQUEST_COMPRA);
	}
	
	/**
	 * Lee el resultado de una compra y vuelve a leer lo comprado.
	 * @return false si el resultado no es de una compra.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_COMPRA) {
			return false;
		}
		// Both the activity result and the store code must be OK. A missing code reads as -1 and
		// counts as an error.
		if (resultCode == Activity.RESULT_OK && data.getIntExtra(InAppBillingService.RESPONSE_CODE, -1)
				== InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
			Toast.makeText(activity, R.string.iap_ok_noads, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, R.string.iap_error_buyit, Toast.LENGTH_LONG).show();
		}
		// The inventory is read again whatever the outcome, so listeners see what the store holds
		// rather than what the result said.
		refreshInventory();
		return true;
	}
	
	public void destroy() {
		tienda.unbind();
	}
	
	public interface BillingListener {
		public void onInventoryRefresh();
	}
}
