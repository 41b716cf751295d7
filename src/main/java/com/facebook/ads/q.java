/*
 * Forwards each integer value to the owner's d listener, ignoring it while d is null.
 */
package com.facebook.ads;

import com.facebook.ads.internal.view.x;

final class q implements x {
   private p a;

   q(p owner) {
      this.a = owner;
   }

   @Override
   public final void a(int value) {
      if(this.a.d != null) {
         this.a.d.a(value);
      }

   }
}
