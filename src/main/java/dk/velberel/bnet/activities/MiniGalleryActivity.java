/*
 * Shows a full-screen swipeable gallery of images with a row of position dots. The item list comes
 * from the launching intent's "items" extra or, if that is absent, from a serialized preference
 * stored under "miniGalleryWrite". The list feeds an ImagePager adapter, and the pager opens at
 * the "index" extra. Each page selection redraws the dots through NBViewUtils.changeDot.
 */
package dk.velberel.bnet.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.velberel.nemborn_shared.components.gallery.GalleryViewPager;
import com.velberel.nemborn_shared.components.gallery.ImagePager;
import com.velberel.nemborn_shared.utils.NBPrefUtils;
import com.velberel.nemborn_shared.utils.NBViewUtils;

import dk.velberel.bnet.R;

import java.util.List;

public class MiniGalleryActivity extends BaseActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mini_gallery);

		ViewPager pager = (GalleryViewPager) findViewById(R.id.gallery_pager);

		// The intent must carry extras, because getExtras() is dereferenced here and below without
		// a null check.
		List items = (List) getIntent().getExtras().get("items");

		if (items == null) {
			items = (List) NBPrefUtils.getSerializeable(this, "miniGalleryWrite");
		}

		final int index          = getIntent().getExtras().getInt("index", 0);
		final boolean showDots = getIntent().getExtras().getBoolean("showDots", true);

		FragmentManager fm = getSupportFragmentManager();

		pager.setAdapter(new ImagePager(this, items, fm));
		pager.setCurrentItem(index);

		NBViewUtils.hideBars(this);

		final LinearLayout dotHolder = findViewById(R.id.gallery_dot_holder);
		// The count is captured once, and the page listener passes this same value on every page
		// change.
		final int size = items.size();

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int position) {
				NBViewUtils.changeDot(size, dotHolder, position, showDots);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// The listener is attached after setCurrentItem, so the dots for the starting page are
		// drawn here explicitly.
		NBViewUtils.changeDot(size, dotHolder, index, showDots);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
