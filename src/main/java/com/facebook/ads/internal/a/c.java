/*
 * Opens an ad's link: b() first reports the click via the inherited helper, then starts a VIEW
 * activity on the URI's "link" query parameter in a new task.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.b;

public class c extends a {
   private static final String TAG = c.class.getSimpleName();
   private final Context context;
   private final Uri uri;

   public c(Context context, Uri uri) {
      this.context = context;
      this.uri = uri;
   }

   @Override
   public final b.a a() {
      return b.a.OPEN_LINK;
   }

   @Override
   public final void b() {
      a(this.context, this.uri);
      Uri link = Uri.parse(this.uri.getQueryParameter("link"));
      Intent intent = new Intent(Intent.ACTION_VIEW, link);
      // Needed when the context is not an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // Any launch failure, such as no activity matching the link, is logged and swallowed so the
      // caller never sees it.
      try {
         this.context.startActivity(intent);
      } catch (Exception e) {
         Log.d(TAG, "Failed to open market url: " + this.uri.toString(), e);
      }

   }
}
