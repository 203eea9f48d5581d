/*
 * Loads one article for the detail screen in three phases. First, on the UI thread, it shows the
 * loading state, picks the item at the activity's currentIndex, clears the old description and
 * binds the header. In the background it marks the item read and, unless skipRefresh is set, loads
 * its description. Afterwards it shows that description, notifies the gallery so the read styling
 * updates, and hides the loading state. Each phase logs and absorbs its own exceptions.
 */
package com.wellaren.mobile.activity;

import android.os.AsyncTask;
import android.widget.TextView;

import com.wellaren.mobile.log.ErrorLogger;
import com.polaroid.passion.android.R;

final class FeedItemLoadTask extends AsyncTask {
	private FeedItemDetailActivity activity;
	private boolean wasUnread = false;
	/**
	 * When true, the task only marks the item read and toggles the loading indicator; the
	 * description is neither loaded nor shown.
	 */
	public boolean skipRefresh = false;
	
	FeedItemLoadTask(FeedItemDetailActivity activity) {
		super();
		this.activity = activity;
	}

    private TaskResult loadItem() {
		try {		
			wasUnread = FeedItemDetailActivity.markAsRead(activity);
			if (!skipRefresh) {
				FeedItemDetailActivity.loadDescription(activity);
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
    	// Always null; the result carries no data.
    	return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
    	return loadItem();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
		try {
			if (!skipRefresh) {
				FeedItemDetailActivity.showDescription(activity);
				activity.galleryAdapter.notifyDataSetChanged();
			}
			// Sits outside the skipRefresh check, so the indicator started in onPreExecute is
			// cleared in both modes unless an earlier step throws.
			FeedItemDetailActivity.hideLoading(activity);
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
		try {
			FeedItemDetailActivity.showLoading(activity);
			// The item is chosen before the background work starts, so markAsRead and
			// loadDescription act on the index as it stood when the task was executed.
			activity.feedItem = activity.appContext.feedItems.get(activity.currentIndex);			
			TextView descTextView = (TextView)activity.findViewById(R.id.feeditem_details_description_txt);
			descTextView.setText("");	
			FeedItemDetailActivity.bindItemHeader(activity);
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
    }
}
