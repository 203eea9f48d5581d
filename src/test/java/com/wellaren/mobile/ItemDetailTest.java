/*
 * Robolectric tests of the item detail screen. Each test calls open, which configures the app with
 * an All tab plus extra setting pairs, seeds it, caches a bitmap for A1's image, starts the main
 * screen, taps a row and builds the detail activity from the intent that tap started. The tests
 * then drive the screen through the click, menu and gesture helpers and check its views, the data
 * manager, toasts and the intents it sends. The fields app and detail are replaced on every open
 * call, so a test that calls open again checks only the newest screen.
 */
package com.wellaren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.polaroid.passion.android.R;
import com.wellaren.mobile.activity.FeedItemDetailActivity;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.WebActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.log.Md5Hasher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest {
	/**
	 * Application of the latest open call; sent() reads started intents from it.
	 */
	private ApplicationContext app;
	/**
	 * Detail activity built by the latest open call; every view lookup goes through it.
	 */
	private FeedItemDetailActivity detail;

	/**
	 * Taps the row at the index of the All tab and starts the screen that the tap asks for.
	 */
	private void open(int index, Object... settings) throws Exception {
		// The caller's settings are key/value pairs placed after a leading showTabs=ALL pair, e.g.
		// open(0, "galleryNavigator", "HIDDEN") configures {"showTabs", "ALL", "galleryNavigator",
		// "HIDDEN"}.
		Object[] all = new Object[settings.length + 2];
		System.arraycopy(settings, 0, all, 2, settings.length);
		all[0] = "showTabs";
		all[1] = "ALL";
		app = Fixture.configure(all);
		Fixture.seed(app);
		// A 200x100 PNG stored under the MD5 key of A1's image gives A1's description a cached
		// bitmap; the width check in readsTheItemAndMarksItRead depends on it.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		app.imageCache.saveStream(new ByteArrayInputStream(png.toByteArray()), Md5Hasher.md5(Fixture.A1_IMAGE));
		MainActivity main = Fixture.startMain();
		((ListActivity) main.getCurrentActivity()).getListView().performItemClick(null, index, 0);
		// The intent the row tap started is consumed here and used to build the detail screen,
		// which setup() takes through create, start and resume.
		detail = Robolectric.buildActivity(FeedItemDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Fixture.idle();
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		detail.findViewById(id).performClick();
		Fixture.idle();
	}

	/**
	 * A bare RoboMenuItem carrying only the id goes straight to onOptionsItemSelected, so no menu
	 * is inflated first.
	 */
	private void menu(int id) {
		detail.onOptionsItemSelected(new RoboMenuItem(id));
		Fixture.idle();
	}

	/**
	 * The intent the screen sent last, taken out of its chooser.
	 */
	private Intent sent() {
		// getNextStartedActivity consumes one intent per call, so each sent() reads the next one;
		// if nothing was started it returns null and the getAction call below throws a
		// NullPointerException.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	/**
	 * Builds a single horizontal stroke at y=300 whose 20 points are 10 ms apart.
	 */
	private Gesture swipe(float fromX, float toX) {
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i < 20; i++) {
			// Dividing by 19 puts point 0 at fromX and point 19 at toX; swipe(100, 300) steps
			// about 10.5 px each.
			points.add(new GesturePoint(fromX + (toX - fromX) * i / 19, 300, i * 10));
		}
		Gesture gesture = new Gesture();
		gesture.addStroke(new GestureStroke(points));
		return gesture;
	}

	@Test
	public void readsTheItemAndMarksItRead() throws Exception {
		open(0);
		assertEquals("A1", text(R.id.feeditem_details_title));
		assertEquals("ANN LEE", text(R.id.feeditem_details_subtitle));
		// Depends on the fixture's pubDate for A1, which gives a relative age of zero minutes.
		assertTrue(text(R.id.feeditem_details_time).endsWith("(0 minutes ago)"));
		assertEquals("0:01:05 1.5MB Audio", text(R.id.feeditem_details_podcasttext));
		// With the default settings the title is the feed name; compare "Feed Reader" when
		// articleShowSource is false.
		assertEquals("Alpha", detail.getTitle().toString());
		Spanned description = (Spanned) ((TextView) detail.findViewById(R.id.feeditem_details_description_txt)).getText();
		assertTrue(description.toString().startsWith("Text of A1"));
		ImageSpan image = description.getSpans(0, description.length(), ImageSpan.class)[0];
		// Expected image width is the display width less 12 dp of padding, capped at 500 px; on a
		// 320 px wide display at density 1 that is min(500, 320 - 12) = 308.
		int padding = (int) (12 * detail.getResources().getDisplayMetrics().density);
		assertEquals(Math.min(500, detail.getWindowManager().getDefaultDisplay().getWidth() - padding), image.getDrawable().getBounds().width());
		// Opening A1 marks it read, and its feed's unread count drops to match.
		assertTrue(app.dataManager.getAllItems().get(0).getIsRead());
		assertEquals(1, app.dataManager.getFeeds().get(0).getUnreadCount());
	}

	@Test
	public void movesWithToolbarGalleryAndGesturesUpToEitherEnd() throws Exception {
		open(0, "articleShowSource", "false");
		assertEquals("Feed Reader", detail.getTitle().toString());
		// On the first item, up shows a toast and leaves the item in place.
		click(R.id.feeditem_toolbar_up);
		assertEquals(detail.getString(R.string.no_previous_article), ShadowToast.getTextOfLatestToast());
		assertEquals("A1", text(R.id.feeditem_details_title));
		click(R.id.feeditem_toolbar_down);
		assertEquals("B1", text(R.id.feeditem_details_title));
		Gallery gallery = (Gallery) detail.findViewById(R.id.feeditem_details_gallery);
		// Gallery positions follow the All tab order A1, B1, A2, B2, A3, so position 3 is B2.
		gallery.performItemClick(null, 3, 3);
		Fixture.idle();
		assertEquals("B2", text(R.id.feeditem_details_title));
		// A left-to-right swipe moves back one item (B2 to A2); right-to-left moves forward.
		detail.onGesturePerformed(null, swipe(100, 300));
		Fixture.idle();
		assertEquals("A2", text(R.id.feeditem_details_title));
		// Both forward swipes run before one idle, and the result A3 is two steps on from A2, so
		// each swipe counts.
		detail.onGesturePerformed(null, swipe(300, 100));
		detail.onGesturePerformed(null, swipe(300, 100));
		Fixture.idle();
		assertEquals("A3", text(R.id.feeditem_details_title));
		click(R.id.feeditem_toolbar_down);
		assertEquals(detail.getString(R.string.no_next_article), ShadowToast.getTextOfLatestToast());
		assertEquals("A3", text(R.id.feeditem_details_title));
	}

	@Test
	public void onlyTheNewestOfTwoQuickLoadsShows() throws Exception {
		open(0);
		List<Runnable> queued = new ArrayList<Runnable>();
		// Load tasks are captured instead of run, so the two down taps start two loads (for B1,
		// then A2) before either finishes.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		click(R.id.feeditem_toolbar_down);
		click(R.id.feeditem_toolbar_down);
		// Running the captured loads in start order means B1's older result finishes first; the
		// asserts show it does not replace A2.
		for (Runnable load : queued) {
			load.run();
		}
		Fixture.idle();
		assertEquals("A2", text(R.id.feeditem_details_title));
		assertEquals("Text of A2", text(R.id.feeditem_details_description_txt).trim());
	}

	@Test
	public void starsAndDeletes() throws Exception {
		// Index 4 on the All tab is A3, the last item.
		open(4);
		click(R.id.feeditem_toolbar_star);
		assertTrue(app.dataManager.getAllItems().get(4).getIsStar());
		assertEquals(R.drawable.onebit_star_on, shadowOf(((ImageView) detail.findViewById(R.id.feeditem_toolbar_star)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.star_yellow, shadowOf(((ImageView) detail.findViewById(R.id.feeditem_status_star)).getDrawable()).getCreatedFromResId());
		menu(R.id.feeditem_detail_option_menu_togglestar);
		assertFalse(app.dataManager.getAllItems().get(4).getIsStar());

		// Deleting the last item shows the one before it, B2, which then becomes last, as the next
		// down tap's toast shows.
		click(R.id.feeditem_toolbar_delete);
		assertEquals("B2", text(R.id.feeditem_details_title));
		click(R.id.feeditem_toolbar_down);
		assertEquals(detail.getString(R.string.no_next_article), ShadowToast.getTextOfLatestToast());
		// Deleting B2 from the menu shows A2 and leaves three items.
		menu(R.id.feeditem_detail_option_menu_delete);
		assertEquals("A2", text(R.id.feeditem_details_title));
		assertEquals(3, app.dataManager.getAllItems().size());
		// Deleting the remaining three items finishes the screen.
		for (int i = 0; i < 3; i++) {
			click(R.id.feeditem_toolbar_delete);
		}
		assertTrue(detail.isFinishing());
		assertTrue(app.dataManager.getAllItems().isEmpty());
	}

	@Test
	public void sharesOpensAndPlays() throws Exception {
		open(0);
		// The share action may be wrapped in a chooser; sent() unwraps it to the inner ACTION_SEND
		// intent.
		click(R.id.feeditem_toolbar_share);
		Intent share = sent();
		assertEquals(Intent.ACTION_SEND + " text/plain A1 " + Fixture.LINK + "A1", share.getAction() + " " + share.getType() + " "
				+ share.getStringExtra(Intent.EXTRA_SUBJECT) + " " + share.getStringExtra(Intent.EXTRA_TEXT));
		menu(R.id.feeditem_detail_option_menu_sharelink);
		assertEquals(Fixture.LINK + "A1", sent().getStringExtra(Intent.EXTRA_TEXT));
		menu(R.id.feeditem_detail_option_menu_sharearticle);
		share = sent();
		assertEquals("text/html", share.getType());
		assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Text of A1"));
		// Ways 0, 1 and 2 are the toolbar open button, a tap on the title and the open menu entry;
		// each must send the same ACTION_VIEW for the item's link.
		for (int way = 0; way < 3; way++) {
			if (way == 2) {
				menu(R.id.feeditem_detail_option_menu_open);
			} else {
				click(way == 0 ? R.id.feeditem_toolbar_open : R.id.feeditem_details_title);
			}
			Intent view = sent();
			assertEquals(Intent.ACTION_VIEW + " " + Fixture.LINK + "A1", view.getAction() + " " + view.getDataString());
		}
		// Playing the podcast sends ACTION_VIEW with the enclosure URL as data and its MIME type.
		click(R.id.feeditem_details_podcast_play);
		Intent play = sent();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:9/a1.mp3 audio/mpeg", play.getAction() + " " + play.getDataString() + " " + play.getType());

		// The link is cleared on the app's item list itself, and the next two open attempts show
		// that the screen reads the link from there.
		app.feedItems.get(0).setLink(null);
		click(R.id.feeditem_toolbar_open);
		menu(R.id.feeditem_detail_option_menu_open);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertEquals(detail.getString(R.string.link_unavailable), ShadowToast.getTextOfLatestToast());
		// Two toasts in the whole test, one per failed open, so none of the earlier steps showed a
		// toast.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void galleryFollowsTapsAndScrollsUnlessTheConfigFixesIt() throws Exception {
		open(0);
		View gallery = detail.findViewById(R.id.feeditem_details_gallery);
		// A tap on the description hides the gallery; a tap on the time line shows it again.
		click(R.id.feeditem_details_description_txt);
		assertEquals(View.GONE, gallery.getVisibility());
		click(R.id.feeditem_details_time);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		View scroll = detail.findViewById(R.id.feeditem_details_scrollview);
		TextView description = (TextView) detail.findViewById(R.id.feeditem_details_description_txt);
		// 400 NUL characters, each replaced by "line\n", give 400 lines, taller than the 400 px
		// viewport, so the scroll view can scroll.
		description.setText(new String(new char[400]).replace("\0", "line\n"));
		// Measuring and laying out at 320x400 is needed before scrollTo has any content height to
		// move over.
		scroll.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 320, 400);
		scroll.scrollTo(0, 100);
		assertEquals(View.GONE, gallery.getVisibility());
		// The child's bottom minus the 400 px viewport is the largest scroll offset; reaching it
		// shows the gallery again.
		scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getBottom() - 400);
		assertEquals(View.VISIBLE, gallery.getVisibility());

		// With galleryNavigator set to HIDDEN, taps never show the gallery; with VISIBLE, a tap
		// does not hide it.
		open(0, "galleryNavigator", "HIDDEN");
		click(R.id.feeditem_details_description_txt);
		click(R.id.feeditem_details_description_txt);
		assertEquals(View.GONE, detail.findViewById(R.id.feeditem_details_gallery).getVisibility());
		open(0, "galleryNavigator", "VISIBLE");
		click(R.id.feeditem_details_description_txt);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.feeditem_details_gallery).getVisibility());
	}

	@Test
	public void adsFillTheirSlotsOnlyWhenOnlineAndEnabled() throws Exception {
		// "true false true" lists the header, inline and footer slots in that order; see slots().
		open(0, "showAd", "true", "adLocation", "HEADER+FOOTER");
		assertEquals("true false true", slots());
		open(0, "showAd", "true", "adLocation", "INLINE");
		assertEquals("false true false", slots());
		// Clearing the active network and moving to the next item reloads the slots with no ad in
		// any of them.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(R.id.feeditem_toolbar_down);
		assertEquals("false false false", slots());
		open(0, "showAd", "false", "adLocation", "INLINE");
		assertEquals("false false false", slots());
	}

	/**
	 * Whether the header, inline and footer slots each show an ad.
	 */
	private String slots() {
		// Each slot counts as showing an ad when it holds exactly one child and that child is an
		// AdView; the check also requires the slot to be visible exactly when it has one.
		String shown = "";
		for (int id : new int[] { R.id.feeditem_details_admob_header, R.id.feeditem_details_admob_inline, R.id.feeditem_details_admob_footer }) {
			ViewGroup slot = (ViewGroup) detail.findViewById(id);
			boolean ad = slot.getChildCount() == 1 && slot.getChildAt(0) instanceof AdView;
			assertEquals(ad, slot.getVisibility() == View.VISIBLE);
			shown += (shown.isEmpty() ? "" : " ") + ad;
		}
		return shown;
	}

	@Test
	public void unknownItemClosesTheScreen() throws Exception {
		open(0);
		// Item id 999 is not in the seeded data, so the screen finishes itself during setup.
		Intent intent = new Intent(app, FeedItemDetailActivity.class).putExtra("feeditemid", 999);
		assertTrue(Robolectric.buildActivity(FeedItemDetailActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void webScreenShowsTheDescription() throws Exception {
		Fixture.configure();
		// WebActivity wraps the description extra in html and body tags and loads it with
		// loadDataWithBaseURL.
		Activity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("description", "<b>Hi</b>")).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webactivity_webview);
		assertEquals("<html><body><b>Hi</b></body></html>", shadowOf(view).getLastLoadDataWithBaseURL().data);
	}
}
