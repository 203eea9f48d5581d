/*
 * Robolectric tests of the help screen's buttons, the trial dialog and the licence flag, and the
 * home screen widget's paging. Each test begins with Fixture.configure, which reopens the database
 * helper and sets the AppConfig values, such as a 30 day trial period. Trial tests write
 * SETTINGS_INSTALL_DATE before MainActivity starts, so the app reads that date instead of storing
 * the current time.
 */
package com.wellaren.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.f;
import com.android.vending.billing.s;
import com.polaroid.passion.android.R;
import com.wellaren.mobile.activity.HelpUsActivity;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.widget.WidgetProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpTrialWidgetTest {
	/**
	 * One day in milliseconds.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private ApplicationContext app;

	private Intent sent() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// When a button wraps its intent in a chooser, the inner intent is returned, so assertions
		// see the action and data that were actually built.
		return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	@Test
	public void helpUsButtonsSendTheirIntents() throws Exception {
		app = Fixture.configure();
		MainActivity main = Fixture.startMain();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_help_us));
		HelpUsActivity help = Robolectric.buildActivity(HelpUsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

		help.findViewById(R.id.helpus_rateus).performClick();
		Intent rate = sent();
		// The rate button opens the market page for this app's own package name.
		assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), rate.getAction() + " " + rate.getDataString());
		help.findViewById(R.id.helpus_getelite).performClick();
		Intent elite = sent();
		// This URL and the addresses below are the eliteLink, contactUsEmail and shareUsLink
		// values set by Fixture.configure.
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/elite", elite.getAction() + " " + elite.getDataString());
		help.findViewById(R.id.helpus_emailus).performClick();
		Intent email = sent();
		assertEquals(Intent.ACTION_SEND + " message/rfc822", email.getAction() + " " + email.getType());
		assertArrayEquals(new String[] { "reader@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		help.findViewById(R.id.helpus_shareus).performClick();
		Intent share = sent();
		assertEquals(Intent.ACTION_SEND + " text/plain http://127.0.0.1/share", share.getAction() + " " + share.getType() + " "
				+ share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Starts the app as if it had been installed the given number of days ago.
	 */
	private ActivityController<MainActivity> startInstalledDaysAgo(double days) throws Exception {
		app = Fixture.configure();
		// Written before launch, so getInstallDate finds a value and keeps it; 29.99 days gives an
		// install time 29.99 × 86 400 000 ms ago.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("SETTINGS_INSTALL_DATE", System.currentTimeMillis() - (long) (days * DAY)).commit();
		// Clears earlier dialogs so getLatestDialog can only return one from this launch.
		ShadowDialog.reset();
		return Fixture.launchMain();
	}

	private static AlertDialog trialDialog(MainActivity main) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Returns null unless the latest dialog is showing with the trial-expired message, so a
		// test can assert that no trial dialog appears.
		return dialog != null && dialog.isShowing() && main.getString(R.string.trial_period_expired_message).equals(shadowOf(dialog).getMessage().toString()) ? dialog : null;
	}

	@Test
	public void trialDialogShowsOnlyPastThePeriod() throws Exception {
		// With the 30 day period, 29.99 and 30.01 days lie about 14 minutes on either side of the
		// limit.
		assertNull(trialDialog(startInstalledDaysAgo(29.99).get()));
		MainActivity main = startInstalledDaysAgo(30.01).get();
		AlertDialog dialog = trialDialog(main);
		// The dialog cannot be cancelled, so the user must pick one of its buttons.
		assertFalse(shadowOf(dialog).isCancelable());

		// The negative button ends the app.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Fixture.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void installDateIsStoredOnceOnTheFirstStart() throws Exception {
		app = Fixture.configure();
		ActivityController<MainActivity> main = Fixture.launchMain();
		long installed = PreferenceManager.getDefaultSharedPreferences(app).getLong("SETTINGS_INSTALL_DATE", 0);
		// The first start stores roughly the current time.
		assertTrue(Math.abs(System.currentTimeMillis() - installed) < 60000);
		// Waits so that rewriting the date on resume would give a different value and fail the
		// check below.
		Thread.sleep(5);
		main.pause().resume();
		assertEquals(installed, app.settings.getInstallDate().getTime());
	}

	@Test
	public void buyingIsUnpaidUntilAPurchaseIsReported() throws Exception {
		ActivityController<MainActivity> controller = startInstalledDaysAgo(31);
		MainActivity main = controller.get();
		// The positive button closes the dialog without finishing, but an unlicensed app shows it
		// again on the next resume.
		trialDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Fixture.idle();
		assertFalse(main.isFinishing());
		assertNull(trialDialog(main));
		controller.pause().resume();
		assertTrue(trialDialog(main) != null);

		// After this call the test expects the licence flag to be set, the screen to finish and
		// one PURCHASED row for trial_unlock in purchase.db.
		s.a(f.PURCHASED, "trial_unlock", 1234L, "payload");
		Fixture.idle();
		assertTrue(app.settings.isLicensed());
		assertTrue(main.isFinishing());
		SQLiteDatabase purchases = SQLiteDatabase.openDatabase(app.getDatabasePath("purchase.db").getPath(), null, 0);
		assertEquals(1, DatabaseUtils.queryNumEntries(purchases, "history", "productId = ? AND state = ?", new String[] { "trial_unlock", "PURCHASED" }));
		purchases.close();
		ShadowDialog.reset();
		// Once licensed, a new start shows no trial dialog.
		assertNull(trialDialog(Fixture.startMain()));

		// A later REFUNDED call clears the licence flag again.
		s.a(f.REFUNDED, "trial_unlock", 1235L, "payload");
		Fixture.idle();
		assertFalse(app.settings.isLicensed());
	}

	private View widget(ShadowAppWidgetManager widgets, int id) {
		// The view is looked up again after each click, so the test reads the widget's latest
		// rendering.
		return widgets.getViewFor(id);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/**
	 * Visibilities as "back,backGray forward,forwardGray", so one string shows which arrow of each
	 * pair is visible.
	 */
	private static String arrows(View widget) {
		return widget.findViewById(R.id.widget_normal_btn_back).getVisibility() + "," + widget.findViewById(R.id.widget_normal_btn_back_gray).getVisibility()
				+ " " + widget.findViewById(R.id.widget_normal_btn_forward).getVisibility() + ","
				+ widget.findViewById(R.id.widget_normal_btn_forward_gray).getVisibility();
	}

	@Test
	public void widgetPagesThroughTheItems() throws Exception {
		app = Fixture.configure();
		Fixture.seed(app);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 100×100 PNG saved under b1thumb gives item B1 a thumbnail file to show.
		Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		app.imageCache.saveStream(new ByteArrayInputStream(png.toByteArray()), "b1thumb");
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_normal);
		View view = widget(widgets, id);
		// The five seeded items, newest first, are A1 B1 A2 B2 A3; the first page shows three
		// titles and the counter 1/5.
		assertEquals("A1 B1 A2 1/5", text(view, R.id.widget_normal_title1) + " " + text(view, R.id.widget_normal_title2) + " "
				+ text(view, R.id.widget_normal_title3) + " " + text(view, R.id.widget_normal_source_count));
		// On the first item the back arrow is grey and the forward arrow is active.
		assertEquals(View.GONE + "," + View.VISIBLE + " " + View.VISIBLE + "," + View.GONE, arrows(view));
		// A1 has no thumbnail and shows the pixel placeholder, while B1 shows its saved image.
		assertEquals(R.drawable.pixel, shadowOf(((ImageView) view.findViewById(R.id.widget_normal_image1)).getDrawable()).getCreatedFromResId());
		assertNotEquals(R.drawable.pixel, shadowOf(((ImageView) view.findViewById(R.id.widget_normal_image2)).getDrawable()).getCreatedFromResId());

		// Going from item 1 to item 5 takes four clicks; the two extra clicks check that paging
		// stops at the end.
		for (int i = 0; i < 6; i++) {
			widget(widgets, id).findViewById(R.id.widget_normal_btn_forward).performClick();
			Fixture.idle();
		}
		view = widget(widgets, id);
		// On the last item only A3 is left, so the second title is empty.
		assertEquals("A3  5/5", text(view, R.id.widget_normal_title1) + " " + text(view, R.id.widget_normal_title2) + " "
				+ text(view, R.id.widget_normal_source_count));
		// On the last item the back arrow is active and the forward arrow is grey.
		assertEquals(View.VISIBLE + "," + View.GONE + " " + View.GONE + "," + View.VISIBLE, arrows(view));
		view.findViewById(R.id.widget_normal_btn_back).performClick();
		Fixture.idle();
		// One step back from 5/5 shows B2 at 4/5.
		assertEquals("B2 4/5", text(widget(widgets, id), R.id.widget_normal_title1) + " " + text(widget(widgets, id), R.id.widget_normal_source_count));

		widget(widgets, id).findViewById(R.id.widget_normal_image1).performClick();
		// Tapping an image opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyWidgetIsBlank() throws Exception {
		app = Fixture.configure();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		View view = widget(widgets, widgets.createWidget(WidgetProvider.class, R.layout.widget_normal));
		// Without seeded items the titles are blank and the counter shows only zeros.
		assertEquals("  0/0/0", text(view, R.id.widget_normal_title1) + " " + text(view, R.id.widget_normal_title3) + " "
				+ text(view, R.id.widget_normal_source_count));
		// With nothing to page through, both arrows are grey.
		assertEquals(View.GONE + "," + View.VISIBLE + " " + View.GONE + "," + View.VISIBLE, arrows(view));
	}
}
