package com.google.android.libraries.places.widget.model;

/** Stand-in for the Places SDK's autocomplete screen modes (see widget.Autocomplete). */
public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
