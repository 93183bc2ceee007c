package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.draroto.zclottery.activity.LotterySplash;
import com.draroto.zclottery.activity.MainActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void splashOpensHome() {
		Robolectric.buildActivity(LotterySplash.class).setup();
		TestSupport.waitFor("the splash's delay", () -> true);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		MainActivity1 home = TestSupport.next(MainActivity1.class);
		assertEquals(MainActivity1.class, home.getClass());
	}
}
