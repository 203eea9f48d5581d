/*
 * Refreshes every stored feed on a background task. For each feed it downloads and parses the
 * document and inserts items whose key is new. It deletes stored items that are flagged deleted
 * and no longer listed, records and downloads the new items' images, makes thumbnails and fetches
 * the favicon. After the loop it purges orphan cache rows, deletes image files that no FileCache
 * row names, and broadcasts service2UiAction. refreshAll raises activeCount and execute lowers it
 * in its finally; stopAll sets a volatile flag that the loop checks before each feed.
 */
package com.wellaren.mobile.manager;

import android.content.Intent;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.ImageUrlExtractor;
import com.wellaren.mobile.log.Md5Hasher;
import com.wellaren.mobile.log.StreamReader;
import com.polaroid.passion.android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches every feed in the background: stores its new items, caches their images, thumbnails and
 * the feed's favicon, purges what is gone, and tells open screens to reload.
 */
public final class RefreshManager implements BackgroundJob {
	private ApplicationContext context;
	/**
	 * Each refreshAll call adds one and each execute removes one in its finally, so overlapping
	 * refreshes are each counted.
	 */
	private AtomicInteger activeCount = new AtomicInteger();
	/**
	 * Volatile so a stop set on one thread is seen by the loop in execute running on the task's
	 * thread.
	 */
	private volatile boolean stopped;

	public RefreshManager(ApplicationContext context) {
		this.context = context;
	}

	public void refreshAll() {
		// Clearing the flag here means an earlier stopAll does not cancel this refresh; it also
		// lifts a stop aimed at a refresh still running.
		stopped = false;
		// Counted before the task starts, so getActiveCount is already nonzero when this method
		// returns.
		activeCount.incrementAndGet();
		new BackgroundTask(this).execute();
	}

	/**
	 * Ends the running refreshes before the next feed each one would fetch.
	 */
	public void stopAll() {
		stopped = true;
	}

	/**
	 * @return refreshes asked for and not yet ended
	 */
	public int getActiveCount() {
		return activeCount.get();
	}

	/**
	 * A failure in one feed is logged and the loop goes on; a failure loading the feed list or
	 * during the cleanup propagates, after the finally has cancelled the progress notification and
	 * lowered the count.
	 */
	public void execute() throws Exception {
		DataManager dataManager = context.dataManager;
		ProgressNotificationManager progress = null;
		try {
			List<Feed> feeds = dataManager.getFeeds();
			progress = new ProgressNotificationManager(context, feeds.size(), context.getString(R.string.app_name));
			// The stop is checked only between feeds; after a stop the purge, file cleanup and
			// broadcast below still run.
			for (int i = 0; i < feeds.size() && !stopped; i++) {
				progress.updateProgress(i, feeds.get(i).getTitle());
				try {
					refreshFeed(dataManager, feeds.get(i));
				} catch (Exception ex) {
					ErrorLogger.logException(ex);
				}
			}
			dataManager.run(new PurgeOrphanCacheCallable(dataManager));
			HashMap<String, FileCache> files = new HashMap<String, FileCache>();
			// Files named by a FileCache row are the ones to keep; the map key is the same md5
			// file name used when the files were saved.
			for (Object obj : dataManager.databaseHelper.getFileCacheDao().queryForAll()) {
				files.put(((FileCache) obj).getFileName(), (FileCache) obj);
			}
			for (ImageCache cache : new ImageCache[] { context.imageCache, context.thumbnailCache }) {
				if (cache.exists("")) {
					cache.deleteFilesNotIn(files);
				}
			}
			context.sendBroadcast(new Intent(context.service2UiAction));
		} finally {
			if (progress != null) {
				progress.cancel();
			}
			activeCount.decrementAndGet();
		}
	}

