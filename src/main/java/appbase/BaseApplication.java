package appbase;

import android.app.Application;

/** The application's base class: a plain Application. */
public class BaseApplication extends Application {
}
