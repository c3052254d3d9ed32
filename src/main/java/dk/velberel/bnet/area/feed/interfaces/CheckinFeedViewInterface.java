package dk.velberel.bnet.area.feed.interfaces;

import androidx.annotation.NonNull;

import dk.velberel.bnet.area.feed.models.ChildReportModel;

/**
 * Told by a check-in row when a check-in or check-out answers with a child report to be read and
 * signed.
 */
public interface CheckinFeedViewInterface {
    void checkinReportAvaliable(@NonNull ChildReportModel childReportModel);
}
