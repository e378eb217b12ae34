/*
 * Callbacks for a shake gesture: ShakeManager calls startShake, then shaking for each strong
 * reading, then finishShake or cancelShake.
 */
package com.mivivex.parchis.handler;

public interface OnShakeListener
{	
	public void startShake();
	public void shaking();
	public void cancelShake();
	public void finishShake();
}
