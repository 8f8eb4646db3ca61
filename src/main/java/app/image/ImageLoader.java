/*
 * One shared loader, made when the class loads, hands out a Request per resource id. into sets
 * that resource on the view at once, with no caching and no background work.
 */
package app.image;

import android.widget.ImageView;

/** Puts an image resource into a view: getInstance().load(res).into(view). */
public final class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public Request load(int resId) {
        return new Request(resId);
    }

    public static final class Request {
        final int resId;

        Request(int resId) {
            this.resId = resId;
        }

        public void into(ImageView view) {
            view.setImageResource(resId);
        }
    }
}
