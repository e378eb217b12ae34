package com.mivivex.parchis;

import static org.junit.Assert.*;

import com.mivivex.parchis.activity.TituloActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HumoTest {
	@Test
	public void arranca() {
		TituloActivity a = Robolectric.buildActivity(TituloActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.tituloLayout));
	}
}
