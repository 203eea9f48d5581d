package com.wellaren.mobile.activity;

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

	public FeedItemGalleryAdapter(FeedItemDetailActivity paramFeedItemDetailActivity, ApplicationContext paramContext) {
		activity = paramFeedItemDetailActivity;
		this.appContext = paramContext;
	}

	@Override
	public final int getCount() {
		return appContext.feedItems.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return paramInt;
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		if (paramView == null)
			paramView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.feeditem_gallery_item, null);
		FeedItem localFeedItem = (FeedItem) appContext.feedItems.get(paramInt);
		ImageView localImageView = (ImageView) paramView.findViewById(R.id.galleryimageitem_image);
		TextView localTextView = (TextView) paramView.findViewById(R.id.galleryimageitem_title);
		int textSize = appContext.appConfig.getSkipImageDimension();
		localTextView.setText(localFeedItem.getTitle());
		appContext.themeManager.applyFeedItemStyle(localFeedItem.getIsRead(), null, null, null, null, null, localTextView);
		if ((localFeedItem.getThumbnail() != null)) {
			ImageCache localCache = appContext.thumbnailCache;
			if (!localCache.exists(localFeedItem.getThumbnail()))
				localCache = appContext.imageCache;
			Bitmap localBitmap = localCache.loadBitmap(localFeedItem.getThumbnail(), 80, 80, textSize);
			if (localBitmap == null) {
				localImageView.setImageResource(R.drawable.pixel);
			} else {
				localImageView.setImageBitmap(localBitmap);
			}
		} else {
			localImageView.setImageResource(R.drawable.pixel);
		}
		return paramView;
	}
}
