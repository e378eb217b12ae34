/*
 * A title-less promotion dialog whose buttons share a single click handler. Each button records an
 * analytics event through the application object and then opens an external activity. That
 * activity is a text share chooser, the app's store link for rating, or one of four fixed social
 * or web pages.
 */
package com.mivivex.parchis.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.mivivex.moreapps.MarketUtils;
import com.mivivex.parchis.ParchisApp;
import com.mivivex.parchis.R;

public class SocialDialog extends Dialog implements View.OnClickListener
{
	private ParchisApp parchisApp;
	
	public SocialDialog(Context context)
	{
		// Uses the platform's standard dialog theme, not the game's custom dialog theme.
		super(context, android.R.style.Theme_Dialog);
		
		// The context must be an Activity whose application is a ParchisApp. Otherwise these casts
		// throw ClassCastException.
		parchisApp = (ParchisApp)((Activity)context).getApplication();
				
		// Android only accepts window features requested before setContentView, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.social_dialog);
		
		findViewById(R.id.compartirBtn).setOnClickListener(this);
		findViewById(R.id.puntuarBtn).setOnClickListener(this);
		findViewById(R.id.facebookBtn).setOnClickListener(this);
		findViewById(R.id.googleBtn).setOnClickListener(this);
		findViewById(R.id.twitterBtn).setOnClickListener(this);
		findViewById(R.id.webBtn).setOnClickListener(this);
	}
	
	
	/**
	 * Inicia una nueva actividad con el link indicado y registra el evento.
	 */
	private void startSocialActivity(String url, String label)
	{
		// Every social link is logged with the same category and action. Only the label tells them
		// apart.
		parchisApp.sendEvent("Promocion", "Social", label);
		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		getContext().startActivity(i);
	}
	
	public void compartir()
	{
		parchisApp.sendEvent("Promocion", "Social", "Share");
		
		// ACTION_SEND with a text/plain type lets the user pick any app that can share plain text.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getContext().getString(R.string.msg_compartir_titulo));
		intent.putExtra(Intent.EXTRA_TEXT,
				getContext().getString(R.string.msg_compartir_cuerpo, MarketUtils.getUrlWebLink()));
		getContext().startActivity(intent);		
	}
	
	public void puntuar()
	{
		// Unlike the other events, this one is sent without a label.
		parchisApp.sendEvent("Promocion", "Rate");
		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MarketUtils.getUrlWebLink()));
		getContext().startActivity(i);
	}	
	
	@Override
	public void onClick(View v)
	{
		// Views are matched by id. A click from any view not listed here does nothing.
		if(v.getId() == R.id.compartirBtn)
		{
			compartir();
		}
		else if(v.getId() == R.id.puntuarBtn)
		{
			puntuar();
		}
		else if(v.getId() == R.id.facebookBtn)
		{				
			startSocialActivity("https://www.facebook.com/exampledev/", "Facebook");
		}
		else if(v.getId() == R.id.googleBtn)
		{
			startSocialActivity("https://plus.google.com/+Exampledev", "Google+");
		}
		else if(v.getId() == R.id.twitterBtn)
		{
			startSocialActivity("https://twitter.com/ExampleDev/", "Twitter");
		}
		else if(v.getId() == R.id.webBtn)
		{
			startSocialActivity("http://www.exampledev.example", "Web");
		}
	}
}
