/*
 * Guava Predicate that dispatches by constructor id. Id 0 applies a NullFilteringHeadersMap test
 * to a String, id 1 applies one to a Map.Entry, and any other id applies l.a to a String.
 */
package com.google.android.exoplayer2.upstream;

import com.google.common.base.Predicate;

import java.util.Map;

// Predicate that dispatches to one of several header filters selected by id.
public final class k_2 implements Predicate {
   public final int a;

   public k_2(int id) {
      this.a = id;
   }

   @Override
   public final boolean apply(Object input) {
      switch (this.a) {
         case 0:
            return DefaultHttpDataSource.NullFilteringHeadersMap.b((String) input);
         case 1:
            return DefaultHttpDataSource.NullFilteringHeadersMap.a((Map.Entry) input);
         default:
            return l.a((String) input);
      }
   }
}
