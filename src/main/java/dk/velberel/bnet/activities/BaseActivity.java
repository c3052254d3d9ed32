/*
 * Shared base for the app's screens that wraps each screen's context for localized strings. On
 * every resume with no loaded profile (id 0), it starts ResumeActivity with the last stored token.
 * When that returns RESULT_OK, the app restarts at BNetActivity in a fresh task and forwards any
 * followUpClass from the last new intent. New intents reach handleIntent only while a profile is
 * loaded.
 */
package dk.velberel.bnet.activities;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.lokalise.sdk.LokaliseContextWrapper;

import dk.velberel.bnet.api.ApplicationContext;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.PrefUtils;

public class BaseActivity extends AppCompatActivity {

    private Intent oldIntent;

    /**
     * Does nothing when no token is stored, so the screen stays as it is; request code 71 is
     * matched in onActivityResult.
     */
    private void startResume() {
        String token = PrefUtils.getFromPrefs(this, "lastKnownToken", null);
        if (token != null) {
            Intent intent = new Intent(this, ResumeActivity.class);
            intent.putExtra("token", token);
            startActivityForResult(intent, 71);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        ApplicationContext.getInstance().getLocale();
        super.attachBaseContext(LokaliseContextWrapper.wrap(base));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 71 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, BNetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (oldIntent != null && oldIntent.getExtras() != null) {
                intent.putExtra("followUpClass", oldIntent.getExtras().getSerializable("followUpClass"));
            }
            startActivity(intent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept even when the intent is not handled, so its followUpClass survives a resume.
        this.oldIntent = intent;
        if (Profile.getInstance().id != 0) {
            handleIntent(intent);
        }
    }

    /**
     * Hook for subclasses, empty by default.
     */
    public void handleIntent(Intent intent){

    }

    @Override
    public void onResume() {
        super.onResume();
        if (Profile.getInstance().id == 0) {
            startResume();
        }
        NBStyle.Companion.styleStatusBar(this);
        NBVariables.Companion.setFragmentManager(getSupportFragmentManager());
    }
}
