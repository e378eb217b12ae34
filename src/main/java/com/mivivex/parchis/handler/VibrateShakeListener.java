/*
 * Gives vibration feedback while the device is being shaken, and stops it when the shake is
 * cancelled.
 */
package com.mivivex.parchis.handler;

import android.os.Vibrator;

import com.mivivex.parchis.Preferencias;

public class VibrateShakeListener extends OnShakeListenerAdapter
{
	protected Vibrator vibrator;
	
	public VibrateShakeListener(Vibrator v)
	{
		vibrator = v;
	}
	
	@Override
	public void shaking()
	{
		// Each shaking callback starts a new 400 ms vibration, and only when the vibration
		// preference is on.
		if(Preferencias.vibracion)
		{
			vibrator.vibrate(400);			
		}
	}
	
	@Override
	public void cancelShake()
	{
		vibrator.cancel();
	}
}
