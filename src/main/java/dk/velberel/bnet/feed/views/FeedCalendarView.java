/*
 * A RelativeLayout that inflates the calendar popup layout into itself from either constructor;
 * its init shows a profile picture from a URL.
 */
package dk.velberel.bnet.feed.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;

public class FeedCalendarView extends RelativeLayout {

    public FeedCalendarView(Context context) {
        super(context);
        inflate(context, R.layout.feed_calendar_popup,this);
    }

    public void init(String url){
        RoundedNetworkImageView imageView=findViewById(R.id.calendar_profile_picture);
        // A null URL leaves the image view untouched, so a reused view keeps its previous picture.
        if(url!=null){

            d_2.setImageUrl(imageView, url);
        }

    }

    public FeedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.feed_calendar_popup,this);
    }
}
