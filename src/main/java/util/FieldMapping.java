/*
 * Builds a per-class table of annotated fields keyed by their declared names, merging in the
 * superclass's table first. forClass keeps one instance per class in a weak cache, and the
 * constructor reaches superclasses through it. Each field's LocationSettingsResult is cached
 * separately in LocationSettingsResult.CACHE. Non-static fields count only with FieldKey; enum
 * constants count with AnimatorUtil or PreviewTouchListener. orderedNames holds every name sorted
 * by NameComparator, and getField looks names up after interning.
 */
package util;

import com.google.android.gms.internal.ads.a5_2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.WeakHashMap;

public final class FieldMapping {
    /**
     * Weak keys let a class be collected along with its mapping; all access locks the map itself.
     */
    public static final WeakHashMap<Class<?>, FieldMapping> CACHE = new WeakHashMap<Class<?>, FieldMapping>();

    @Deprecated
    public final Class<?> clazz;

    /**
     * An IdentityHashMap matches only the same String object, which is why getField interns its
     * argument before looking up.
     */
    public final IdentityHashMap<String, LocationSettingsResult> fieldsByName = new IdentityHashMap();

    public final List<String> orderedNames;

    public FieldMapping(final Class<?> cls) {
        this.clazz = cls;
        // NameComparator puts null first and treats the same reference as equal.
        TreeSet treeSet = new TreeSet(new NameComparator());
        Class<?> superclass = cls.getSuperclass();
        if (superclass != null) {
            // Inherited names are added first, so a subclass field reusing a superclass name hits
            // the duplicate check below.
            FieldMapping field = forClass(superclass);
            this.fieldsByName.putAll(field.fieldsByName);
            treeSet.addAll(field.orderedNames);
        }
        for (Field declaredField : cls.getDeclaredFields()) {
            LocationSettingsResult info;
            if (declaredField == null) {
                info = null;
            } else {
                // The shared field cache is locked so two threads building mappings for related
                // classes create one info per field.
                synchronized (LocationSettingsResult.CACHE) {
                    info = (LocationSettingsResult) LocationSettingsResult.CACHE.get(declaredField);
                    boolean isEnumConstant = declaredField.isEnumConstant();
                    // Fields already cached skip annotation work, and static fields that are not
                    // enum constants are never mapped.
                    if (info == null && (isEnumConstant || !Modifier.isStatic(declaredField.getModifiers()))) {
                        String str = null;
                        boolean annotated = true;
                        if (isEnumConstant) {
                            AnimatorUtil valueAnnotation = declaredField.getAnnotation(AnimatorUtil.class);
                            if (valueAnnotation != null) {
                                str = valueAnnotation.value();
                            } else if (declaredField.getAnnotation(PreviewTouchListener.class) == null) {
                                annotated = false;
                            }
                        } else {
                            FieldKey keyAnnotation = declaredField.getAnnotation(FieldKey.class);
                            if (keyAnnotation == null) {
                                annotated = false;
                            } else {
                                str = keyAnnotation.value();
                                // Only FieldKey fields are made accessible, so private instance
                                // fields can be read reflectively.
                                declaredField.setAccessible(true);
                            }
                        }
                        if (annotated) {
                            // "##default" means the annotation gave no name, so the Java field
                            // name is used.
                            if ("##default".equals(str)) {
                                str = declaredField.getName();
                            }
                            info = new LocationSettingsResult(declaredField, str);
                            LocationSettingsResult.CACHE.put(declaredField, info);
                        }
                    }
                }
            }
            if (info != null) {
                String name = info.name;
                LocationSettingsResult previous = this.fieldsByName.get(name);
                boolean unique = previous == null;
                Object[] objArr = new Object[3];
                objArr[0] = name;
                objArr[1] = declaredField;
                objArr[2] = previous == null ? null : previous.field;
                // A repeated name throws IllegalArgumentException naming both the new field and
                // the one already mapped.
                if (!unique) {
                    throw new IllegalArgumentException(a5_2.g("two fields have the same name <%s>: %s and %s", objArr));
                }
                this.fieldsByName.put(name, info);
                treeSet.add(name);
            }
        }
        // An empty set yields the shared empty list; otherwise an unmodifiable sorted copy.
        this.orderedNames = treeSet.isEmpty() ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList(treeSet));
    }

    public static FieldMapping forClass(Class<?> cls) {
        synchronized (CACHE) {
            FieldMapping field = CACHE.get(cls);
            // Construction runs inside the lock. The constructor's recursive forClass call for the
            // superclass re-enters the same monitor on the same thread, which Java allows.
            if (field == null) {
                field = new FieldMapping(cls);
                CACHE.put(cls, field);
            }
            return field;
        }
    }

    public final LocationSettingsResult getField(String str) {
        // A null name is passed through as a null key rather than interned.
        return this.fieldsByName.get(str == null ? null : str.intern());
    }
}
