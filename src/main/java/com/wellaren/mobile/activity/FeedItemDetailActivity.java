/*
 * Shows the details of one feed item: a header with title, author, time, enclosure info and star
 * state, an HTML description, ad slots, a gallery navigator, a toolbar and an options menu.
 * onCreate finds the item by the "feeditemid" extra in appContext.feedItems, wires the listeners
 * and calls loadDetails. Gestures and the next/previous methods move currentIndex within the list
 * bounds, then reselect the gallery, scroll to top, reload and refresh the ads. The static helpers
 * take the activity as an argument and work on its shared fields; loadDescription fills
 * description and showDescription consumes it, so it must run after. loadingCount pairs
 * showLoading and hideLoading calls so the progress indicator stays up until every load has
 * finished.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.mobile.base.activity.BaseActivity;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.image.CachedImageGetter;
import com.wellaren.mobile.log.TimeUtils;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.manager.NetworkType;
import com.wellaren.mobile.view.scrollview.ObservableScrollView;
import com.wellaren.mobile.view.scrollview.OnScrollViewListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.polaroid.passion.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Detail screen for one feed item; currentIndex is its position in appContext.feedItems and
 * drives next/previous and the gallery selection.
 */
public class FeedItemDetailActivity extends BaseActivity implements
OnGesturePerformedListener, OnScrollViewListener {
/**
 * Position of feedItem in appContext.feedItems; the next/previous methods clamp it to 0..size-1,
 * and selectGalleryItem uses it as the gallery selection.
 */
int currentIndex;
/**
 * Stays null when onCreate finds no item with the requested id, and in that case the activity
 * finishes.
 */
FeedItem feedItem;
/**
 * Holds the rendered text from loadDescription until showDescription puts it in the view and sets
 * this back to null.
 */
Spanned description;
FeedItemGalleryAdapter galleryAdapter;
/**
 * Screen width in pixels, set in onCreate and onConfigurationChanged; loadDescription subtracts
 * 12dp from it before passing it to the image getter.
 */
int displayWidth;
 /**
  * Scroll-driven wish for the gallery; updateGalleryVisibility applies it only when the configured
  * navigator is neither HIDDEN nor VISIBLE.
  */
 boolean showGallery = true;
 /**
  * Read state captured by markAsRead before it marks the item read; showDescription passes it to
  * the theme manager to style the views.
  */
 boolean isRead = true;
 
 private OnClickListener podcastPlayListener = new EnclosureClickListener(this);
 
 private OnClickListener descriptionListener = new ToggleClickListener(this);
 
 private OnClickListener titleListener = new ItemActionClickListener(this);
 
 private OnClickListener upListener = new ActionClickListener(this);
 
 
 private OnClickListener shareListener = new ShareItemClickListener(this);
 
 private OnClickListener starListener = new ItemClickListener(this);
 
 private OnClickListener openListener = new RefreshClickListener(this);
 
 private OnClickListener downListener = new FeedItemActionListener(this);
 
 private OnClickListener deleteListener = new FeedItemClickListener(this);

/**
 * The subject is the title and the text is the link; any exception, including one from a null
 * link, is logged rather than thrown.
 */
static void shareLink(FeedItemDetailActivity activity) {
try {
FeedItem item = activity.feedItem;
Intent intent = new Intent(Intent.ACTION_SEND);
intent.setType("text/plain");
intent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
intent.putExtra(Intent.EXTRA_TEXT, item.getLink().toString());
activity.startActivity(Intent.createChooser(intent,
activity.getString(R.string.app_name)));
} catch (Exception ex) {
ErrorLogger.logException(ex);
}
}
 
final void scrollToTop() {

final ObservableScrollView scrollview = (ObservableScrollView) findViewById(R.id.feeditem_details_scrollview);
// The runnable is posted to the scroll view's queue rather than run now, so it runs after the work
// already queued there.
scrollview.post(new ScrollToTopRunnable(FeedItemDetailActivity.this, scrollview));

}

private long feedItemId;
/**
 * The most recently started load task, kept so the next loadDetails call can flag it before
 * replacing it.
 */
private FeedItemLoadTask detailsLoadTask;
/**
 * Number of unmatched showLoading calls; hideLoading hides the indicator when this reaches zero or
 * less.
 */
int loadingCount = 0;
private GestureLibrary gestureLibrary;

/**
 * Synchronized so two calls cannot both read and replace detailsLoadTask at once; the old task is
 * only flagged, not cancelled.
 */
final synchronized void loadDetails() {
try {
// Tell a still running load task to skip its refresh
if (detailsLoadTask != null) {
detailsLoadTask.skipRefresh = true;
}
detailsLoadTask = new FeedItemLoadTask(this);
detailsLoadTask.execute();
} catch (Exception e) {
ErrorLogger.logException(e);
}
}

final void updateGalleryVisibility() {

Gallery galleryView = (Gallery) findViewById(R.id.feeditem_details_gallery);

// HIDDEN or VISIBLE fixes the gallery whatever the scroll position; any other value lets
// showGallery decide.
if (appContext.appConfig.getGalleryNavigator().equals("HIDDEN")) {
galleryView.setVisibility(View.GONE);
return;
} else if (appContext.appConfig.getGalleryNavigator().equals("VISIBLE")) {
galleryView.setVisibility(View.VISIBLE);
return;
}



// Returns early when the view already matches showGallery. A view that is INVISIBLE fails both
// tests and so is always set explicitly.
if (galleryView.getVisibility() == View.VISIBLE && this.showGallery
|| galleryView.getVisibility() == View.GONE && !this.showGallery)
return;

if (this.showGallery) {

galleryView.setVisibility(View.VISIBLE);

} else {

galleryView.setVisibility(View.GONE);

}
}

final void selectGalleryItem() {

Gallery galleryView = (Gallery) findViewById(R.id.feeditem_details_gallery);
// Passing false jumps to the item without animating.
galleryView.setSelection(currentIndex, false);
}

final void updateAdViews() {

NetworkType networkType = appContext.connectivityManager
.getNetworkType();

// Ads are placed only when enabled in config and the network is Wifi or Mobile; otherwise all
// three containers are emptied and hidden.
if (appContext.appConfig.isShowAd()
&& (networkType == NetworkType.Wifi || networkType == NetworkType.Mobile)) {

// Each slot (footer, inline, header) is decided separately by whether the location string names
// it. For example, "HEADER+FOOTER" fills the footer and header and hides the inline slot.
if (appContext.appConfig.getAdLocation().equals("FOOTER")
|| appContext.appConfig.getAdLocation()
.equals("HEADER+FOOTER")
|| appContext.appConfig.getAdLocation()
.equals("INLINE+FOOTER")) {
ViewGroup adLayout = (ViewGroup) findViewById(R.id.feeditem_details_admob_footer);
// Clearing first means a repeat call, such as one made on each article change, replaces the ad
// view instead of adding a second one.
adLayout.removeAllViews();
adLayout.setVisibility(View.VISIBLE);
AdView adView = new AdView(this, AdSize.a,
appContext.appConfig.getAdmobPublisherId());
adLayout.addView(adView);

// Initiate a generic request to load it with an ad

adView.loadAd(new AdRequest());
} else {
ViewGroup adLayout = (ViewGroup) findViewById(R.id.feeditem_details_admob_footer);
adLayout.removeAllViews();
adLayout.setVisibility(View.GONE);
}

if (appContext.appConfig.getAdLocation().equals("INLINE")
|| appContext.appConfig.getAdLocation()
.equals("INLINE+FOOTER")) {
ViewGroup adLayout = (ViewGroup) findViewById(R.id.feeditem_details_admob_inline);
adLayout.removeAllViews();
adLayout.setVisibility(View.VISIBLE);
AdView adView = new AdView(this, AdSize.a,
appContext.appConfig.getAdmobPublisherId());
adLayout.addView(adView);

// Initiate a generic request to load it with an ad

adView.loadAd(new AdRequest());
} else {
ViewGroup adLayout = (ViewGroup) findViewById(R.id.feeditem_details_admob_inline);
adLayout.removeAllViews();
adLayout.setVisibility(View.GONE);
}

if (appContext.appConfig.getAdLocation().equals("HEADER")
|| appContext.appConfig.getAdLocation()
.equals("HEADER+FOOTER")) {
ViewGroup adLayout = (ViewGroup) findViewById(R.id.feeditem_details_admob_header);
adLayout.removeAllViews();
adLayout.setVisibility(View.VISIBLE);
AdView adView = new AdView(this, AdSize.a,
appContext.appConfig.getAdmobPublisherId());
adLayout.addView(adView);

// Initiate a generic request to load it with an ad

adView.loadAd(new AdRequest());
} else {
ViewGroup adLayout = (ViewGroup) findViewById(R.id.feeditem_details_admob_header);
adLayout.removeAllViews();
adLayout.setVisibility(View.GONE);
}

} else {
ViewGroup adLayout = (ViewGroup) findViewById(R.id.feeditem_details_admob_footer);
adLayout.removeAllViews();
adLayout.setVisibility(View.GONE);
ViewGroup adLayout1 = (ViewGroup) findViewById(R.id.feeditem_details_admob_inline);
adLayout1.removeAllViews();
adLayout1.setVisibility(View.GONE);
ViewGroup adLayout2 = (ViewGroup) findViewById(R.id.feeditem_details_admob_header);
adLayout2.removeAllViews();
adLayout2.setVisibility(View.GONE);
}
}
final void showNextArticle() {

// Example: with 5 items at index 4, the increment gives 5, which is clamped back to 4; a toast is
// shown and nothing reloads.
currentIndex++;

if (currentIndex >= appContext.feedItems.size()) {
currentIndex = appContext.feedItems.size() - 1;
Toast.makeText(appContext, getString(R.string.no_next_article),
Toast.LENGTH_SHORT).show();
} else {
selectGalleryItem();
scrollToTop();
this.loadDetails();
updateAdViews();
}

}

final void showPreviousArticle() {

// Example: at index 0, the decrement gives -1, which is reset to 0; only the toast appears.
currentIndex--;
if (currentIndex < 0) {
currentIndex = 0;
Toast.makeText(appContext, getString(R.string.no_previous_article),
Toast.LENGTH_SHORT).show();
} else {
selectGalleryItem();
scrollToTop();
this.loadDetails();
updateAdViews();
}

}

/**
 * Each call needs a matching hideLoading, or the indicator stays visible.
 */
static void showLoading(FeedItemDetailActivity activity) {
activity.loadingCount++;
activity.setProgressBarIndeterminateVisibility(true);
}

static void bindItemHeader(FeedItemDetailActivity activity) {
TextView titleView = (TextView) activity.findViewById(R.id.feeditem_details_title);
TextView subTitleView = (TextView) activity.findViewById(R.id.feeditem_details_subtitle);
TextView timeView = (TextView) activity.findViewById(R.id.feeditem_details_time);
ImageButton podcastButton = (ImageButton) activity.findViewById(R.id.feeditem_details_podcast_play);
ImageView starStatusView = (ImageView) activity.findViewById(R.id.feeditem_status_star);
ImageButton starButton = (ImageButton) activity.findViewById(R.id.feeditem_toolbar_star);
TextView podcastTextView = (TextView) activity.findViewById(R.id.feeditem_details_podcasttext);
TextView descriptionView = (TextView) activity.findViewById(R.id.feeditem_details_description_txt);
TextView linkView = (TextView) activity.findViewById(R.id.feeditem_details_link);
ObservableScrollView scrollView = (ObservableScrollView) activity.findViewById(R.id.feeditem_details_scrollview);
// The play button, and later the enclosure info text, appear only when the item has an enclosure
// link.
if (activity.feedItem.getEnclosureLink() != null) {
podcastButton.setVisibility(View.VISIBLE);
} else {
podcastButton.setVisibility(View.GONE);
}
if (activity.feedItem.getIsStar()) {
starStatusView.setImageResource(R.drawable.star_yellow);
starButton.setImageResource(R.drawable.onebit_star_on);
} else {
starStatusView.setImageResource(R.drawable.star_grey);
starButton.setImageResource(R.drawable.onebit_star_off);
}
titleView.setText(activity.feedItem.getTitle());
// The feed is looked up by id in feedMap; its title becomes the window title only when the
// articleShowSource setting is on.
Feed feed = activity.appContext.feedMap.get(activity.feedItem.getFeed().getFeedId());
if (activity.appContext.appConfig.isArticleShowSource()) {
activity.setTitle(feed.getTitle());
} else {
activity.setTitle(activity.getString(R.string.app_name));
}
// A null or empty author hides the subtitle; otherwise the author is shown upper-cased and
// trimmed.
if (activity.feedItem.getAuthor() != null && activity.feedItem.getAuthor().length() > 0) {
subTitleView.setText(activity.feedItem.getAuthor().toUpperCase().trim());
subTitleView.setVisibility(View.VISIBLE);
} else {
subTitleView.setVisibility(View.GONE);
}
// Shows the absolute date and time, followed by the relative time in parentheses.
timeView.setText(TimeUtils.formatDateTime(activity.appContext, activity.feedItem.getPubDate()) + " ("
+ TimeUtils.formatRelativeTime(activity.appContext, activity.feedItem.getPubDate()) + ")");
if (scrollView.getVisibility() != View.VISIBLE) {
scrollView.setVisibility(View.VISIBLE);
}
if (activity.feedItem.getEnclosureLink() != null) {
// Size example: 1,572,864 bytes / 1,048,576 = 1.5 gives "1.5MB"; 5,242,880 bytes gives 5.0, which
// the "#.#" pattern prints as "5MB".
podcastTextView.setVisibility(View.VISIBLE);
// Enclosure length in bytes shown as megabytes
String size = String.format("%sMB",
new DecimalFormat("#.#").format(activity.feedItem.getEnclosureLength().intValue() / 1048576.0));
String type;
// The type is matched case-insensitively by substring: "audio/mpeg" gives audio, "video/mp4" gives
// video, and anything else or null gives unknown.
if (activity.feedItem.getEnclosureType() != null) {
if (activity.feedItem.getEnclosureType().toLowerCase().contains("audio")) {
type = activity.appContext.getString(R.string.audio);
} else if (activity.feedItem.getEnclosureType().toLowerCase().contains("video")) {
type = activity.appContext.getString(R.string.video);
} else {
type = activity.appContext.getString(R.string.unknown);
}
} else {
type = activity.appContext.getString(R.string.unknown);
}
podcastTextView.setVisibility(View.VISIBLE);
podcastTextView.setText(TimeUtils.formatDuration(activity.feedItem.getEnclosureDuration().intValue())
+ " " + size + " " + type);
} else {
podcastTextView.setVisibility(View.GONE);
}
// Fixed dip sizes are applied on every bind, whatever the layout sets.
titleView.setTypeface(Typeface.DEFAULT_BOLD);
titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
linkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
}

/**
* Marks the current item as read.
* 
* @return true if the item was unread before
*/
static boolean markAsRead(FeedItemDetailActivity activity) {
// Because isRead keeps the state from before this change, an item opened for the first time is
// styled as unread even though it is now marked read.
activity.isRead = activity.feedItem.getIsRead();
boolean changed;
if (!activity.feedItem.getIsRead()) {
activity.feedItem.setIsRead(true);
// The flag is set on the in-memory item and also persisted through dataManager.
activity.appContext.dataManager.setItemRead(activity.feedItem, true);
changed = true;
} else {
changed = false;
}
return changed;
}

static void loadDescription(FeedItemDetailActivity activity) {
// The description is fetched through dataManager only when the item does not already hold it.
if (activity.feedItem.getDescription() == null) {
activity.appContext.dataManager.loadDescription(activity.feedItem);
}
// Example: at density 2.0, 12dp is 24 px, so on a 720 px wide screen the image getter receives
// 696.
int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F,
activity.appContext.getResources().getDisplayMetrics());
activity.description = activity.feedItem.getDescriptionSpanned(new CachedImageGetter(activity.appContext,
activity.appContext.imageCache, activity.displayWidth - padding,
activity.appContext.appConfig.getSkipImageDimension()));
}

