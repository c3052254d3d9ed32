/*
 * Packages a call together with an owner object and two arguments so it can be posted as a
 * Runnable. Id 0 calls the ad-prepare listener callback with a period id and an IOException. Any
 * other id calls the server-side ad insertion source with a map and a Timeline.
 */
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;

// Runnable that dispatches to one of two ad source callbacks selected by id.
public final class d_2 implements Runnable {
   /**
    * Only 0 picks the listener branch; every other value takes the default branch.
    */
   public final int a;
   public final Object b;
   public final Object c;
   public final Object d;

   /**
    * Parameter order differs from field order: the owner is stored in b, firstArg in c and
    * secondArg in d.
    */
   public d_2(Object owner, int id, Object firstArg, Object secondArg) {
      this.a = id;
      this.b = owner;
      this.c = firstArg;
      this.d = secondArg;
   }

   @Override
   public final void run() {
      int id = this.a;
      Object secondArg = this.d;
      Object firstArg = this.c;
      Object owner = this.b;
      switch (id) {
         case 0:
            AdsMediaSource.AdPrepareListener.a((AdsMediaSource.AdPrepareListener) owner, (MediaSource.MediaPeriodId) firstArg, (IOException) secondArg);
            return;
         default:
            ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource) owner, (ImmutableMap) firstArg, (Timeline) secondArg);
            return;
      }
   }
}
