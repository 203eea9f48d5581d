package com.wellaren.mobile;

import com.wellaren.mobile.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, kept out of the plain test run: launches MainActivity as the
 * launcher does, with the app as shipped (its hidden settings unread), and prints what the screen
 * shows or where it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMainActivity {

	@Test
	public void launch() {
		// Any failure is caught so the run always ends in a printed line.
		try {
			MainActivity activity = Fixture.startMain();
			System.out.println("MainActivity started: title \"" + activity.getTitle() + "\", tabs " + MainActivityStartTest.tabTitles(activity));
		} catch (Throwable ex) {
			// The first frame is where the throw happened; an empty stack trace would throw here
			// instead.
			StackTraceElement where = ex.getStackTrace()[0];
			System.out.println("MainActivity stopped at its first hidden setting: " + ex + " at " + where.getClassName() + "." + where.getMethodName());
		}
	}
}