static void showDescription(FeedItemDetailActivity activity) {
TextView titleView = (TextView) activity.findViewById(R.id.feeditem_details_title);
TextView subTitleView = (TextView) activity.findViewById(R.id.feeditem_details_subtitle);
TextView timeView = (TextView) activity.findViewById(R.id.feeditem_details_time);
TextView descriptionView = (TextView) activity.findViewById(R.id.feeditem_details_description_txt);
TextView linkView = (TextView) activity.findViewById(R.id.feeditem_details_link);
descriptionView.setText(activity.description);
// Cleared once it is in the view, so the activity no longer keeps the Spanned.
activity.description = null;
descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
// Set after setMovementMethod, which can make the view focusable.
descriptionView.setFocusable(false);
activity.appContext.themeManager.applyFeedItemStyle(activity.isRead, titleView, timeView, descriptionView,
linkView, subTitleView, null);
}

static void hideLoading(FeedItemDetailActivity activity) {
activity.loadingCount--;
// Resets the count to 0 so that extra hide calls cannot leave it negative.
if (activity.loadingCount <= 0) {
activity.setProgressBarIndeterminateVisibility(false);
activity.loadingCount = 0;
}
}

static void openLink(FeedItemDetailActivity activity) {
// A null link gives a toast instead of a view intent.
if (activity.feedItem.getLink() == null) {
Toast.makeText(activity, activity.getString(R.string.link_unavailable), Toast.LENGTH_LONG).show();
return;
}
Intent intent = new Intent(Intent.ACTION_VIEW);
intent.setData(Uri.parse(activity.feedItem.getLink().toString()));
activity.startActivity(intent);
}

