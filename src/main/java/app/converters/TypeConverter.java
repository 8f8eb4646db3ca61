/*
 * Contract for two-way conversion between a Java type and the type stored in the database.
 */
package app.converters;

public abstract class TypeConverter {
    public abstract Object fromValue(Object value);

    public abstract Class<?> getDbType();

    public abstract Class<?> getJavaType();

    public abstract Object toValue(Object value);
}
