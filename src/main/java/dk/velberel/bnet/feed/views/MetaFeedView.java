/*
 * Drives the header row of a feed: a ViewPager of children over a background image with page dots,
 * a search field, and a filter button with a counter. The constructor only looks up views. init
 * wires the pager adapter and every listener once, and later calls return early. Page changes go
 * through the pager listener, which redraws the dots and reports the selected child with its old
 * and new positions to the onFilterSwitch callback. Search text and filter clicks go to the
 * OnSearchTextChanged callback.
 */
package dk.velberel.bnet.feed.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.FeedMetaPagerAdapter;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.MetaFeedItem;
import dk.velberel.bnet.utils.ViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaFeedView extends FeedView implements OnChildPagerItemClickListener {

	/**
	 * Callback for the host. filterSwitch receives the child at the newly selected page plus the
	 * previous and new page indexes. cameraButtonPressed is relayed from the pager's profile image
	 * action.
	 */
	public interface onFilterSwitch {
		public void filterSwitch(Child child, int previousPosition, int newPosition);

		public void cameraButtonPressed(Child child);
	}

	public interface OnSearchTextChanged {
		public void onSearchTextChanged(String s);

		public void onFilterButton();
	}

	/**
	 * Index of the selected page, starting at 0; it is read as the old position before each page
	 * change overwrites it.
	 */
	private int currentItem = 0;
	private final onFilterSwitch filterSwitch;
	/**
	 * Set at the end of init so that the adapter and listeners are bound only once.
	 */
	private boolean hasBeenInit = false;
	private final Context mContext;
	private final LayoutInflater inflater;

	private final ViewPager pager;
	private FeedMetaPagerAdapter feedPagerAdapter;
	private final ImageView cniv;
	private boolean isSearchFieldVisible = true;
	private OnSearchTextChanged onSearchChanged;
	private final ImageView btnFilter;
	private final RelativeLayout searchContainer;
	private final SearchView searchView;
	private final TextView txtFilterCounter;
	private final LinearLayout dotHolder;

	public MetaFeedView(View rootView, Context context, onFilterSwitch filterSwitch, OnSearchTextChanged onSearchChanged) {
		super(rootView);
		this.inflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.cniv = (ImageView) rootView.findViewById(R.id.feed_meta_pager_background);
		this.pager = (ViewPager) rootView.findViewById(R.id.pickup_pager);
		this.dotHolder = (LinearLayout) rootView.findViewById(R.id.feed_meta_dotholder);
		this.searchView = (SearchView) rootView.findViewById(R.id.feed_search_view);
		this.btnFilter = (ImageView) rootView.findViewById(R.id.feed_filter_button);
		this.searchContainer = (RelativeLayout) rootView.findViewById(R.id.search_container);
		this.txtFilterCounter = (TextView) rootView.findViewById(R.id.feed_filter_counter);
		this.mContext = context;
		this.filterSwitch = filterSwitch;
		this.onSearchChanged = onSearchChanged;
	}

	/**
	 * Does nothing until init has created the adapter; after that, the status check is delegated
	 * to the adapter with the stored context.
	 */
	public void checkStatus() {
		if (this.feedPagerAdapter != null) {
			feedPagerAdapter.checkStatus(mContext);
		}
	}

	@Override
	public void init(FeedItem item) {

		// Repeated calls, even with a different item, leave the first binding in place.
		if (hasBeenInit) {
			return;
		}

		final MetaFeedItem mfi = (MetaFeedItem) item;

		this.cniv.setImageResource(ViewUtils.getBackgroundPicture());

		this.feedPagerAdapter = new FeedMetaPagerAdapter(mContext, mfi.children);
		this.feedPagerAdapter.setPageClickListner(this);

		// The dot count is one more than the number of children, so two children give three dots;
		// the last changeDot argument is true unless there is exactly one child.
		final int size = mfi.children.size() + 1;
		this.pager.setAdapter(feedPagerAdapter);
		this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Captures the previous index before overwriting it so the callback gets both;
				// swiping from page 0 to page 1 reports the child at 1 with positions 0 and 1.
				int oldPosition = currentItem;
				currentItem = arg0;
				ViewUtils.changeDot(size, dotHolder, arg0, mfi.children.size() != 1);

				filterSwitch.filterSwitch(feedPagerAdapter.getItemAtPosition(arg0), oldPosition, currentItem);

			}
		});

		// Draws the dots for the starting page before any swipe happens.
		ViewUtils.changeDot(size, this.dotHolder, currentItem, mfi.children.size() != 1);

		// set search listener
		this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(final String query) {
				// Returning false leaves submit to the SearchView's default handling; every
				// keystroke is already forwarded by onQueryTextChange.
				return false;
			}

			@Override
			public boolean onQueryTextChange(final String newText) {
				searchFieldInputChange(newText);
				return false;
			}
		});

		this.searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				// While the search field is flagged visible, losing focus immediately asks for it
				// back, keeping the field focused.
				if (!hasFocus && isSearchFieldVisible) {
					v.requestFocus();
				}
			}
		});

		// set filter listener
		this.btnFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSearchChanged != null) {
					onSearchChanged.onFilterButton();
				}
			}
		});

		hasBeenInit = true;
	}

	@Override
	public void onCreatedProfileImage(@NotNull Child child) {

		filterSwitch.cameraButtonPressed(child);

	}

	/**
	 * Ignores the child and moves the pager. When the position differs from the current page, the
	 * page listener fires and the host gets the filterSwitch callback.
	 */
	@Override
	public void selectPage(@Nullable Child child, int position) {
		this.pager.setCurrentItem(position);
	}

	private void searchFieldInputChange(String query) {
		if (query != null && onSearchChanged != null) {
			onSearchChanged.onSearchTextChanged(query);
		}
	}

	/**
	 * A null value hides the counter and clears its text; any other string, including an empty
	 * one, makes it visible.
	 */
	public void setFilterCounter(String value) {
		if (value != null) {
			this.txtFilterCounter.setVisibility(View.VISIBLE);
			this.txtFilterCounter.setText(value);
		} else {
			this.txtFilterCounter.setVisibility(View.GONE);
			this.txtFilterCounter.setText("");
		}
	}

	/**
	 * Returns the current visibility flag without changing it.
	 */
	public boolean toggleSearchField() {
		return isSearchFieldVisible;
	}

}
