package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

/**
 * Stand-in for the Places SDK's autocomplete (the SDK is not served, and its place search can't be
 * reached from these machines): the search screen it opens, AutocompleteActivity, takes a
 * position typed as "lat,lon" and answers with it as the picked place, whose LatLng a result
 * holds under EXTRA_PLACE; anything else answers RESULT_CANCELED.
 */
public final class Autocomplete {
    public static final String EXTRA_PLACE = "places/selected_place";

    public static Place getPlaceFromIntent(Intent intent) {
        LatLng latLng = intent.getParcelableExtra(EXTRA_PLACE);
        return latLng == null ? null : new Place(latLng);
    }

    public static class IntentBuilder {
        /**
         * Mode and fields are ignored, where the SDK's builder passes both on to its search
         * screen.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
