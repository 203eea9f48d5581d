/*
 * Builds a screen with a heart icon on the left of the title bar and four buttons, each wired in
 * onCreate to one of the listener fields. Each listener is constructed with the activity.
 */
package com.wellaren.mobile.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.wellaren.mobile.base.activity.BaseActivity;
import com.polaroid.passion.android.R;

public class HelpUsActivity extends BaseActivity {
 /**
  * Listeners are created once per activity instance, when its fields are initialized.
  */
 private View.OnClickListener rateUsListener = new RateUsClickListener(this);

 private View.OnClickListener getEliteListener = new GetEliteClickListener(this);

 private View.OnClickListener emailUsListener = new ShareUsClickListener(this);

 private View.OnClickListener shareUsListener = new ShareAppClickListener(this);

 @Override
 protected void onCreate(Bundle savedInstanceState) {
 Log.d("wellaren", "About -> onCreate()");
 super.onCreate(savedInstanceState);
 Window w = getWindow();
// The left-icon feature must be requested before setContentView, and its drawable can only be set
// after.
w.requestFeature(Window.FEATURE_LEFT_ICON);
setContentView(R.layout.helpus);
w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
               R.drawable.heart);

 setTitle(getResources().getString(R.string.help_us));
 
// set the OnClickListener for each button
      
 Button rateUsButton = (Button) findViewById(R.id.helpus_rateus);
rateUsButton.setOnClickListener(rateUsListener);
 
 Button getEliteButton = (Button) findViewById(R.id.helpus_getelite);
 getEliteButton.setOnClickListener(this.getEliteListener);
 
 Button emailUsButton = (Button) findViewById(R.id.helpus_emailus);
 emailUsButton.setOnClickListener(this.emailUsListener);
 
 Button shareUsButton = (Button) findViewById(R.id.helpus_shareus);
 shareUsButton.setOnClickListener(this.shareUsListener);
 

 }

}