/**
* Deletes an item
* 
* @param item
*/
public final void deleteItem(FeedItem item) {
// Null or already-deleted items are ignored, so a repeat tap does not start a second task; the
// flag is set before the task starts.
if (item == null || item.getIsDeleted() == true)
return;
item.setIsDeleted(true);
new DeleteFeedItemTask(FeedItemDetailActivity.this, item).execute();
}

public final void toggleStar(FeedItem item) {
try {
// Any exception while starting the task is logged rather than thrown.
new ToggleStarTask(FeedItemDetailActivity.this, item).execute();
} catch (Exception ex) {
ErrorLogger.logException(ex);
}
}

@Override
public void onConfigurationChanged(Configuration conf) {

// displayWidth is updated before the new load task starts, because loadDescription sizes images
// from it. This task is not stored in detailsLoadTask.
WindowManager w = getWindowManager();
Display d = w.getDefaultDisplay();
@SuppressWarnings("deprecation")
int width = d.getWidth();
displayWidth = width;

new FeedItemLoadTask(this).execute();

super.onConfigurationChanged(conf);
}

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// Android requires window features to be requested before content is set.
requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

// The window title scrolls as a marquee up to 5 times; it is focused because a marquee runs only
// on a focused or selected view.
TextView titleView = (TextView) findViewById(android.R.id.title);
titleView.setEllipsize(TruncateAt.MARQUEE);
titleView.setMarqueeRepeatLimit(5);
titleView.setFocusable(true);
titleView.setFocusableInTouchMode(true);
titleView.requestFocus();

