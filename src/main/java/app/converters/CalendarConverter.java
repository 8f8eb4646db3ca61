/*
 * Converts between a Calendar and the epoch-millisecond long stored in the database, using the
 * zone and locale that Calendar.getInstance supplies.
 */
package app.converters;

import java.util.Calendar;

public final class CalendarConverter extends TypeConverter {
    @Override
    public final Object fromValue(Object value) {
        Calendar calendar = Calendar.getInstance();
        // There is no null check, so a null value throws NullPointerException when it is unboxed.
        calendar.setTimeInMillis(((Long) value));
        return calendar;
    }

    @Override
    public final Class<?> getDbType() {
        // Long.TYPE is the primitive long class, not Long.class.
        return Long.TYPE;
    }

    @Override
    public final Class<?> getJavaType() {
        return Calendar.class;
    }

    @Override
    public final Object toValue(Object value) {
        return ((Calendar) value).getTimeInMillis();
    }
}
