package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN de la tienda (facturación integrada de Google Play), que aquí no se puede tener.
 * Responde siempre sin pago: no hay nada comprado y toda compra termina sin pagar (ver
 * CompraActivity). Solo un test puede marcar un artículo como comprado, con marcarComprado.
 */
public class InAppBillingService {
	/** Extra del resultado de una compra con su código de respuesta. */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	
	private Context context;
	private SharedPreferences compras;
	
	private InAppBillingService(Context context) {
		this.context = context;
		compras = context.getSharedPreferences("tienda", Context.MODE_PRIVATE);
	}
	
	public static InAppBillingService bind(Context context) {
		return new InAppBillingService(context);
	}
	
	public void unbind() {
	}
	
	/** Artículos comprados. */
	public List<String> getPurchases() {
		return new ArrayList<String>(compras.getAll().keySet());
	}
	
	/** Intent de la pantalla de compra del artículo, para startActivityForResult. */
	public Intent getBuyIntent(String sku) {
		return new Intent(context, CompraActivity.class).putExtra("sku", sku);
	}
	
	/** Solo para tests: marca un artículo como comprado. */
	public void marcarComprado(String sku) {
		compras.edit().putBoolean(sku, true).commit();
	}
}
