/*
 * Restores a session from a token passed in the launching intent. The token is set on
 * VolleySingleton, the user's profile is fetched with getMe, and login data is loaded through
 * AppCacheUtils. Only then is the profile installed and RESULT_OK returned. A missing intent,
 * extras or token, or a failed getMe, logs the user out instead.
 */
package dk.velberel.bnet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ViewUtils;

public class ResumeActivity extends AppCompatActivity implements AppCacheUtils.OnLoadListener {

	/**
	 * Holds the fetched profile until doneLoading installs it with Profile.setSelf.
	 */
	private Profile profileData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume);

		final Intent intent = getIntent();
		Profile.getInstance();

		if (intent == null || intent.getExtras() == null) {
			ViewUtils.logUserOut(this);
		} else {
			final String token = intent.getExtras().getString("token", null);
			if (token == null) {
				ViewUtils.logUserOut(this);
			} else {
				VolleySingleton.getInstance().setToken(token);
				Profile.getInstance();
				VolleyFeedHandles handles = new VolleyFeedHandles(this);
				handles.getMe(new OnRequestListener<Profile>() {
					@Override
					public void onRequestResponse(final Profile profile) {
						profileData = profile;
						// profileData is assigned before loading starts and this activity is
						// passed as the listener, so doneLoading relies on that assignment having
						// happened first.
						AppCacheUtils.getInstance(ResumeActivity.this).loadLoginData(ResumeActivity.this, false);
					}

					@Override
					public void onError(String error, int errorCode, byte[] responseData) {
						ViewUtils.logUserOut(ResumeActivity.this);
					}
				});
			}
		}
	}

	@Override
	public void doneLoading(boolean isOffline) {
		Profile.setSelf(profileData);
		setResult(Activity.RESULT_OK);
		finish();
	}
}
