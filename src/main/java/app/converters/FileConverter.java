/*
 * Stores a File as its path string and rebuilds a File from that string, returning null for a null
 * path.
 */
package app.converters;

import java.io.File;

public final class FileConverter extends TypeConverter {
    @Override
    public final Object fromValue(Object value) {
        if (value != null) {
            return new File((String) value);
        }
        return null;
    }

    @Override
    public final Class<?> getDbType() {
        return String.class;
    }

    @Override
    public final Class<?> getJavaType() {
        return File.class;
    }

    @Override
    public final Object toValue(Object value) {
        // A null File throws NullPointerException here.
        return ((File) value).toString();
    }
}
