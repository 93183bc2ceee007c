package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.draroto.zclottery.activity.MainActivity1;
import com.draroto.zclottery.util.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		ReflectionHelpers.setStaticField(MainActivity1.class, "remoteLotteryInfo", 0);
		PreferenceManager.changeNoviceNavigationState(TestSupport.context(), false);
	}

	@Test
	public void explore() {
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		ListView list = home.findViewById(R.id.soar_id_host_list);
		for (int i = 0; i < 60; i++) {
			TestSupport.waitFor("x", () -> true);
			try { Thread.sleep(100); } catch (Exception e) { }
		}
		Intent s;
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			System.out.println("SERVICE " + s);
		}
		System.out.println("COUNT " + list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("ITEM " + i + " " + list.getAdapter().getItem(i));
		}
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		System.out.println("DIALOG " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, 1);
	}
}
