/*
 * Returns the shared WebView CookieManager on API 21 and later, or null when running as root or
 * system uid, or when obtaining it fails.
 */
package app.bridge;

import android.annotation.TargetApi;
import android.webkit.CookieManager;

import com.google.android.gms.internal.ads.ca0;

import app.ads2.ServiceRegistry;

@TargetApi(21)
public class CookieManagerProvider extends ApiLevelBase {
   public final CookieManager getCookieManager() {
      UrlOpener urlOpener = ServiceRegistry.instance.urlOpener;
      int uid = android.os.Process.myUid();
      // Root and system processes get no CookieManager
      if (uid == 0 || uid == 1000) {
         return null;
      } else {
         try {
            return CookieManager.getInstance();
         } catch (Throwable e) {
            ca0.e("Failed to obtain CookieManager.", e);
            ServiceRegistry.instance.errorReporter.report("ApiLevelUtil.getCookieManager", e);
            return null;
         }
      }
   }

   public CookieManagerProvider() {
      super(0);
   }
}
