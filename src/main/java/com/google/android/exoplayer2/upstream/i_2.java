/*
 * Wraps one of two tasks as a Callable so it can be submitted to an executor. Id 0 passes the
 * stored target as a byte array to DataSourceBitmapLoader.b; any other id passes it as a
 * FirebaseInstallations to e.
 */
package com.google.android.exoplayer2.upstream;

import com.google.firebase.installations.FirebaseInstallations;

import java.util.concurrent.Callable;

// Callable that dispatches to one of two tasks selected by id.
public final class i_2 implements Callable {
   /**
    * Only 0 selects the bitmap branch, and the target must match the cast of the chosen branch.
    */
   public final int a;
   public final Object b;

   public i_2(Object target, int id) {
      this.a = id;
      this.b = target;
   }

   @Override
   public final Object call() {
      int id = this.a;
      Object target = this.b;
      switch (id) {
         case 0:
            return DataSourceBitmapLoader.b((byte[]) target);
         default:
            return FirebaseInstallations.e((FirebaseInstallations) target);
      }
   }
}
