package com.facebook.ads.internal.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.b;

public class c extends a {
   private static final String a_3 = c.class.getSimpleName();
   private final Context b_3;
   private final Uri c;

   public c(Context context, Uri uri) {
      this.b_3 = context;
      this.c = uri;
   }

   @Override
   public final b.a a() {
      return b.a.OPEN_LINK;
   }

   @Override
   public final void b() {
      a(this.b_3, this.c);
      // The target comes from the "link" query parameter; the click report is sent first, before
      // any attempt to open it.
      Uri link = Uri.parse(this.c.getQueryParameter("link"));
      Intent intent = new Intent("android.intent.action.VIEW", link);
      // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when the context is not an Activity.
      intent.addFlags(268435456);

      try {
         this.b_3.startActivity(intent);
      } catch (Exception e) {
         Log.d(a_3, "Failed to open market url: " + this.c.toString(), e);
      }

   }
}
