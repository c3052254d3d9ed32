/*
 * Pager adapter that shows children's avatars, one child per page. When hasAllChildItem is set and
 * there are several children, an extra page 0 shows all of them in one row and page p shows child
 * p - 1. Each page is inflated from the image container layout, filled with rounded avatars and
 * added to the ViewPager inside instantiateItem. The returned View doubles as the page key that
 * isViewFromObject and destroyItem use.
 */
package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Converter;

import java.util.List;

public class PickupChildPager extends PagerAdapter
{
	/**
	 * Page count with the all-children page: one child gives 1, three give 4, and an empty list
	 * also gives 1.
	 */
	private final int count;
	private final List<Child> childList;
	private final boolean hasAllChildItem;
	private Context context;
	/**
	 * Width used to size avatars on the all-children page; 0 means the display width.
	 */
	private int showWidth;

	public PickupChildPager(Context context, List<Child> childList, boolean allChildItem, int width)
	{
		this.count = childList.size() == 1 ? 1 : childList.size() + 1;
		this.childList = childList;
		this.context = context;
		this.hasAllChildItem = allChildItem;
		this.showWidth = width;
	}

	private View handleWithAllChildItem(View container, int position)
	{
		LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.feed_meta_image_container, null);

		// With no children, the page is returned without being added to the container.
		if (childList.size() == 0)
		{
			//initial state
			return view;
		}

		ViewGroup imageContainer = (LinearLayout) view.findViewById(R.id.feed_meta_image_container);
		imageContainer.removeAllViews();

		//first page shows all children side by side
		if (position == 0 && count != 1)
		{
			for (int i = 0; i < childList.size(); i++)
			{
				View layout = layoutInflater.inflate(R.layout.feed_meta_image_layout, null);
				((ImageView) layout.findViewById(R.id.feed_meta_icon)).setVisibility(View.GONE);

				Child child = childList.get(i);

				RoundedNetworkImageView imageView = (RoundedNetworkImageView) layout.findViewById(R.id.pagerImageView);

				//get screen
				Point size = new Point();
				// A non-zero showWidth replaces the display width, and only x is read below.
				if (this.showWidth != 0)
				{
					size = new Point(showWidth, 0);
				} else
				{
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					display.getSize(size);
				}

				int defaultMargin = Converter.dpToPx(context, 20);
				int defaultMarginAll = defaultMargin * childList.size();
				int defaultPadding = Converter.dpToPx(context, 160);
				int defaultPaddingAll = defaultPadding * childList.size();

				// Room the avatars would need at 160dp plus 20dp each.
				int total = defaultPaddingAll + defaultMarginAll;

				LinearLayout.LayoutParams layoutParams;

				if (layout.getLayoutParams() != null)
				{
					layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
				} else
				{
					layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				}

				int margin = Converter.dpToPx(context, 5);

				layoutParams.setMargins(margin, 0, margin, 0);

				// Example with 1dp = 2px and a 1000px width: three children need 3 × 360 = 1080px,
				// which is more than 1000, so each avatar becomes (1000 − 3 × 20) / 3 = 313px
				// square. When the children fit, the layout keeps its own size.
				if (total > size.x)
				{
					int diff = size.x;
					int wrapContent = margin * 2;

					diff = diff - (childList.size() * wrapContent);

					diff /= childList.size();

					layoutParams.width = layoutParams.height = diff;
				}

				layout.setLayoutParams(layoutParams);

				setupRoundedImageView(imageView, child.profileImageUrl, child.getInitials());

				imageContainer.addView(layout);
			}

			// Make view and load in images
			((ViewPager) container).addView(view, 0);


			// Rows were added in childList order, so the view at index i belongs to
			// childList.get(i).
			for (int i = 0; i < imageContainer.getChildCount(); i++)
			{
				RoundedNetworkImageView child = (RoundedNetworkImageView) imageContainer.getChildAt(i).findViewById(R.id.pagerImageView);

				if (child != null)
				{
					Child rowChild = childList.get(i);
					d_2.setImageUrl(child, rowChild.profileImageUrl);
				}
			}
		} else
		{
			//show images

			View layout = layoutInflater.inflate(R.layout.feed_meta_image_layout, null);
			((ImageView) layout.findViewById(R.id.feed_meta_icon)).setVisibility(View.GONE);

			//control index, first is 0 if there is only one child
			int offsetPosition = count == 1 ? 0 : position - 1;
			// Example: with three children, page 3 shows childList.get(2).
			Child child = childList.get(offsetPosition);

			//init image
			RoundedNetworkImageView imageView = (RoundedNetworkImageView) layout.findViewById(R.id.pagerImageView);
			setupRoundedImageView(imageView, child.profileImageUrl, child.getInitials());

			imageContainer.addView(layout);

			// Make view and load in images
			((ViewPager) container).addView(view, 0);
			d_2.setImageUrl(imageView, child.profileImageUrl);
		}

		return view;
	}

	private View handleWithOutAllChildItem(View container, int position)
	{
		LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.feed_meta_image_container, null);

		if (childList.size() == 0)
		{
			//initial state
			return view;
		}

		ViewGroup imageContainer = (LinearLayout) view.findViewById(R.id.feed_meta_image_container);
		imageContainer.removeAllViews();

		//show images
		View layout = layoutInflater.inflate(R.layout.feed_meta_image_layout, null);
		((ImageView) layout.findViewById(R.id.feed_meta_icon)).setVisibility(View.GONE);

		// Without the all-children page, page p is child p.
		Child child = childList.get(position);

		//init image
		RoundedNetworkImageView imageView = (RoundedNetworkImageView) layout.findViewById(R.id.pagerImageView);
		setupRoundedImageView(imageView, child.profileImageUrl, child.getInitials());

		imageContainer.addView(layout);

		// Make view and load in images
		((ViewPager) container).addView(view, 0);

		return view;
	}

	private void setupRoundedImageView(RoundedNetworkImageView imageView, String url, String initials)
	{
		imageView.setBorderWidth(Converter.dpToPx(context, 5));
		imageView.setBorderColor(Color.WHITE);
		imageView.setImageUrl(url, VolleySingleton.getInstance().getImageLoader());
		imageView.setInitials(initials);
	}

	/**
	 * The object is the View returned by instantiateItem, so it can be removed directly.
	 */
	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount()
	{
		// Without the all-children page there is one page per child, so an empty list gives no
		// pages.
		if (hasAllChildItem)
		{
			return count;
		} else
		{
			return childList.size();
		}
	}

	public int getItemPosition(Child child)
	{
		// Returns the list index, or 0 for an unknown child; this is the page index only when
		// there is no all-children page, since with that page a child sits at index + 1.
		int index = childList.indexOf(child);
		return index >= 0 ? index : 0;
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		if (hasAllChildItem)
		{
			return handleWithAllChildItem(container, position);
		} else
		{
			return handleWithOutAllChildItem(container, position);
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

	@Override
	public Parcelable saveState()
	{
		// No pager state is saved or restored.
		return null;
	}
}
