/*
 * Plain activity that logs a debug line when it is created and shows the license layout.
 */
package com.wellaren.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.polaroid.passion.android.R;

public class LicenseActivity extends Activity{
    @Override
     protected void onCreate(Bundle savedInstanceState) {
     Log.d("wellaren", "License -> onCreate()");
     super.onCreate(savedInstanceState);
     setContentView(R.layout.license);
}
}
