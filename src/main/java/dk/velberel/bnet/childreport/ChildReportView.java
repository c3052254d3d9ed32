/*
 * Holds one child-report row and fills it from a ChildReport. The constructor looks up and styles
 * the views once. init runs on each bind: it looks up the child in the Profile singleton by
 * ChildId to load the picture, then writes the report type and a formatted date.
 */
package dk.velberel.bnet.childreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.profile.Profile;

import java.text.SimpleDateFormat;

public class ChildReportView extends RecyclerView.ViewHolder {

  private final TextView title;
  private final TextView filename;
  private final RoundedNetworkImageView image;
  private final Context mContext;

  public ChildReportView(View itemView, Context context) {
    super(itemView);
    mContext = context;
    title = itemView.findViewById(R.id.history_child_report_title);
    filename = itemView.findViewById(R.id.history_child_report_filename);
    image = itemView.findViewById(R.id.history_child_report_picture);
    NBStyle.textView(
        title, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    NBStyle.textView(
        filename, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
  }

  public void init(ChildReport item) {
    // ChildId should name a child the profile knows, since the result's profileImageUrl is read
    // right away.
    Child c = Profile.getInstance().getChildById(item.ChildId);
    d_2.setImageUrl(image, c.profileImageUrl);
    title.setText(item.ReportType);

    // The pattern gives a two-digit day and month and a four-digit year joined by dashes, using
    // the default locale and time zone; a new formatter is built on every bind.
    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    filename.setText(simpleDateFormat.format(item.TimeStamp));
  }
}
