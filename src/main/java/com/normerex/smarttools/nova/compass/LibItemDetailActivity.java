/*
 * Shows one saved pin, loaded from the database by the "id" extra, on a map with a custom info
 * window, and lists its time, date and seven coordinate formats in a two-page pager. onCreate
 * loads the pin, applies the date and time settings to the formatter fields, fills the text views
 * and then asks for the map. onMapReady sets up the map and calls addLibMarker, whose info window
 * reads the same pin and formatters, so libItem must be set before the map arrives. buildShareText
 * reads the filled coordinate views back into a share message.
 */
package com.normerex.smarttools.nova.compass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.compass.utils.GridViewLocation;
import com.google.android.gms.internal.ads.br0;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.billing2.ActivityCallbacks;

import app.listeners.ActionMenuClickListener;
import listeners.BackClickListener;
import app.listeners.DialogActionClickListener;
import listeners.GridClickListener;
import app.listeners.LibItemSessionCallback;
import app.listeners.MultiActionClickListener;
import app.listeners.RefreshClickListener;
import listeners.RemovePinClickListener;
import app.listeners.SaveClickListener;
import app.listeners.SecondaryClickListener;
import listeners.SheetClickListener;
import app.listeners.ShareClickListener;
import app.listeners.ToggleSelectionClickListener;
import app.listeners.ViewPagerTabListener;

import app.compass.CompassSettings;
import app.compass.StyledTypefaceSpan;

import callbacks.MapLoadedListener;

import model.PinInfo;

import fonts.FontLoader;

import database.DatabaseHelper;
import database.DatabaseQuery;

import text.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import logging.ErrorLogger;

import geo.CoordinateValue;
import grid.CoordinateConverter;

