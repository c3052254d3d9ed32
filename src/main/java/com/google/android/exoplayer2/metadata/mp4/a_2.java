/*
 * Implements Comparator by sending each compare call to one of eight comparisons, chosen by the
 * integer given to the constructor. Ids 0 to 6 each pick a specific comparison. Any other id falls
 * back to natural String ordering.
 */
package com.google.android.exoplayer2.metadata.mp4;

import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;

import dk.velberel.bnet.contactbook.fragments.ContactBookMessagesFragment;
import dk.velberel.bnet.contactbook.models.ContactBookMessagePost;
import dk.velberel.bnet.contactbook.models.ViewsOfLatestComment;

import java.util.Comparator;

import okhttp3.CipherSuite;

// Comparator that dispatches to one of several comparisons selected by id.
public final class a_2 implements Comparator {
   /**
    * Selects the comparison branch and is fixed at construction, so one instance always compares
    * the same way.
    */
   public final int a;

   public a_2(int id) {
      this.a = id;
   }

   @Override
   public final int compare(Object left, Object right) {
      // Both arguments are cast to the type the chosen branch expects, so objects of another type
      // throw ClassCastException.
      switch (this.a) {
         case 0:
            return SlowMotionData.Segment.a((SlowMotionData.Segment) left, (SlowMotionData.Segment) right);
         case 1:
            return BaseUrlExclusionList.a((BaseUrl) left, (BaseUrl) right);
         case 2:
            return LeastRecentlyUsedCacheEvictor.a((CacheSpan) left, (CacheSpan) right);
         case 3:
            // Double.compareTo orders -0.0 below 0.0 and places NaN above every other value,
            // unlike the < operator.
            return ((Double) left).compareTo((Double) right);
         case 4:
            return ContactBookMessagesFragment.compareByPublishDateTime((ContactBookMessagePost) left, (ContactBookMessagePost) right);
         case 5:
            return ContactBookMessagesFragment.compareByTimeOfView((ViewsOfLatestComment) left, (ViewsOfLatestComment) right);
         case 6:
            return CipherSuite.a((String) left, (String) right);
         default:
            // Any id outside 0 to 6, including negative ones, ends up here and compares
            // lexicographically by UTF-16 code unit.
            return ((String) left).compareTo((String) right);
      }
   }
}
