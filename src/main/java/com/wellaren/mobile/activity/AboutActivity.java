/*
 * Shows an about screen with a left title-bar icon, a title built from the about and app-name
 * strings, and the app version taken from the application context.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.polaroid.passion.android.R;

public class AboutActivity extends Activity {
	
	private ApplicationContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d("wellaren", "About -> onCreate()");

		super.onCreate(savedInstanceState);
		
		final Window window = getWindow();
		// Android requires window features to be requested before setContentView; the icon
		// drawable is set only once the layout is in place.
		window.requestFeature(Window.FEATURE_LEFT_ICON);

		// Display the UI
		setContentView(R.layout.about);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_dialer);
		appContext = (ApplicationContext) getApplicationContext();

		/* Set the title from the app name */
		try
		{
			this.setTitle(String.format(getResources().getString(R.string.about), String.format(getResources().getString(R.string.app_name))));
		}
		catch (Exception ex)
		{
			// Any failure while formatting the title falls back to the plain about string.
			this.setTitle(getResources().getString(R.string.about));
		}

		/* this shows the version on the about screen */
		((TextView) findViewById(R.id.app_version)).setText(appContext.getAppVersion());
	}

}
