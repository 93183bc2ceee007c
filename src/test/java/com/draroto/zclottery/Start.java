/*
 * Drives the app from LotterySplash through whatever it launches during a twenty-second wall-clock
 * window, then draws the front screen into a PNG. A single loop polls the shadow application for
 * started services and activities and builds each one from its intent. It keeps the live
 * activities on a stack with the newest on top, drops those that are finishing, and clicks the
 * guide image whenever the top screen shows it. TestSupport.setUp must run first so that the app's
 * HTTP and notice settings reach the local server.
 */
package com.draroto.zclottery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.draroto.zclottery.activity.LotterySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app as a device would: LotterySplash first, every recorded activity and service
 * intent handed on, the new-user guide tapped through, until the home screen stands; then prints
 * the screen in front and writes target/start.png. Run by the README's start command, not by the
 * test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TestSupport.setUp();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Deque<Activity> screens = new ArrayDeque<Activity>();
		// The deque serves as a stack: push puts each new screen first, so peek gives the most
		// recently started screen that is not finishing.
		screens.push(Robolectric.buildActivity(LotterySplash.class).setup().get());
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Runs the main-looper work due within 100 ms of shadow time, and the short real sleep
			// gives background threads time to post their results.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
			// Each pass takes at most one service and one activity, so a burst of intents is
			// handed on over several passes.
			Intent service = app.getNextStartedService();
			if (service != null) {
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(type, service).create().startCommand(0, 1);
			}
			Intent activity = app.getNextStartedActivity();
			if (activity != null) {
				Class<? extends Activity> type = Class.forName(activity.getComponent().getClassName()).asSubclass(Activity.class);
				screens.push(Robolectric.buildActivity(type, activity).setup().get());
			}
			// Finished screens are dropped so that the guide check and the screenshot use the
			// screen really in front; if all have finished, front is null and no file is written.
			screens.removeIf(Activity::isFinishing);
			View guide = screens.isEmpty() ? null : screens.peek().findViewById(R.id.soar_id_new_user_help_img);
			if (guide != null) {
				guide.performClick();
			}
		}
		Activity front = screens.peek();
		System.out.println("In front: " + (front == null ? "nothing" : front.getClass().getName()));
		if (front != null) {
			View decor = front.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			// Native graphics mode, set on the class, is what makes draw put real pixels into the
			// bitmap.
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Wrote target/start.png");
		}
	}
}
