/*
 * Stores a java.sql.Date as its epoch-millisecond long and rebuilds it from that long, passing
 * null through on read.
 */
package app.converters;

import java.sql.Date;

public final class SqlDateConverter extends TypeConverter {
    @Override
    public final Object fromValue(Object value) {
        if (value != null) {
            return new Date(((Long) value));
        }
        return null;
    }

    @Override
    public final Class<?> getDbType() {
        return Long.TYPE;
    }

    @Override
    public final Class<?> getJavaType() {
        return Date.class;
    }

    @Override
    public final Object toValue(Object value) {
        // A null Date throws NullPointerException here.
        return ((Date) value).getTime();
    }
}
