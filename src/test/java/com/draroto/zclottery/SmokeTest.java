package com.draroto.zclottery;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.draroto.zclottery.activity.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void splash() {
		LotterySplash a = Robolectric.buildActivity(LotterySplash.class).setup().get();
		assertNotNull(a);
	}
}
