/*
 * Gathers the app's generated binding mappers into one, so that binding lookups for any of the
 * app's layouts go through it.
 */
package androidx.databinding;

/**
 * The app's merged data binding mapper, which DataBindingUtil creates by this name (a Gradle build
 * generates it): it holds the app's mapper, which adds the base adapters' one.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.normerex.smarttools.nova.DataBinderMapperImpl());
    }
}