setContentView(R.layout.feeditem_detail);

displayWidth = this.getWindowManager().getDefaultDisplay().getWidth();

try {
Bundle bundle = getIntent().getExtras();
// Extras without "feeditemid" finish the activity; with no extras at all, feedItemId stays 0 and
// the lookup below decides.
if (bundle != null) {

if (bundle.containsKey("feeditemid")) {
feedItemId = bundle.getInt("feeditemid");
}

else {
finish();
}
}
setContentView(R.layout.feeditem_detail);
GestureOverlayView gestureView = (GestureOverlayView) findViewById(R.id.feeditemdetailactivity_gestures);
gestureView.setGestureColor(Color.TRANSPARENT);
gestureView.setUncertainGestureColor(Color.TRANSPARENT);
// The listener is added only when the gesture library loads, so otherwise gestures do nothing.
gestureLibrary = GestureLibraries.fromRawResource(this,
R.raw.gesture_feeditemdetail);
if (gestureLibrary.load()) {
gestureView.addOnGesturePerformedListener(this);
}

// Locates the item in the shared list by id; if absent, the activity closes.
for (FeedItem item : appContext.feedItems) {

if (item.getFeedItemId() == feedItemId) {
feedItem = item;
// indexOf returns the position of the first element equal to the matched item.
currentIndex = appContext.feedItems
.indexOf(item);
break;

}
}
if (feedItem == null) {
finish();
return;
}

ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.feeditem_details_scrollview);
scrollView.setScrollViewListener(this);

