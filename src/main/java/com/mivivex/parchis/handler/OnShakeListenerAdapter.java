/*
 * Empty implementations of every shake callback, so a listener only needs to override the ones it
 * uses.
 */
package com.mivivex.parchis.handler;

public class OnShakeListenerAdapter implements OnShakeListener
{
	@Override
	public void startShake()
	{		
	}
	@Override
	public void shaking()
	{		
	}
	@Override
	public void cancelShake()
	{		
	}
	@Override
	public void finishShake()
	{		
	}		
}
