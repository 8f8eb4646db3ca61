package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Places SDK's search screen (see Autocomplete): a text field and a button. A
 * position typed as "lat,lon" comes back as the picked place; an empty or unreadable field, or
 * Back, answers RESULT_CANCELED.
 */
public class AutocompleteActivity extends Activity {
    public EditText query;
    public Button pick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = new EditText(this);
        query.setHint("lat,lon");
        pick = new Button(this);
        pick.setText("Search");
        pick.setOnClickListener(v -> pick());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(query);
        layout.addView(pick);
        setContentView(layout);
    }

    void pick() {
        // Nothing is searched: the text is read as "lat,lon", and a third part such as in "1,2,3"
        // is ignored, where the SDK's screen looks places up.
        String[] parts = query.getText().toString().split(",");
        try {
            LatLng place = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        } catch (RuntimeException unreadable) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