// The whole scroll view gets a long-press context menu.
registerForContextMenu(findViewById(R.id.feeditem_details_scrollview));

ImageButton upButton = (ImageButton) findViewById(R.id.feeditem_toolbar_up);
 ImageButton starButton = (ImageButton) findViewById(R.id.feeditem_toolbar_star);
 ImageButton openButton = (ImageButton) findViewById(R.id.feeditem_toolbar_open);
 ImageButton deleteButton = (ImageButton) findViewById(R.id.feeditem_toolbar_delete);
 ImageButton shareButton = (ImageButton) findViewById(R.id.feeditem_toolbar_share);
 ImageButton downButton = (ImageButton) findViewById(R.id.feeditem_toolbar_down);
 upButton.setOnClickListener(upListener);
 shareButton.setOnClickListener(shareListener);
 starButton.setOnClickListener(starListener);
 openButton.setOnClickListener(openListener);
 downButton.setOnClickListener(downListener);
 deleteButton.setOnClickListener(deleteListener);

TextView itemTitleView = (TextView) findViewById(R.id.feeditem_details_title);
TextView subTitleView = (TextView) findViewById(R.id.feeditem_details_subtitle);
TextView descriptionView = (TextView) findViewById(R.id.feeditem_details_description_txt);
TextView timeView = (TextView) findViewById(R.id.feeditem_details_time);


