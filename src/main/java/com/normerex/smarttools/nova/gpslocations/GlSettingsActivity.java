/*
 * Full-screen settings screen with three pairs of choice buttons for units, date format and time
 * format. Their selected state mirrors the GpsMapSettings singleton. Clicks are handled by
 * listener objects built from a number and this activity. refreshSelection copies the singleton's
 * fields into the buttons. onPause writes those fields to the "GPSLocations" shared preferences.
 * btnTell_Click opens a share chooser with a plain-text message.
 */
package com.normerex.smarttools.nova.gpslocations;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;

import app.listeners.ActionMenuClickListener;
import app.listeners.ShareClickListener;
import app.listeners.SaveClickListener;
import app.listeners.RefreshClickListener;
import app.listeners.MultiActionClickListener;
import app.listeners.SecondaryClickListener;
import app.listeners.DialogActionClickListener;

import app.display.StyledTypefaceSpan;

import gpsmap.GpsMapSettings;

public class GlSettingsActivity extends AppCompatActivity {
	public static final int defaultFlag = 0;

	public TextView metricButton;
	public TextView imperialButton;
	public TextView dateFormat1Button;
	public TextView dateFormat2Button;
	public TextView timeFormat24Button;
	public TextView timeFormat12Button;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView; requesting a window feature after content is set throws
		// an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow(); 
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN
         );
                
		setContentView(R.layout.gl_activity_settings);
		
		metricButton = (TextView) findViewById(R.id.btnMetric);
		imperialButton = (TextView) findViewById(R.id.btnImperial);
		dateFormat1Button = (TextView) findViewById(R.id.btnDateFormat1);
		dateFormat2Button = (TextView) findViewById(R.id.btnDateFormat2);
		timeFormat24Button = (TextView) findViewById(R.id.btnTimeFormat24);
		timeFormat12Button = (TextView) findViewById(R.id.btnTimeFormat12);

		findViewById(R.id.btnBack).setOnClickListener(new ActionMenuClickListener(2, this));
		metricButton.setOnClickListener(new ShareClickListener(2, this));
		imperialButton.setOnClickListener(new SaveClickListener(2, this));
		dateFormat1Button.setOnClickListener(new RefreshClickListener(2, this));
		dateFormat2Button.setOnClickListener(new MultiActionClickListener(3, this));
		timeFormat24Button.setOnClickListener(new SecondaryClickListener(3, this));
		timeFormat12Button.setOnClickListener(new DialogActionClickListener(3, this));
		// Sets the initial selection from the singleton before the text is restyled.
		refreshSelection();
		SpannableString spString1 = new SpannableString(dateFormat1Button.getText());
		// Applies the msyi font to the last 10 characters of the label; the label must be at least
		// that long or setSpan throws. The other labels use 10, 8 and 7.
		spString1.setSpan(new StyledTypefaceSpan(ResourcesCompat.getFont(this, R.font.msyi)), spString1.length() - 10, spString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dateFormat1Button.setText(spString1);
		SpannableString spString2 = new SpannableString(dateFormat2Button.getText());
		spString2.setSpan(new StyledTypefaceSpan(ResourcesCompat.getFont(this, R.font.msyi)), spString2.length() - 10, spString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dateFormat2Button.setText(spString2);
		SpannableString spString3 = new SpannableString(timeFormat24Button.getText());
		spString3.setSpan(new StyledTypefaceSpan(ResourcesCompat.getFont(this, R.font.msyi)), spString3.length() - 8, spString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		timeFormat24Button.setText(spString3);
		SpannableString spString4 = new SpannableString(timeFormat12Button.getText());
		spString4.setSpan(new StyledTypefaceSpan(ResourcesCompat.getFont(this, R.font.msyi)), spString4.length() - 7, spString4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		timeFormat12Button.setText(spString4);

	}
	
	public final void refreshSelection() {
		// Each pair is mutually exclusive; a dateFormatType or timeFormatType other than 0 or 1
		// leaves both buttons of that pair unselected.
		metricButton.setSelected(GpsMapSettings.getInstance().isMetric);
		imperialButton.setSelected(!GpsMapSettings.getInstance().isMetric);
		dateFormat1Button.setSelected(GpsMapSettings.getInstance().dateFormatType == 0);
		dateFormat2Button.setSelected(GpsMapSettings.getInstance().dateFormatType == 1);
		timeFormat24Button.setSelected(GpsMapSettings.getInstance().timeFormatType == 0);
		timeFormat12Button.setSelected(GpsMapSettings.getInstance().timeFormatType == 1);
	}

	@Override
	public final void onPause() {
		super.onPause();
		
		GpsMapSettings settings = GpsMapSettings.getInstance();
		// Mode 0 is MODE_PRIVATE; apply commits in memory at once and writes to disk
		// asynchronously, so saving on every pause does not block the UI.
		SharedPreferences.Editor editor = NVApplication.instance.getSharedPreferences("GPSLocations", 0).edit();
		editor.putBoolean("isMetric", settings.isMetric);
		editor.putInt("dateFormatType", settings.dateFormatType);
		editor.putInt("timeFormatType", settings.timeFormatType);
		editor.apply();
	}

	/**
	 * Public with a single View parameter, the signature that an android:onClick attribute in a
	 * layout requires.
	 */
	public void btnTell_Click(View view) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Hey! I found great app. I think you'll enjoy it!\n\nhttps://play.google.com/store/apps/details?id=com.normerex.smarttools.nova";
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "GPS Location All Data"));
	}
}