public class LibItemDetailActivity extends AppCompatActivity implements
        OnMapReadyCallback, GoogleMap.OnCameraIdleListener {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Layout ids of the two page views; the pager adapter hands out these existing views rather
     * than inflating new ones.
     */
    private static final int PAGE_FIRST = R.id.page1;
    private static final int PAGE_SECOND = R.id.page2;

    /**
     * All five formatters start with default patterns and are re-patterned in onCreate from
     * CompassSettings, before any text or info window uses them.
     */
    public final SimpleDateFormat gmtTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public final SimpleDateFormat localTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd.yyyy", Locale.US);
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.US);
    public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEEMM.dd.yyyy", Locale.US);
    /**
     * Builds the whole info window for the pin; because getInfoWindow returns a full view,
     * getInfoContents is never asked unless getInfoWindow returns null.
     */
    public final GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

        @Override
        public final View getInfoWindow(Marker pin) {
            try {
                // Inflated with no parent because the map renders the returned view itself.
                @SuppressLint("InflateParams")
                View view = getLayoutInflater().inflate(R.layout.dc_info_window, null);
                ((TextView) view.findViewById(R.id.txtName)).setText(libItem.name);
                ((TextView) view.findViewById(R.id.txtAddress)).setText(libItem.address.toUpperCase(Locale.US));

                // libItem.date is read as epoch milliseconds.
                Date date = new Date(libItem.date);
                // Range 0 to 3 covers exactly the "GMT" prefix, which gets the Arial typeface
                // span.
                SpannableString spanString = new SpannableString("GMT" + gmtTimeFormat.format(date) + "\n");
                spanString.setSpan(new StyledTypefaceSpan(FontLoader.getFont(LibItemDetailActivity.this, R.font.arial)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The first three characters are the "EEE" day name (three letters in Locale.US),
                // which gets the same span; dateTimeFormat is in UTC, matching the GMT time before
                // it.
                SpannableString spanDate = new SpannableString(dateTimeFormat.format(date).toUpperCase(Locale.US));
                spanDate.setSpan(new StyledTypefaceSpan(FontLoader.getFont(LibItemDetailActivity.this, R.font.arial)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) view.findViewById(R.id.txtDateTime)).setText(TextUtils.concat(spanString, spanDate));
                return view;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public final View getInfoContents(Marker pin) {
            return null;
        }
    };
    public ImageView threeDButton;
    public TextView localTimeText;
    public TextView gmtTimeText;
    public TextView dateText;
    public TextView coord1Text;
    public TextView coord2Text;
    public TextView coord3Text;
    public TextView coord4Text;
    public TextView coord5Text;
    public TextView coord6Text;
    public TextView coord7Text;
    public View sheetLayout;
    public GoogleMap googleMap;
    public Marker marker;
    public PinInfo libItem;
    public GridViewLocation gridView;
    public View dot1View;
    public View dot2View;

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        // Kept in a field so addLibMarker and moveCameraTo can use it; both need this to have run
        // first.
        this.googleMap = googleMap;
        this.googleMap.setOnCameraIdleListener(this);
        // A tap on the pin shows the sheet with rename and remove.
        this.googleMap.setOnMarkerClickListener(new ActivityCallbacks(this));

        this.googleMap.getUiSettings().setCompassEnabled(true);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Set before addLibMarker, because that method opens the info window at once.
        this.googleMap.setInfoWindowAdapter(infoWindowAdapter);
        addLibMarker();

        this.googleMap.setOnMapLoadedCallback(new MapLoadedListener(this));
        // setMyLocationEnabled throws a SecurityException without a location permission, so it is
        // called only when fine or coarse access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.setMyLocationEnabled(true);
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the content view is set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.dc_activity_lib_detail);

        // Without an intent or extras there is no pin id, so the screen closes before touching any
        // views.
        if (getIntent() == null) {
            finish();
            return;
        }

        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        // getLong returns 0 when the key is absent, so a missing id becomes a query for Id 0 and
        // finishes below if no such row exists.
        long id = getIntent().getExtras().getLong("id");
        DatabaseQuery query = new DatabaseQuery(PinInfo.class, new DatabaseHelper());
        query.where("Id = ?", id);
        // first() gives the first matching row or null; null means the pin was deleted or never
        // existed.
        libItem = (PinInfo) query.first();
        if (libItem == null) {
            finish();
            return;
        }

        sheetLayout = findViewById(R.id.laySheet);
        gridView = findViewById(R.id.gridView);
        dot1View = findViewById(R.id.dot1);
        dot2View = findViewById(R.id.dot2);
        // The first dot starts selected because the pager opens on page 0.
        dot1View.setSelected(true);
        threeDButton = findViewById(R.id.btn3D);

        localTimeText = findViewById(R.id.localTimeTextView);
        gmtTimeText = findViewById(R.id.gmtTimeTextView);
        dateText = findViewById(R.id.dateTextView);

        coord1Text = findViewById(R.id.txtCoord1);
        coord2Text = findViewById(R.id.txtCoord2);
        coord3Text = findViewById(R.id.txtCoord3);
        coord4Text = findViewById(R.id.txtCoord4);
        coord5Text = findViewById(R.id.txtCoord5);
        coord6Text = findViewById(R.id.txtCoord6);
        coord7Text = findViewById(R.id.txtCoord7);

        LibDetailPagerAdapter pagerAdapter = new LibDetailPagerAdapter();
        ViewPager viewPager = findViewById(R.id.pagerLib);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 2 and only two pages, both page views stay attached, which is why
        // destroyItem can leave them alone.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPagerTabListener(this));

        findViewById(R.id.btnGrid).setOnClickListener(new GridClickListener(1, this));
        threeDButton.setOnClickListener(new ToggleSelectionClickListener(1, this));
        findViewById(R.id.smsButton).setOnClickListener(new ActionMenuClickListener(1, this));
        findViewById(R.id.shareButton).setOnClickListener(new ShareClickListener(1, this));
        findViewById(R.id.mapModeButton).setOnClickListener(new SaveClickListener(1, this));
        findViewById(R.id.myLocationButton).setOnClickListener(new RefreshClickListener(1, this));
        findViewById(R.id.btnZoomIn).setOnClickListener(new MultiActionClickListener(1, this));
        findViewById(R.id.btnZoomOut).setOnClickListener(new SecondaryClickListener(1, this));
        findViewById(R.id.btnRename).setOnClickListener(new DialogActionClickListener(1, this));
        findViewById(R.id.btnRemovePin).setOnClickListener(new RemovePinClickListener(1, this));
        findViewById(R.id.btnBack).setOnClickListener(new BackClickListener(1, this));
        sheetLayout.setOnClickListener(new SheetClickListener(1, this));

        // Both grid flags are set before invalidate so the next draw uses them; showOnlyTarget is
        // true when the grid setting is off.
        gridView.showTarget = false;
        gridView.showOnlyTarget = !CompassSettings.getInstance().showGrid;
        gridView.invalidate();

        // dateFormatType 0 gives month first, any other value gives day first; the same choice
        // drives dateFormat below.
        dateTimeFormat.applyPattern(CompassSettings.getInstance().dateFormatType == 0 ? "EEEMM.dd.yyyy" : "EEEdd.MM.yyyy");
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat.applyPattern(CompassSettings.getInstance().dateFormatType == 0 ? "MM.dd.yyyy" : "dd.MM.yyyy");
        // timeFormatType 0 gives 24-hour "HH:mm:ss", any other value gives 12-hour "hh:mm a"
        // without seconds.
        localTimeFormat.applyPattern(CompassSettings.getInstance().timeFormatType == 0 ? "HH:mm:ss" : "hh:mm a");
        gmtTimeFormat.applyPattern(CompassSettings.getInstance().timeFormatType == 0 ? "HH:mm:ss" : "hh:mm a");
        // Only the GMT time and the info-window date are pinned to UTC; dayFormat, dateFormat and
        // localTimeFormat keep the device time zone.
        gmtTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date(libItem.date);
        // The upper-cased three-letter day is joined directly to the numeric date with no
        // separator.
        dateText.setText(String.format("%s%s", dayFormat.format(date).toUpperCase(Locale.US), dateFormat.format(date)));
        localTimeText.setText("LOCAL" + localTimeFormat.format(date));
        gmtTimeText.setText("GMT" + gmtTimeFormat.format(date));

        coord1Text.setText(String.format("%s   %s",
                br0.e(libItem.latitude),
                br0.e(libItem.longitude)
        ));
        coord2Text.setText(String.format("%s   %s",
                br0.g(libItem.latitude, true),
                br0.g(libItem.longitude, false)
        ));
        coord3Text.setText(String.format("%s   %s",
                br0.i(libItem.latitude, true),
                br0.i(libItem.longitude, false)
        ));
        // Two spaces here, while the other pairs use three.
        coord4Text.setText(String.format("%s  %s",
                br0.j(libItem.latitude, true),
                br0.j(libItem.longitude, false)
        ));
        coord5Text.setText(String.format("%s   %s",
                br0.h(libItem.latitude, true),
                br0.h(libItem.longitude, false)
        ));
        coord6Text.setText(br0.l(libItem.latitude, libItem.longitude));
        // Requested last, so every text view and libItem are ready when onMapReady and the info
        // window run.
        coord7Text.setText(CoordinateConverter.convert(
                CoordinateValue.of(libItem.latitude),
                CoordinateValue.of(libItem.longitude)
        ).text);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapLibDetail)).getMapAsync(this);
    }

    @Override
    public final void onCameraIdle() {

    }

    /**
     * Asks for the map again; onMapReady then repeats all map setup and re-adds the marker.
     */
    public final void loadMap() {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapLibDetail)).getMapAsync(this);
    }

    /**
     * Needs onMapReady to have set googleMap; map type 1 (the normal map) is applied even before
     * the null check throws.
     */
    public final void moveCameraTo(LatLng latLng) {
        googleMap.setMapType(1);
        if (latLng == null) {
            throw new NullPointerException("location must not be null.");
        }
        // Zoom 17, tilt 67.5 degrees and bearing 0 give a tilted street-level view facing north.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(latLng, 17f, 67.5f, 0f)
        ));
    }

    public final String buildShareText() {
        // The message starts with the address and a blank line, then a label line and a value line
        // for each coordinate format.
        String content = StringUtil.concat(new StringBuilder(), libItem.address, "\n\n");
        try {
            content += "Dec Degs" + "\n";
            // Appending "" turns the view's CharSequence into a String; the values are whatever
            // onCreate wrote, so this must run after onCreate.
            content += (coord1Text.getText() + "" + "\n");
            content += "Dec Degs Micro" + "\n";
            content += (coord2Text.getText() + "" + "\n");
            content += "Dec Mins" + "\n";
            content += (coord3Text.getText() + "" + "\n");
            content += "Deg Min Secs" + "\n";
            content += (coord4Text.getText() + "" + "\n");
            content += "Dec Mins Secs" + "\n";
            content += (coord5Text.getText() + "" + "\n");
            content += "UTM" + "\n";
            content += (coord6Text.getText() + "" + "\n");
            content += "MGRS,USNG" + "\n";
            content += (coord7Text.getText() + "" + "\n\n");
            // Locale.US "%f" writes six decimals with a dot, so a latitude of 12.5 becomes
            // "12.500000" in the place link.
            content += (String.format(Locale.US, "http://www.google.com/maps/place/%s,%s",
                    String.format(Locale.US, "%f", libItem.latitude).replace(",", "."),
                    String.format(Locale.US, "%f", libItem.longitude).replace(",", ".")));

        } catch (Exception ex) {
            // On failure the text built so far is still returned, at least the address part.
            ErrorLogger.getInstance().logError(ex);
        }
        return content;
    }

    public final void addLibMarker() {
        // Before the map exists it requests the map through LibItemSessionCallback and returns
        // without drawing.
        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapLibDetail)).getMapAsync(new LibItemSessionCallback(this));
            return;
        }
        // Clearing first stops repeated calls (for example after loadMap) from stacking duplicate
        // markers.
        googleMap.clear();
        if (libItem == null) {
            finish();
            return;
        }
        LatLng latLng = new LatLng(libItem.latitude, libItem.longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
        markerOptions.position(latLng);
        // The title is always "0"; the custom info window ignores it and reads libItem directly.
        markerOptions.title(String.valueOf(0));
        marker = googleMap.addMarker(markerOptions);
        // Opens the custom window at once without waiting for a tap.
        marker.showInfoWindow();
        // Frames the pin at zoom 15, wider than the zoom-17 view of moveCameraTo.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
    }

    public final class LibDetailPagerAdapter extends PagerAdapter {

        @Override
        public final int getCount() {
            // Fixed at two pages, so instantiateItem only ever sees positions 0 and 1.
            return 2;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            int id;
            switch (position) {
                case 0: {
                    id = PAGE_FIRST;
                    break;
                }

                case 1: {
                    id = PAGE_SECOND;
                    break;
                }

                default: {
                    id = 0;
                    break;
                }
            }
            // Returns a view that already lives in the activity layout instead of adding one to
            // the container; isViewFromObject matches it by identity.
            return findViewById(id);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