// Title taps have their own listener, while the description, time and subtitle share
// descriptionListener.
itemTitleView.setOnClickListener(titleListener);
descriptionView.setOnClickListener(descriptionListener);
timeView.setOnClickListener(descriptionListener);
subTitleView.setOnClickListener(descriptionListener);

ImageButton podcastView = (ImageButton) findViewById(R.id.feeditem_details_podcast_play);

podcastView.setOnClickListener(this.podcastPlayListener);

updateAdViews();

RelativeLayout padding = (RelativeLayout) findViewById(R.id.feeditem_details_padding);
// Bottom padding of 114dp; for example, at density 1.5 that is 171 px.
padding.setPadding(
0,
0,
0,
(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 114,
appContext.getResources().getDisplayMetrics()));

Gallery galleryView1 = (Gallery) findViewById(R.id.feeditem_details_gallery);
galleryView1.setVisibility(View.VISIBLE);

ViewGroup.LayoutParams galleryParams = galleryView1.getLayoutParams();
// Gallery height of 66dp, converted to pixels with the current display metrics.
galleryParams.height = (int) TypedValue.applyDimension(
TypedValue.COMPLEX_UNIT_DIP, 66, appContext.getResources()
.getDisplayMetrics());
galleryView1.setLayoutParams(galleryParams);

TableLayout toolbarTable = (TableLayout) findViewById(R.id.feeditem_details_toolbar);
ViewGroup.LayoutParams toolbarParams = toolbarTable
.getLayoutParams();

toolbarTable.setLayoutParams(toolbarParams);

toolbarTable.setVisibility(View.VISIBLE);

Gallery galleryView = (Gallery) findViewById(R.id.feeditem_details_gallery);

galleryAdapter = new FeedItemGalleryAdapter(this, appContext);
galleryView.setAdapter(galleryAdapter);
galleryView.setOnItemClickListener(new FeedItemSelectListener(this));

