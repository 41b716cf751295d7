/*
 * Adapter callback tied to an owning p, whose b() always reports false.
 */
package com.facebook.ads;

final class t extends com.facebook.ads.internal.adapters.k {
   private p a;

   private t(p owner) {
      this.a = owner;
   }

   /**
    * Package-visible route to the private constructor; the byte value plays no part in
    * construction.
    */
   t(p owner, byte ignored) {
      this(owner);
   }

   @Override
   public final void a() {
      if(p.access$3000(this.a) != null) {
         p.access$3000(this.a);
      }

      if(p.access$1500(this.a) instanceof i && p.access$1500(this.a) != p.access$3000(this.a)) {
         p.access$1500(this.a);
      }

   }

   @Override
   public final boolean b() {
      return false;
   }
}
