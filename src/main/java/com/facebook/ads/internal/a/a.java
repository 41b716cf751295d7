package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;

import com.facebook.ads.internal.util.b;
import com.facebook.ads.internal.util.g;
import com.facebook.ads.internal.util.q;

public abstract class a {
   // Reports the click to the URL given in the "native_click_report_url" query parameter, if present.
   protected static void a(Context context, Uri uri) {
      String queryParameter = uri.getQueryParameter("native_click_report_url");
      // Skips reporting when the parameter is absent or empty, so nothing is logged either.
      if(!com.mobile.bizo.videolibrary.AppUtils.isEmpty(queryParameter)) {
         // The report URL goes to a new q task as its only argument.
         new q().execute(new String[]{queryParameter});
         g.a(context, "Click logged");
      }

   }

   /**
    * Each subclass names the action kind it performs.
    */
   public abstract b.a a();

   public abstract void b();
}
