/*
 * Shows a swipeable full-screen gallery. onCreate takes the item list from the intent extras, or
 * from preferences when the extras have none, and finishes when neither source yields a list. It
 * then gives the pager an ImagePager adapter and keeps the dot row in step with the selected page.
 * The dots are drawn once for the starting index and again on each page change, both times through
 * NBViewUtils.changeDot with the same item count and showDots flag.
 */
package com.velberel.nemborn_shared.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.gallery.GalleryViewPager;
import com.velberel.nemborn_shared.components.gallery.ImagePager;
import com.velberel.nemborn_shared.utils.NBPrefUtils;
import com.velberel.nemborn_shared.utils.NBViewUtils;

import java.util.List;

/**
 * Full-screen pager over a list of media items with page dots. Extras: "items" (a Serializable
 * List of MediaItem; when absent, the list stored under "miniGalleryWrite" by NBPrefUtils),
 * "index" (the first page) and "showDots".
 */
public class NBMiniGalleryActivity extends AppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_gallery);

        ViewPager pager = (GalleryViewPager) findViewById(R.id.gallery_pager);

        // A missing extras bundle is replaced by an empty one, so the lookups below fall back to
        // their defaults (no items, index 0, dots shown) instead of failing on null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        List items = (List) extras.getSerializable("items");
        if (items == null) {
            items = (List) NBPrefUtils.getSerializeable(this, "miniGalleryWrite");
        }
        // Without a list there is nothing to page through, and the return stops the adapter and
        // dot setup from running on null.
        if (items == null) {
            finish();
            return;
        }

        final int index = extras.getInt("index", 0);
        final boolean showDots = extras.getBoolean("showDots", true);

        pager.setAdapter(new ImagePager(this, items, getSupportFragmentManager()));
        // The page is selected before the change listener exists, so this first selection fires no
        // onPageSelected; the last line draws the dots for it instead.
        pager.setCurrentItem(index);

        NBViewUtils.hideBars(this);

        final LinearLayout dotHolder = findViewById(R.id.gallery_dot_holder);
        // The count is captured in a final local so the listener can use it.
        final int size = items.size();

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBViewUtils.changeDot(size, dotHolder, position, showDots);
            }
        });

        // Draws the dots for the starting page, which the listener above never reported.
        NBViewUtils.changeDot(size, dotHolder, index, showDots);
    }
}
