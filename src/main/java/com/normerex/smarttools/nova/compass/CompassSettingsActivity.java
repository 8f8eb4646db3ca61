/*
 * A settings screen that shows CompassSettings fields as pairs of selectable buttons and edits
 * them. onCreate binds the buttons and attaches one listener object per choice, each built with
 * this activity. It then calls refreshSelection to mark the current values and sets a different
 * font on the tail of each date and time label. onResume shows the title of the chosen coordinate
 * format and applies keep-screen-on, and onPause saves CompassSettings, so changes made here are
 * stored when the screen leaves the foreground. Other handlers open the coordinate format list or
 * the sensor list, or share a text through the system chooser.
 */
package com.normerex.smarttools.nova.compass;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.compass.CompassSettings;
import app.compass.StyledTypefaceSpan;
import app.listeners.ActionClickListener;
import app.listeners.CropDeleteClickListener;
import app.listeners.IndexedClickListener;
import app.listeners.MapClickListener;
import app.listeners.MediaClickListener;
import app.listeners.NavigationClickListener;
import app.listeners.RetryClickListener;
import app.listeners.ShareClickListener2;
import app.listeners.SubscriptionClickListener;

import com.normerex.smarttools.nova.R;

import fonts.FontLoader;

public class CompassSettingsActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;

    public TextView dateFormat1Button;
    public TextView dateFormat2Button;
    public TextView imperialButton;
    public TextView keepScreenOnButton;
    public TextView magneticButton;
    public TextView metricButton;
    public TextView selectedCoordButton;
    public TextView timeFormat12Button;
    public TextView timeFormat24Button;
    public TextView trueNorthButton;
    /**
     * Kept in the same order as the titles in CompassDisplayingCoordActivity, since both are
     * indexed by coordinateType; a value outside 0 to 6 would throw in onResume.
     */
    public final String[] coordFormats = {"Dec Degs", "Dec Degs Micro", "Dec Mins", "Deg Min Secs", "Dec Mins Secs", "UTM", "MGRS, USNG"};

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Untitled, full-screen window, set up the same way as the other compass screens; the
        // feature request must come before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.dc_activity_settings);
        this.selectedCoordButton = (TextView) findViewById(R.id.btnSelectedCoordinates);
        this.keepScreenOnButton = (TextView) findViewById(R.id.btnKeepScreenOn);
        this.magneticButton = (TextView) findViewById(R.id.btnMagnetic);
        this.trueNorthButton = (TextView) findViewById(R.id.btnTrue);
        this.metricButton = (TextView) findViewById(R.id.btnMetric);
        this.imperialButton = (TextView) findViewById(R.id.btnImperial);
        this.dateFormat1Button = (TextView) findViewById(R.id.btnDateFormat1);
        this.dateFormat2Button = (TextView) findViewById(R.id.btnDateFormat2);
        this.timeFormat24Button = (TextView) findViewById(R.id.btnTimeFormat24);
        this.timeFormat12Button = (TextView) findViewById(R.id.btnTimeFormat12);
        findViewById(R.id.btnBack).setOnClickListener(new ActionClickListener(0, this));
        this.magneticButton.setOnClickListener(new NavigationClickListener(0, this));
        this.trueNorthButton.setOnClickListener(new ShareClickListener2(this, 0));
        this.metricButton.setOnClickListener(new CropDeleteClickListener(this, 0));
        this.imperialButton.setOnClickListener(new SubscriptionClickListener(0, this));
        this.dateFormat1Button.setOnClickListener(new RetryClickListener(0, this));
        this.dateFormat2Button.setOnClickListener(new MediaClickListener(0, this));
        this.timeFormat24Button.setOnClickListener(new MapClickListener(0, this));
        this.timeFormat12Button.setOnClickListener(new IndexedClickListener(2, this));
        // Must come after all the findViewById calls above, because it reads every button field.
        refreshSelection();
        SpannableString spannableString = new SpannableString(this.dateFormat1Button.getText());
        // The last 10 characters of each date label get the msyi font, so a label shorter than 10
        // characters makes setSpan throw on the negative start. Flag 33 is
        // SPAN_EXCLUSIVE_EXCLUSIVE.
        spannableString.setSpan(new StyledTypefaceSpan(FontLoader.getFont(this, R.font.msyi)), spannableString.length() - 10, spannableString.length(), 33);
        this.dateFormat1Button.setText(spannableString);
        SpannableString spannableString2 = new SpannableString(this.dateFormat2Button.getText());
        spannableString2.setSpan(new StyledTypefaceSpan(FontLoader.getFont(this, R.font.msyi)), spannableString2.length() - 10, spannableString2.length(), 33);
        this.dateFormat2Button.setText(spannableString2);
        SpannableString spannableString3 = new SpannableString(this.timeFormat24Button.getText());
        // The 24-hour label styles its last 8 characters and the 12-hour label its last 7, under
        // the same length rule.
        spannableString3.setSpan(new StyledTypefaceSpan(FontLoader.getFont(this, R.font.msyi)), spannableString3.length() - 8, spannableString3.length(), 33);
        this.timeFormat24Button.setText(spannableString3);
        SpannableString spannableString4 = new SpannableString(this.timeFormat12Button.getText());
        spannableString4.setSpan(new StyledTypefaceSpan(FontLoader.getFont(this, R.font.msyi)), spannableString4.length() - 7, spannableString4.length(), 33);
        this.timeFormat12Button.setText(spannableString4);
    }

    public void btnKeepScreenOn_Click(View view) {
        // Flips the shared flag, syncs the button and applies the new value to this window at
        // once, instead of waiting for the next resume.
        CompassSettings.getInstance().keepScreenOn = !CompassSettings.getInstance().keepScreenOn;
        this.keepScreenOnButton.setSelected(CompassSettings.getInstance().keepScreenOn);
        CompassSettings.getInstance().applyKeepScreenOn(this);
    }

    public void btnSelectCoord_Click(View view) {
        startActivity(new Intent(this, CompassDisplayingCoordActivity.class));
    }

    public void btnSensorInfo_Click(View view) {
        startActivity(new Intent(this, CompassSensorsActivity.class));
    }

    public void btnTell_Click(View view) {
        // Plain text goes through Intent.createChooser, so the user picks the receiving app.
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.TEXT", "Hey! I found great app. I think you'll enjoy it!\n\nhttps://play.google.com/store/apps/details?id=com.normerex.smarttools.nova");
        startActivity(Intent.createChooser(shareIntent, "Share SmartToolsNova"));
    }

    /**
     * Each pair of buttons is driven by one value, so at most one of a pair is selected. The
     * booleans select exactly one, while a dateFormatType or timeFormatType other than 0 or 1
     * leaves both buttons unselected.
     */
    public final void refreshSelection() {
        this.keepScreenOnButton.setSelected(CompassSettings.getInstance().keepScreenOn);
        this.trueNorthButton.setSelected(CompassSettings.getInstance().isTrueNorth);
        this.magneticButton.setSelected(!CompassSettings.getInstance().isTrueNorth);
        this.metricButton.setSelected(CompassSettings.getInstance().isMetric);
        this.imperialButton.setSelected(!CompassSettings.getInstance().isMetric);
        this.dateFormat1Button.setSelected(CompassSettings.getInstance().dateFormatType == 0);
        this.dateFormat2Button.setSelected(CompassSettings.getInstance().dateFormatType == 1);
        this.timeFormat24Button.setSelected(CompassSettings.getInstance().timeFormatType == 0);
        this.timeFormat12Button.setSelected(CompassSettings.getInstance().timeFormatType == 1);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saving here stores toggles made on this screen before another activity is opened or the
        // screen closes.
        CompassSettings.getInstance().save();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Read on each resume, so a coordinateType changed while this screen was hidden shows on
        // return.
        this.selectedCoordButton.setText(this.coordFormats[CompassSettings.getInstance().coordinateType]);
        CompassSettings.getInstance().applyKeepScreenOn(this);
    }
}
