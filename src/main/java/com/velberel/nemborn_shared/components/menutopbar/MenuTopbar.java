package com.velberel.nemborn_shared.components.menutopbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.utils.style.NBStyle;

/**
 * The bar on top of a screen: a title in the middle, a left (cancel/back) and a right (accept/add/...)
 * text button, and a progress indicator that takes the place of the buttons while a request runs.
 */
public class MenuTopbar extends RelativeLayout {

    /**
     * What a button shows. CUSTOM and CUSTOM_TITLE carry no text of their own: the caller writes
     * {@link #title} right before registering the button.
     */
    public enum MenuButtonType {
        ACCEPT(R.string.top_bar_right_action_button_title),
        ACCEPT_REPORT(R.string.accept_child_report_button_accept),
        ADD(R.string.top_bar_right_action_button_add_title),
        CANCEL(R.string.cancel),
        CUSTOM(0),
        CUSTOM_TITLE(0),
        DOWNLOAD(R.string.top_bar_action_button_download_title),
        READ_REPORT(R.string.accept_child_report_intro_button_read_report),
        ROLLING_WEEK(R.string.RepeatingWeeks),
        SIGNED_REPORT(R.string.digital_signature_view_button_done);

        private final int titleRes;
        public String title;

        MenuButtonType(int titleRes) {
            this.titleRes = titleRes;
        }

        String getText(Context context) {
            if (title != null) {
                return title;
            }
            return titleRes != 0 ? context.getString(titleRes) : "";
        }
    }

    public interface OnMenuLeftClicked {
        void onMenuLeftClick();
    }

    public interface OnMenuRightClicked {
        void onMenuRightClick();
    }

    private TextView header;
    private TextView leftButton;
    private TextView rightButton;
    private ProgressBar progress;

    private boolean leftVisible = false;
    private boolean rightVisible = false;
    private boolean progressVisible = false;
    private boolean progressOnlyAccept = false;

    public MenuTopbar(Context context) {
        super(context);
        init(context);
    }

    public MenuTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.menu_topbar, this, true);
        header = findViewById(R.id.menu_topbar_header);
        leftButton = findViewById(R.id.top_bar_action_cancel);
        rightButton = findViewById(R.id.top_bar_action_accept);
        progress = findViewById(R.id.menu_topbar_accept_progress);

        NBStyle.backgroundColor(this, NBStyle.Color.more_menu_header);
        NBStyle.textView(header, NBStyle.Weight.bold, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_colored_backgroound);
        NBStyle.textView(leftButton, NBStyle.Weight.regular, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_colored_backgroound);
        NBStyle.textView(rightButton, NBStyle.Weight.regular, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_colored_backgroound);
        refresh();
    }

    public void setTitle(String title) {
        header.setText(title);
    }

    public String getTitle() {
        return header.getText().toString();
    }

    /**
     * Shows the left button with the text of its type; a click runs the listener.
     */
    public void registerLeftButton(final OnMenuLeftClicked listener, MenuButtonType type) {
        leftButton.setText(type.getText(getContext()));
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuLeftClick();
                }
            }
        });
        leftVisible = true;
        refresh();
    }

    /**
     * Shows the right button with the text of its type; a click runs the listener (a caller that
     * sends a request shows the progress itself).
     */
    public void registerRightButton(final OnMenuRightClicked listener, MenuButtonType type) {
        rightButton.setText(type.getText(getContext()));
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuRightClick();
                }
            }
        });
        rightVisible = true;
        refresh();
    }

    public void setLeftVisibility(boolean visible) {
        leftVisible = visible;
        refresh();
    }

    public void setRightVisibility(boolean visible) {
        rightVisible = visible;
        refresh();
    }

    public boolean getRightVisibility() {
        return rightVisible;
    }

    /**
     * The progress takes the place of both buttons.
     */
    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
        progressOnlyAccept = false;
        refresh();
    }

    /**
     * The progress takes the place of the right (accept) button only; the left one stays usable.
     */
    public void setProgressVisibleOnlyAccept(boolean visible) {
        progressVisible = visible;
        progressOnlyAccept = visible;
        refresh();
    }

    private void refresh() {
        progress.setVisibility(progressVisible ? VISIBLE : GONE);
        rightButton.setVisibility(rightVisible && !progressVisible ? VISIBLE : GONE);
        boolean leftShown = leftVisible && (!progressVisible || progressOnlyAccept);
        leftButton.setVisibility(leftShown ? VISIBLE : GONE);
    }
}
