package com.mivivex.parchis.handler;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

/**
 * Detects a shake from accelerometer readings and notifies listeners of start, progress, cancel
 * and finish.
 */
public class ShakeManager implements SensorEventListener
{

	/**
	 * This constant is used to determine the time between the shake events, which
	 * is checked whether it is a consecutive event or not
	 */
	private static final int MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 200;
	
	/**
	 * Maximum total duration of shake event is defined after this constant. This
	 * means that in worst case scenario if a user tries to make our motion as
	 * slow as possible, it will terminate the shake event if the total duration
	 * exceeds the given value.
	 */
	private static final int MAX_TOTAL_DURATION_OF_SHAKE = 1000;
	
	/**
	 * This constant defines how much direction change needs to be considered as
	 * shake.
	 */
	private static final int MIN_DIRECTION_CHANGE = 5;
	
	/**
	 * This constant is used to determine the how much acceleration threshold
	 * needs to change or what is the minimum force we need to apply to change
	 * direction of the accelerometer.
	 */
	private static final int MIN_FORCE = 19;
		
	/**
	 * The following three variables keep track of the timing and number of
	 * direction changes during motion.
	 */
	private long mFirstDirectionChangeTime = 0;
	private long mLastDirectionChangeTime;
	private int mDirectionChangeCount = 0;
		
	/** Last known x value during motion. */
	private float lastX = 0;
	private float lastY = 0;
	private float lastZ = 0;
	
	/** Sensor Manager to manage sensors. */
	private SensorManager mSensorManager;
	
	private Sensor accelerometerSensor;

	/** Whether this listener is registered with the sensor manager. */
	private boolean registered;
	
	/** List of shake listeners. */
	private List<OnShakeListener> listeners;
	
	
	/**
	 * With no sensor service there is no sensor and no vibration listener, and start() does
	 * nothing.
	 */
	public ShakeManager(Context context)
	{
		listeners = new ArrayList<OnShakeListener>();
		
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		if(mSensorManager!= null)
		{
			accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			registered = false;
		
			// Por defecto, vibrar.
			Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			addOnShakeListener(new VibrateShakeListener(vibrator));
		}
	}
	
	public void addOnShakeListener(OnShakeListener listener)
	{
		listeners.add(listener);
	}
	

	@Override
	public void onSensorChanged(SensorEvent se)
	{
		// get sensor data
		float x = se.values[0];
		float y = se.values[1];
		float z = se.values[2];

		// calculate movement

		float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);		

		// Movement compares the sum of the three axes with the last stored sum; the first reading
		// compares against zeros.
		if (totalMovement > MIN_FORCE)
		{
			// get time
			long now = System.currentTimeMillis();

			// store first movement time
			if (mFirstDirectionChangeTime == 0)
			{
				// A zero start time means no shake is in progress, so this reading begins one.
				fireStartShake();				
				mFirstDirectionChangeTime = now;
				mLastDirectionChangeTime = now;
			}

			fireShaking();
			// check if the last movement was not long ago
			long lastChangeWasAgo = now - mLastDirectionChangeTime;
			// A gap of 200 ms or more since the last change cancels the shake and resets the
			// state.
			if (lastChangeWasAgo < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE)
			{

				// store movement data
				mLastDirectionChangeTime = now;
				mDirectionChangeCount++;

				// store last sensor data
				lastX = x;
				lastY = y;
				lastZ = z;

				// check how many movements are so far
				if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE)
				{
					// check total duration
					long totalDuration = now - mFirstDirectionChangeTime;
					// Five changes taking a second or more do not finish; counting keeps going
					// until a pause cancels it.
					if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE)
					{
						fireFinishShake();
						resetShakeParameters();
					}
				}

			}
			else
			{
				fireCancelShake();
				resetShakeParameters();
			}
		}
	}

	/**
	 * Restores the idle state; a zero start time marks that no shake is in progress.
	 */
	private void resetShakeParameters()
	{
		mFirstDirectionChangeTime = 0;
		mDirectionChangeCount = 0;
		mLastDirectionChangeTime = 0;
		lastX = 0;
		lastY = 0;
		lastZ = 0;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{		
	}

	/**
	 * Detiene el shake.
	 */
	public void stop()
	{
		if(accelerometerSensor != null)
		{
			if(registered)
			{
				// The registered flag keeps start() and stop() idempotent.
				mSensorManager.unregisterListener(this);
				registered = false;				
			}			
		}
	}

	/**
	 * Inicia el shake.
	 */
	public void start()
	{
		if(accelerometerSensor != null)
		{
			if(!registered)
			{
				// Registering twice is avoided by the flag.
				mSensorManager.registerListener(this, accelerometerSensor,
						SensorManager.SENSOR_DELAY_UI);
				registered = true;				
			}
		}
	}
	
	protected void fireStartShake()
	{
		for(OnShakeListener listener: listeners)
		{
			listener.startShake();
		}
	}
	
	protected void fireShaking()
	{
		for(OnShakeListener listener: listeners)
		{
			listener.shaking();
		}
	}
	
	protected void fireCancelShake()
	{
		for(OnShakeListener listener: listeners)
		{
			listener.cancelShake();
		}
	}
	
	protected void fireFinishShake()
	{
		for(OnShakeListener listener: listeners)
		{
			listener.finishShake();
		}
	}	
}
