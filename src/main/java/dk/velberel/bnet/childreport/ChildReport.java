/*
 * Models one child report; its natural order follows TimeStamp, so sorted lists run oldest first.
 */
package dk.velberel.bnet.childreport;

import com.velberel.nemborn_shared.models.feed.BaseAttachment;

import java.util.Date;

public class ChildReport extends BaseAttachment implements Comparable<ChildReport> {
  public Date TimeStamp;
  public String ReportType;
  public String ChildCpr;
  public int ChildId;

  public ChildReport() {
  }

  @Override
  public int compareTo(ChildReport another) {
    // A null TimeStamp on either report throws NullPointerException.
    return Long.compare(TimeStamp.getTime(), another.TimeStamp.getTime());
  }
}