// Selection runs after the adapter is set, so currentIndex refers to an item in the adapter.
loadDetails();
selectGalleryItem();

} catch (Exception e) {
// Any exception during setup closes the screen and is logged.
finish();
ErrorLogger.logException(e);
}

}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
MenuInflater inflater = getMenuInflater();
inflater.inflate(R.menu.feeditem_detail_option_menu, menu);
return true;
}

@Override
public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
try {
// Only the top prediction is used, and only when its score is above 1.0; its name must match an
// entry in the gesture resource.
if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
String action = predictions.get(0).name;

if ("action_next".equals(action)) {
showNextArticle();
} else if ("action_previous".equals(action)) {
showPreviousArticle();
}
}
} catch (Exception ex) {

ErrorLogger.logException(ex);

}
}

@SuppressWarnings("deprecation")
@Override
public boolean onOptionsItemSelected(MenuItem menuItem) {
try {
Intent intent;
switch (menuItem.getItemId()) {

// Same behaviour as openLink: a view intent, or a toast when there is no link.
case R.id.feeditem_detail_option_menu_open:

if (feedItem != null) {
try {

if (feedItem.getLink() != null) {

Intent intent2 = new Intent(Intent.ACTION_VIEW);
intent2.setData(Uri.parse(feedItem.getLink().toString()));
startActivity(intent2);
} else {
Toast.makeText(
FeedItemDetailActivity.this,
getString(R.string.link_unavailable),
Toast.LENGTH_LONG).show();
}

} catch (Exception ex) {
ErrorLogger.logException(ex);

}
}
break;
case R.id.feeditem_detail_option_menu_togglestar:
toggleStar(feedItem);
break;
case R.id.feeditem_detail_option_menu_sharearticle:
try {
intent = new Intent(android.content.Intent.ACTION_SEND);
// Shares the description rendered from HTML; feedItem.getDescription() may still be null if not
// loaded, which lands in the catch.
intent.setType("text/html");

intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
feedItem.getTitle());
intent.putExtra(android.content.Intent.EXTRA_TEXT,
Html.fromHtml(feedItem.getDescription()));
startActivity(Intent.createChooser(intent,
getString(R.string.app_name)));
} catch (Exception ex) {
ErrorLogger.logException(ex);
}
break;
// Same intent as shareLink: a plain-text title and link through a chooser.
case R.id.feeditem_detail_option_menu_sharelink:
try {
intent = new Intent(Intent.ACTION_SEND);
intent.setType("text/plain");
intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
feedItem.getTitle());
intent.putExtra(android.content.Intent.EXTRA_TEXT, feedItem
.getLink().toString());
startActivity(Intent.createChooser(intent,
getString(R.string.app_name)));
} catch (Exception ex) {
ErrorLogger.logException(ex);
}
break;
case R.id.feeditem_detail_option_menu_delete:
this.deleteItem(feedItem);
break;
}
} catch (Exception e) {
ErrorLogger.logException(e);

}

// Returns true for every item, including ids not handled above.
return true;
}

@Override
protected void onPause() {
super.onPause();
}

@Override
public boolean onPrepareOptionsMenu(Menu menu) {
return super.onPrepareOptionsMenu(menu);
}

@Override
protected void onResume() {
super.onResume();

// Closes the screen when there is no item or the shared list is empty.
if (feedItem == null
|| appContext.feedItems == null
|| appContext.feedItems.size() == 0)
finish();

}

@Override
public void onScrollChanged(ObservableScrollView scrollview, int l, int t,
int oldl, int oldt) {

// A negative oldt - t means t grew, that is, the view scrolled down; scrolling up leaves the
// gallery as it is.
if (oldt - t < 0) {
View view = scrollview.getChildAt(scrollview.getChildCount() - 1);

// diff is 0 when the scroll view reached the bottom
int diff = (view.getBottom() - (scrollview.getHeight() + scrollview
.getScrollY()));

// At the bottom the gallery is requested, and anywhere else while scrolling down it is hidden; the
// flag checks skip updates that change nothing.
if (diff == 0) {
if (!showGallery) {
showGallery = true;
updateGalleryVisibility();
}
} else {
if (showGallery) {
showGallery = false;
updateGalleryVisibility();
}
}
}

}
}
