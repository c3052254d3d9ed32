package dk.velberel.bnet.contactbook.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.contactbook.fragments.ContactBookChildListFragment;
import dk.velberel.bnet.contactbook.models.ContactBookChildItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.DateTimeUtils;
import dk.velberel.parent.syddjurs.R;

import java.util.List;

/**
 * Header rows and child rows come from one list. Each ListItem's isHeader flag picks the row
 * layout.
 */
public class ContactBookChildRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final OnItemClickListener listener;
  private List<ContactBookChildListFragment.ListItem> items;
  private Context context;

  public class HeaderItem extends RecyclerView.ViewHolder {
    private TextView txtTitle;
    public HeaderItem(@NonNull View view) {
      super(view);
      this.txtTitle = view.findViewById(R.id.form_view_subheader_title);
      NBStyle.textView(txtTitle, NBStyle.Weight.bold, NBStyle.Size.text_title_large, NBStyle.Color.text_on_light_background);
    }

    /**
     * Headers take no clicks; the listener parameter only mirrors ChildItem.bind.
     */
    public void bind(final ContactBookChildListFragment.ListItem item, final OnItemClickListener listener) {
      txtTitle.setText(item.headerTitle.getText(context));
    }
  }

  public class ChildItem extends RecyclerView.ViewHolder {
    private TextView messageTeaser;
    private TextView messageDate;
    private TextView childName;
    private TextView badgeIcon;

    private ImageView unreadMessageIcon;
    private RoundedNetworkImageView profilePicture;

    public ChildItem (View view) {
      super(view);
      this.childName = view.findViewById(dk.velberel.bnet.R.id.contactbook_child_name);
      this.messageTeaser = view.findViewById(dk.velberel.bnet.R.id.contactbook_message_teaser);
      this.messageDate = view.findViewById(dk.velberel.bnet.R.id.contactbook_message_date);
      this.unreadMessageIcon = view.findViewById(dk.velberel.bnet.R.id.ic_contactbook_unread_message);
      this.profilePicture = view.findViewById(dk.velberel.bnet.R.id.contact_book_profile_picture);
      this.badgeIcon = view.findViewById(dk.velberel.bnet.R.id.contact_book_notification_badge);
      NBStyle.textView(childName, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
      NBStyle.textView(messageTeaser, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_less_important);
      NBStyle.textView(messageDate, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_less_important);
    }

    public void bind(final ContactBookChildListFragment.ListItem item, final OnItemClickListener listener) {
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // No null check here, so the adapter must be built with a non-null listener.
          listener.onItemClick(item);
        }
      });
    }
  }

  /**
   * The list is kept as given, not copied.
   */
  public ContactBookChildRecycleAdapter(List<ContactBookChildListFragment.ListItem> _items, Context _context, OnItemClickListener _listener) {
    items = _items;
    context = _context;
    listener = _listener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof HeaderItem) {
      ((HeaderItem)holder).bind(items.get(position), listener);
    }
    else if (holder instanceof ChildItem) {
      ((ChildItem)holder).bind(items.get(position), listener);
      ContactBookChildItem item = items.get(position).item;
      int totalNotifications = Profile.getInstance().getBadgeCounts().getCountForThread(item.threadId);
      // The badge shows only for a positive count. A zero or negative count hides it.
      if(totalNotifications > 0) {
        ((ChildItem)holder).badgeIcon.setText("" + totalNotifications);
        ((ChildItem)holder).badgeIcon.setVisibility(View.VISIBLE);
      } else {
        ((ChildItem)holder).badgeIcon.setVisibility(View.GONE);
      }

      d_2.setImageUrl(((ChildItem)holder).profilePicture, item.getPortraitUrl());
      if (!item.getName(context).equals(null) && item.getName(context).length() > 0)
        ((ChildItem)holder).profilePicture.setInitials(item.getName(context).substring(0,1));
      ((ChildItem)holder).childName.setText(item.getName(context));
      ((ChildItem)holder).messageTeaser.setTypeface(((ChildItem)holder).messageTeaser.getTypeface(), Typeface.NORMAL);
      ((ChildItem)holder).messageTeaser.setText(item.subtitle.getText(context));
      // "MMM dd" gives an abbreviated month name and a two-digit day.
      if(item.getLastMessageDate() != null) {
        ((ChildItem)holder).messageDate.setVisibility(View.VISIBLE);
        ((ChildItem)holder).messageDate.setText(DateTimeUtils.getDateAsString("MMM dd", item.getLastMessageDate()));
      }

      if(item.getHasUnreadMessage()) {
        ((ChildItem)holder).unreadMessageIcon.setVisibility(View.VISIBLE);
      } else {
        ((ChildItem)holder).unreadMessageIcon.setVisibility(View.GONE);
      }

      // Tags the row with its item so code holding only the view can read the item back.
      holder.itemView.setTag(item);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    // viewType is the row's position (see getItemViewType), so it indexes items directly.
    if (items.get(viewType).isHeader) {
      View view =
              LayoutInflater.from(parent.getContext())
                      .inflate(R.layout.form_view_subheader, parent, false);
      viewHolder = new HeaderItem(view);
    }
    else {
      View view =
              LayoutInflater.from(parent.getContext())
                      .inflate(dk.velberel.bnet.R.layout.contactbook_child_list_item, parent, false);
      viewHolder = new ChildItem(view);
    }
    return viewHolder;
  }

  // called when a click occurred and is used to being able to use the adapter externally
  public interface OnItemClickListener {
    void onItemClick(ContactBookChildListFragment.ListItem text);
  }

  /**
   * Replaces the list without copying and redraws every row. View types then follow the new list's
   * positions.
   */
  public void updateAdapter(List<ContactBookChildListFragment.ListItem> _items){
    items = _items;
    notifyDataSetChanged();
  }

  /**
   * Each position is its own view type so onCreateViewHolder can look up the item. As a result,
   * holders are only reused for the same position.
   */
  @Override
  public int getItemViewType(int position) {
    return position;
  }
}
