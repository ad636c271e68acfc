/*
 * Runs the app under Robolectric against a FarmServer and a ControlSocketServer. It points the
 * base URL, weather URL and saved socket address at them, starts LoadingActivity and lets its
 * delay pass. It then opens the ZFrameActivity that the splash started and prints each visible
 * text.
 */
package com.mivozo.zhny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivozo.common.activity.ZFrameActivity;
import com.mivozo.zhny.activity.LoadingActivity;
import com.mivozo.zhny.server.ControlSocketServer;
import com.mivozo.zhny.server.FarmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The start command (README): Robolectric is the app's host. It starts the stand-in server, points
 * the settings at it, launches LoadingActivity as a phone would, lets the splash pass and prints
 * the screen then showing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		FarmServer server = new FarmServer();
		ControlSocketServer control = new ControlSocketServer();
		// These system properties carry the server URLs to the app before any activity starts.
		System.setProperty("zhny.base_url", server.getBaseUrl());
		System.setProperty("zhny.weather_url", server.getWeatherUrl());
		// commit() writes the socket address at once, so the app reads it on launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("service_set", Context.MODE_PRIVATE).edit()
				.putString("ip", "127.0.0.1").putInt("port", control.getPort()).commit();

		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Two seconds of looper time let the splash's delayed start of the next activity run.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// The splash's next intent is used to build ZFrameActivity, since Robolectric does not
		// launch it by itself.
		Activity screen = Robolectric.buildActivity(ZFrameActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " hosting "
				+ screen.getIntent().getStringExtra(ZFrameActivity.CLASS_NAME));
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Hidden views and all their children are skipped, so only what a user would see is
		// printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
