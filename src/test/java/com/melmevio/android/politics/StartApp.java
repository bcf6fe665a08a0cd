package com.melmevio.android.politics;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the web API stand-in, then Main_TabActivity as the launcher opens it. Prints
 * what the home screen shows and writes target/home.png. Not one of the tests: the README's start
 * command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Main_TabActivity main = Host.start();
		Host.waitFor(() -> Host.text(main, R.id.nav_title_txt).length() > 0);
		System.out.println("Web API stand-in: " + System.getProperty("backend.url"));
		System.out.println("Home screen shows: " + Host.texts(main.getWindow().getDecorView()));
		Host.screenshot(main, "target/home.png");
		System.out.println("Screenshot: target/home.png");
	}
}
