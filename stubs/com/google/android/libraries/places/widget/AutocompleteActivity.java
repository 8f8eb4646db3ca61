package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the Places SDK's search screen (see Autocomplete): nothing is picked here. */
public class AutocompleteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
