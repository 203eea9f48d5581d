/*
 * Adapter for a gallery over the application's shared feed item list. Each row shows the item's
 * title, styled by read state, and an 80 by 80 thumbnail. Views are inflated once and then
 * recycled. The thumbnail is looked up in the thumbnail cache first, then in the general image
 * cache, and a one-pixel placeholder is shown when nothing loads.
 */
package com.wellaren.mobile.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.manager.ImageCache;
import com.polaroid.passion.android.R;

public final class FeedItemGalleryAdapter extends BaseAdapter {
	private FeedItemDetailActivity activity;
	private ApplicationContext appContext;

	public FeedItemGalleryAdapter(FeedItemDetailActivity activity, ApplicationContext appContext) {
		this.activity = activity;
		this.appContext = appContext;
	}

	@Override
	public final int getCount() {
		// The count follows the shared list live, so after the list changes callers must call
		// notifyDataSetChanged, as FeedItemLoadTask does.
		return appContext.feedItems.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the FeedItem. Code that needs the item reads
		// appContext.feedItems directly.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is supplied for reuse. Every later branch sets both
		// the text and the image, so a reused row never keeps the previous item's title or
		// picture.
		if (convertView == null)
			convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.feeditem_gallery_item, null);
		FeedItem feedItem = appContext.feedItems.get(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.galleryimageitem_image);
		TextView titleView = (TextView) convertView.findViewById(R.id.galleryimageitem_title);
		int skipImageDimension = appContext.appConfig.getSkipImageDimension();
		titleView.setText(feedItem.getTitle());
		// Only the title view is styled here; the other style targets are passed as null.
		appContext.themeManager.applyFeedItemStyle(feedItem.getIsRead(), null, null, null, null, null, titleView);
		if ((feedItem.getThumbnail() != null)) {
			ImageCache cache = appContext.thumbnailCache;
			// The thumbnail key is checked in the thumbnail cache first. If it is absent there,
			// the image cache is used instead.
			if (!cache.exists(feedItem.getThumbnail()))
				cache = appContext.imageCache;
			Bitmap bitmap = cache.loadBitmap(feedItem.getThumbnail(), 80, 80, skipImageDimension);
			// Covers both a key that is in neither cache and a bitmap that fails to decode.
			if (bitmap == null) {
				imageView.setImageResource(R.drawable.pixel);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			imageView.setImageResource(R.drawable.pixel);
		}
		return convertView;
	}
}
