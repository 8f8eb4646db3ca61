/*
 * Serialises any object with a new default Gson on each call.
 */
package json;

import com.google.gson.Gson;

/** JSON text of the app's saved lists. */
public class JsonParser {
    public String toJson(Object value) {
        return new Gson().toJson(value);
    }
}
