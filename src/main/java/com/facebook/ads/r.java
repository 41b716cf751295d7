package com.facebook.ads;

final class r extends com.facebook.ads.internal.adapters.n {
   private p a;

   r(p owner) {
      this.a = owner;
   }

   @Override
   public final void a() {
      this.a.g.a(this.a.e);
      this.a.g.a(this.a.j);
      this.a.g.a(p.access$2700(this.a));
      this.a.g.b(this.a.k);
      this.a.g.c(this.a.l);
      this.a.g.a();
   }
}
