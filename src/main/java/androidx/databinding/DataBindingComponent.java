package androidx.databinding;

/** The app's binding component, which a Gradle build generates: the app's layouts use no instance binding adapters. */
public interface DataBindingComponent {
}
