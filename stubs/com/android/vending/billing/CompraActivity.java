package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * STAND-IN de la pantalla de compra de la tienda: termina toda compra sin pagar.
 */
public class CompraActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra(InAppBillingService.RESPONSE_CODE,
				InAppBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED));
		finish();
	}
}
