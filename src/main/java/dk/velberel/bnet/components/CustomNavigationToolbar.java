/*
 * Builds a toolbar with back and forward buttons around a header, inflated from a layout and
 * styled through NBStyle. Both constructors run setup, which inflates the layout into this view,
 * finds the children and colours them. Clicks on either button arrive at onClick, which passes
 * them on to the ToolbarListener if one is set. The setters change the header and forward text and
 * show or hide the buttons through fields that setup assigned.
 */
package dk.velberel.bnet.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;

public class CustomNavigationToolbar extends RelativeLayout implements View.OnClickListener {
  private LinearLayout backButton;
  private LinearLayout forwardButton;
  private TextView forwardText;
  private TextView headerText;
  private Context mContext;

  /**
   * Stays null until setToolbarListener is called; until then, clicks do nothing.
   */
  private ToolbarListener mToolbarListener;

  public CustomNavigationToolbar(Context context) {
    super(context);
    setup(context);
  }

  public CustomNavigationToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  /**
   * Returns the widest natural width among the adapter's item views, or 0 when it has no items;
   * for item widths 120, 300 and 180 it gives 300.
   */
  private int measureContentWidth(ListAdapter adapter) {
    ViewGroup mMeasureParent = null;
    int maxWidth = 0;
    View itemView = null;
    int itemType = 0;

    // UNSPECIFIED lets each item measure to its own preferred size with no limit from a parent.
    final int widthMeasureSpec =
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    final int heightMeasureSpec =
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    final int count = adapter.getCount();
    for (int i = 0; i < count; i++) {
      final int positionType = adapter.getItemViewType(i);
      // A recycled view is passed back to getView only while the view type stays the same; a new
      // type starts with null so the adapter inflates a fresh one.
      if (positionType != itemType) {
        itemType = positionType;
        itemView = null;
      }

      // A throwaway FrameLayout, created once on the first item, is handed to getView as the
      // parent.
      if (mMeasureParent == null) {
        mMeasureParent = new FrameLayout(mContext);
      }

      itemView = adapter.getView(i, itemView, mMeasureParent);
      itemView.measure(widthMeasureSpec, heightMeasureSpec);

      final int itemWidth = itemView.getMeasuredWidth();

      if (itemWidth > maxWidth) {
        maxWidth = itemWidth;
      }
    }

    return maxWidth;
  }

  private void setup(Context context) {
    mContext = context;
    inflate(context, R.layout.custom_navigation_toolbar, this);

    backButton = findViewById(R.id.custom_toolbar_back);
    backButton.setOnClickListener(this);
    forwardButton = findViewById(R.id.custom_toolbar_forward);
    forwardButton.setOnClickListener(this);

    forwardText = findViewById(R.id.custom_toolbar_forward_text);
    headerText = findViewById(R.id.toolbar_header);
    // The back label is only styled here, so no field keeps it.
    TextView backText = findViewById(R.id.custom_toolbar_back_text);
    NBStyle.textView(forwardText, NBStyle.Weight.light, NBStyle.Size.button_text_normal,
        NBStyle.Color.text_on_colored_backgroound);
    NBStyle.textView(backText, NBStyle.Weight.light, NBStyle.Size.button_text_normal,
        NBStyle.Color.text_on_colored_backgroound);

    NBStyle.backgroundColor(backButton, NBStyle.Color.old_form_headers);
    NBStyle.backgroundColor(forwardButton, NBStyle.Color.old_form_headers);
    NBStyle.backgroundColor(headerText, NBStyle.Color.old_form_headers);
    NBStyle.textView(headerText, NBStyle.Weight.light, NBStyle.Size.button_text_normal,
        NBStyle.Color.text_on_colored_backgroound);
  }

  @Override
  public void onClick(View v) {
    if (mToolbarListener != null) {
      int id = v.getId();
      if (id == R.id.custom_toolbar_forward) {
        mToolbarListener.forwardClick();
      } else if (id == R.id.custom_toolbar_back) {
        mToolbarListener.backClick();
      }
    }
  }

  public void setBackButtonVisibility(boolean isVisible) {
    backButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  public void setForwardButtonVisibility(boolean isVisible) {
    forwardButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  public void setForwardText(String fwdText) {
    forwardText.setText(fwdText);
  }

  public void setHeaderText(String text) {
    headerText.setText(text);
  }

  /**
   * true hides the forward button and false shows it; setForwardButtonVisibility sets the same
   * visibility, so whichever is called later wins.
   */
  public void setMenuEnabled(boolean isEnabled) {
    forwardButton.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
  }

  public void setToolbarListener(ToolbarListener toolbarListener) {
    mToolbarListener = toolbarListener;
  }

  public interface ToolbarListener {
    void backClick();

    void forwardClick();
  }
}
