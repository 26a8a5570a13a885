package com.example.appuninstalldemo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): runs the stand-in server, logs in with the seed user through the launcher
 * screen and prints what the main screen shows. Left out of the test run; run it with -Dtest=AppStart.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + server.baseUrl());
		login("13800000000", "123456");
		final MainActivity_Main main = Robolectric.buildActivity(MainActivity_Main.class).setup().get();
		final ListView products = (ListView) main.findViewById(R.id.five_lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return products.getChildCount() > 0;
			}
		});
		System.out.println(texts(main.getWindow().getDecorView(), new StringBuilder()));
	}

	/** Every shown text on the screen, one per line. */
	private static StringBuilder texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