	private void refreshFeed(DataManager dataManager, Feed feed) throws Exception {
		// The whole body is buffered because it is read twice: once to detect the charset and once
		// to decode the text.
		byte[] data = readAll(context.connectivityManager.download(feed.getLink()).stream);
		String charset = StreamReader.detectCharset(new ByteArrayInputStream(data));
		List<FeedItem> parsed = FeedParser.parse(StreamReader.readStreamToBuilder(new ByteArrayInputStream(data), charset).toString());

		// an item is known by its link, or by its title when it has none
		Set<String> parsedKeys = new HashSet<String>();
		for (FeedItem item : parsed) {
			parsedKeys.add(getKey(item));
		}
		Set<String> storedKeys = new HashSet<String>();
		List<Integer> purged = new ArrayList<Integer>();
		// storedKeys includes items flagged deleted, so a deleted item still listed by the feed is
		// not inserted again.
		for (Object obj : dataManager.databaseHelper.getFeedItemDao().queryForEq(FeedItem.COLUMN_FEED_ID, feed.getFeedId())) {
			FeedItem stored = (FeedItem) obj;
			storedKeys.add(getKey(stored));
			// An item is removed for good only when it is both flagged deleted and missing from
			// the fresh download.
			if (stored.getIsDeleted() && !parsedKeys.contains(getKey(stored))) {
				purged.add(stored.getFeedItemId());
			}
		}
		List<FeedItem> added = new ArrayList<FeedItem>();
		for (FeedItem item : parsed) {
			// Set.add returns false for a key already present, so stored items and repeats within
			// the download are skipped; if a feed lists the same link twice, only the first is
			// inserted.
			if (storedKeys.add(getKey(item))) {
				item.setFeed(feed);
				added.add(item);
				// Moves the feed date forward to its newest new item, ignoring items without a
				// date: feed 10:00 with new items at 09:00 and 11:00 ends at 11:00.
				if (item.getPubDate() != null && (feed.getPubDate() == null || item.getPubDate().after(feed.getPubDate()))) {
					feed.setPubDate(item.getPubDate());
				}
			}
		}
		// The file rows below take each added item's id, so they are built after this insert.
		dataManager.insertFeedItems(added);
		if (!purged.isEmpty()) {
			dataManager.run(new DeleteFeedItemsCallable(dataManager, purged));
		}

		List<FileCache> newFiles = new ArrayList<FileCache>();
		for (FeedItem item : added) {
			for (Object src : ImageUrlExtractor.extractImageUrls(item.getDescription() == null ? "" : item.getDescription())) {
				FileCache file = new FileCache();
				file.setFeedItemId(item.getFeedItemId());
				file.setUrl((String) src);
				// The file name is the md5 of the URL, so the same image URL used by several items
				// maps to one file.
				file.setFileName(Md5Hasher.md5((String) src));
				newFiles.add(file);
			}
		}
		dataManager.run(new CreateFileCachesCallable(dataManager, newFiles));
		saveImages(dataManager, feed, added);

		String favIconUrl = new URL(new URL(feed.getLink()), "/favicon.ico").toString();
		String favIconName = Md5Hasher.md5(favIconUrl);
		try {
			// An icon already cached is not downloaded again; a failure here is only logged and
			// does not stop the feed from being saved.
			if (context.faviconCache.exists(favIconName) || context.faviconCache.saveStream(context.connectivityManager.download(favIconUrl).stream, favIconName)) {
				feed.setFavIconUrlMD5(favIconName);
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
		// Saved after the favicon step so the new pubDate and favicon name are stored together.
		dataManager.databaseHelper.getFeedDao().update(feed);
		dataManager.run(new RefreshFeedStatsCallable(dataManager, feed.getFeedId()));
	}

	/**
	 * Downloads each image of the feed not cached yet, and gives each new item the first of its
	 * images as thumbnail.
	 */
	private void saveImages(DataManager dataManager, Feed feed, List<FeedItem> added) throws Exception {
		// Pending rows from earlier refreshes of this feed are included, so images that failed
		// before are retried.
		List<FileCache> saved = new ArrayList<FileCache>();
		List<Integer> itemIds = new ArrayList<Integer>();
		for (Object obj : dataManager.databaseHelper.getFeedItemDao().queryForEq(FeedItem.COLUMN_FEED_ID, feed.getFeedId())) {
			itemIds.add(((FeedItem) obj).getFeedItemId());
		}
		for (Object obj : dataManager.databaseHelper.getFileCacheDao().queryForEq(FileCache.COLUMN_DOWNLOADED, false)) {
			FileCache file = (FileCache) obj;
			// Rows belonging to other feeds are left for their own refresh.
			if (!itemIds.contains(file.getFeedItemId())) {
				continue;
			}
			try {
				// Image URLs are resolved against the feed link, so relative sources such as
				// "/img/a.png" become absolute.
				if (context.imageCache.exists(file.getFileName())
						|| context.imageCache.saveStream(context.connectivityManager.download(new URL(new URL(feed.getLink()), file.getUrl()).toString()).stream, file.getFileName())) {
					file.setDownloaded(true);
					saved.add(file);
				}
			} catch (Exception ex) {
				ErrorLogger.logException(ex);
			}
		}
		dataManager.run(new UpdateFileCachesCallable(dataManager, saved));

		List<FeedItem> thumbnailed = new ArrayList<FeedItem>();
		// Only new items get thumbnails, from the first saved file with a matching item id in
		// query order.
		for (FeedItem item : added) {
			for (FileCache file : saved) {
				if (file.getFeedItemId() == item.getFeedItemId()) {
					context.thumbnailCache.copyScaledImage(context.imageCache, file.getFileName());
					item.setThumbnail(file.getFileName());
					thumbnailed.add(item);
					break;
				}
			}
		}
		dataManager.run(new UpdateThumbnailsCallable(dataManager, thumbnailed));
	}

	/**
	 * Items with neither a link nor a title share the null key, so only the first of them is
	 * added.
	 */
	private static String getKey(FeedItem item) {
		return item.getLink() != null ? item.getLink() : item.getTitle();
	}

	/**
	 * Reads in 8 KiB chunks until read reports no more bytes, and closes the stream even when
	 * reading fails.
	 */
	private static byte[] readAll(InputStream stream) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int count; (count = stream.read(buffer)) > 0;) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			stream.close();
		}
	}
}
