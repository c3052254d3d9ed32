/*
 * Shows a screen with one text field. The accept button sends the typed text back to the caller,
 * and the cancel button closes the screen with a cancelled result.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BaseActivity;

public class CommentActivity extends BaseActivity {
    private EditText comment;

    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_comment);

        comment =
                findViewById(R.id.activity_comment_comment);

        MenuTopbar top =
                findViewById(R.id.activity_comment_topbar);

        top.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                // Pass the comment back and exit
                Intent returnIntent = getIntent();

                returnIntent.putExtra("comment", comment.getText().toString());
                // The result code 1 marks acceptance. Callers must test for 1 and not for
                // RESULT_OK, which is -1.
                setResult(1, returnIntent);
                finish();
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);

        top.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
            @Override
            public void onMenuLeftClick() {
                // Return and exit
                setResult(RESULT_CANCELED);
                // No data is returned, so the caller only sees RESULT_CANCELED.
                finish();
            }
        }, MenuTopbar.MenuButtonType.CANCEL);

        top.setTitle(getResources().getString(R.string.comment_activity_comment));
    }
}
