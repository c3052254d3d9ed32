/*
 * Adapts many callback interfaces onto one stored object: each callback method casts the target
 * field to the type it needs and forwards its arguments to a matching call on that type. Only
 * execute() and run(Canvas) read kind, using it to pick among several target types; every other
 * method ignores kind. A caller must pair the target with the interface it will actually be
 * invoked through, or the cast in that method throws ClassCastException.
 */
package androidx.core.view.inputmethod;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Predicate;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.DatePicker;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.DayRowClickListener;
import com.applandeo.materialcalendarview.listeners.OnSelectionAbilityListener;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;

import dk.velberel.bnet.fragments.FeedFragment;
import dk.velberel.bnet.utils.Permission.NewPermissionManager;

import java.util.Calendar;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;

public final class DispatchingListener implements InputConnectionCompat.OnCommitContentListener, OnSelectionAbilityListener, Consumer, Predicate, SynchronizationGuard.CriticalSection, BinarySearchSeeker.SeekTimestampConverter, TrackSelectionUtil.AdaptiveTrackSelectionFactory, VideoFrameReleaseHelper.DisplayHelper.Listener, AccessibilityViewCommand, CanvasCompat.CanvasOperation, SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback, EventListener.Factory {
    /**
     * Read only by execute() and run(Canvas); any value not named in their switches falls to the
     * default branch.
     */
    public final int kind;
    /**
     * Declared as Object because each callback method casts it to a different type; no check
     * happens until a method runs.
     */
    public final Object target;

    /**
     * Accepts any pairing without validation, so a mismatched target fails only later, inside the
     * callback.
     */
    public DispatchingListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object execute() {
        int i = this.kind;
        Object obj = this.target;
        // Example: kind 5 with an EventStore target returns the result of cleanUp(); kind 3 or 7
        // both reach the default branch.
        switch (i) {
            case 4:
                return ((ClientHealthMetricsStore) obj).loadClientMetrics();
            case 5:
                return ((EventStore) obj).cleanUp();
            case 6:
                return Uploader.i((Uploader) obj);
            // Every unlisted kind lands here, so a target that is not a WorkInitializer throws
            // ClassCastException rather than returning null.
            default:
                return WorkInitializer.a((WorkInitializer) obj);
        }
    }

    @Override
    public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        // Ignores kind; the target must be a RandomTrackSelection.Factory, and the definition is
        // passed through unchanged.
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, definition);
    }

    @Override
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        // The boolean from the helper is returned as-is to report whether the content was handled.
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, i, bundle);
    }

    @Override
    public final EventListener create(Call call) {
        return EventListener.a((EventListener) this.target, call);
    }

    @Override
    public final void accept(Object obj) {
        // The incoming value must be a Calendar; the CalendarView comes from the stored target.
        DatePicker.e((CalendarView) this.target, (Calendar) obj);
    }

    @Override
    public final void onActivityResult(Object obj) {
        // The result object is cast to Map before it is handed to the permission manager along
        // with the stored target.
        NewPermissionManager.handlePermissionResults((NewPermissionManager) this.target, (Map) obj);
    }

    @Override
    public final void onDefaultDisplayChanged(Display display) {
        VideoFrameReleaseHelper.a((VideoFrameReleaseHelper) this.target, display);
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, commandArguments);
    }

    @Override
    public final void onRefresh() {
        FeedFragment.refreshFeed((FeedFragment) this.target);
    }

    @Override
    public final void run(Canvas canvas) {
        int i = this.kind;
        Object obj = this.target;
        // Kind 12 draws through MaskableFrameLayout; any other kind treats the target as a
        // NavigationView.
        switch (i) {
            case 12:
                MaskableFrameLayout.a((MaskableFrameLayout) obj, canvas);
                return;
            default:
                NavigationView.a((NavigationView) obj, canvas);
                return;
        }
    }

    @Override
    public final void onChange(boolean z) {
        DatePicker.a((DatePicker) this.target, z);
    }

    @Override
    public final boolean test(Object obj) {
        // Here the stored target is a Calendar, held fixed, and each tested item must be an
        // EventDay.
        return DayRowClickListener.e((Calendar) this.target, (EventDay) obj);
    }

    @Override
    public final long timeUsToTargetTime(long j) {
        // The target time for this seeker is the FLAC sample number that matches the given time in
        // microseconds.
        return ((FlacStreamMetadata) this.target).getSampleNumber(j);
    }
}
