/*
 * Holds the values of one request: a LocationSettingsRequest, a list of OnLocationListener, an
 * AdTarget and a String. The nested Builder holds the same four slots with empty defaults.
 */
package app.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {

    public final LocationSettingsRequest extras;
    public static final int NONE;
    public final List<OnLocationListener> keywords;
    public final AdTarget orientation;
    public final String serverParameters;

    static {
        NONE = 0;
        Collections.unmodifiableList(new ArrayList<>());
    }

    /**
     * References are stored as given, so the list is not copied and the caller's later changes to
     * it stay visible.
     */
    public AdRequest(LocationSettingsRequest builder, List<OnLocationListener> keywords, AdTarget orientation, String maxAdContentRating) {
        this.extras = builder;
        this.keywords = keywords;
        this.orientation = orientation;
        this.serverParameters = maxAdContentRating;
    }

    /**
     * Defaults are a null request, an empty list, a null target and an empty string, and all four
     * fields are public.
     */
    public final static class Builder {
        public LocationSettingsRequest extras = null;

        public final ArrayList keywords = new ArrayList();

        public AdTarget orientation = null;

        public String serverParameters = "";

    }

}
