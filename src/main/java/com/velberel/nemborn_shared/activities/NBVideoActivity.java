/*
 * Plays one media item's URL with ExoPlayer and shows the item's description, with an optional
 * translate toggle. onCreate builds the player first, then styles the text views and shows or
 * hides the description through setTextDescription. The translate button switches between the
 * original and the translated text, and translatedString is the only record of which one is
 * showing. The lifecycle methods pause the player in onPause, resume it in onResume and release it
 * in onDestroy; onResume also hands this activity's fragment manager to NBVariables. Each HTTP
 * request the player makes goes through createHttpDataSource.
 */
package com.velberel.nemborn_shared.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.api.utils.AppMetaManager;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.utils.alert.NBAlertManager;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.utils.translation.TranslationManager;

import java.util.Collections;

/**
 * Plays one video (extra "item", a MediaItem) full screen, with its description below and, where
 * the app has auto translation, a button that toggles the description's translation.
 */
public class NBVideoActivity extends AppCompatActivity {

    /**
     * One factory serves every data source; allowing cross-protocol redirects lets the player
     * follow a redirect between http and https.
     */
    private final HttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
    private ExoPlayer player;
    private StyledPlayerView playerView;

    private TextView textDescription;
    private TextView btnTranslate;
    private LinearLayout textContainer;

    private String mediaDescription;
    private String translatedString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this order must be kept.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        // A missing item ends the activity before any view or player is set up; the lifecycle
        // methods below check player for null for this reason.
        MediaItem item = (MediaItem) getIntent().getSerializableExtra("item");
        if (item == null) {
            finish();
            return;
        }
        // The URL played is the item's getImageUrl value.
        setupPlayer(item.getImageUrl());

        textDescription = findViewById(R.id.video_view_with_loading_text);
        textContainer = findViewById(R.id.video_view_with_loading_text_container);
        btnTranslate = findViewById(R.id.video_media_description_translate);
        NBStyle.textView(textDescription, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_colored_backgroound);
        NBStyle.textView(btnTranslate, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link);

        mediaDescription = item.getDescription();
        // An empty description is passed on as null, which hides both the text container and the
        // translate button.
        setTextDescription(TextUtils.isEmpty(mediaDescription) ? null : mediaDescription);

        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null translatedString means the translation is on screen. Tapping restores
                // the original and clears the field, so the next tap translates again.
                if (translatedString != null) {
                    setTextDescription(mediaDescription);
                    btnTranslate.setText(R.string.feed_cell_button_translate);
                    translatedString = null;
                } else {
                    translate();
                }
            }
        });
    }

    private void translate() {
        // The text is sent as a one-item list. onFinished then reads the result back from the
        // manager, keyed by the original text.
        TranslationManager.Companion.getInstance(this).handleTranslation(Collections.singletonList(mediaDescription), new TranslationManager.OnTranslationFinished() {
            @Override
            public void onFinished() {
                TranslationManager.Translation translation = TranslationManager.Companion.getInstance(NBVideoActivity.this).getTranslation(mediaDescription);
                // When no translation was stored, the original stays on screen and
                // translatedString stays null, so the next tap asks again.
                if (translation == null) {
                    return;
                }
                translatedString = translation.getTranslated();
                setTextDescription(translatedString);
                btnTranslate.setText(R.string.feed_cell_button_original);
            }

            @Override
            public void onError() {
                NBAlertManager.showErrorCode(NBVideoActivity.this, "405");
            }
        }, new TranslationManager.OnSwitchFragment() {
            @Override
            public void onSwitch(@NonNull Fragment dialog) {
                // The dialog the manager hands over goes into fragmentHolder on the back stack, so
                // pressing back removes it.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragmentHolder, dialog)
                        .addToBackStack("translationLanguage")
                        .commit();
            }
        });
    }

    /** Each data source carries the app metadata header as it stands when the player asks. */
    private DataSource createHttpDataSource() {
        HttpDataSource source = httpDataSourceFactory.createDataSource();
        source.setRequestProperty("Assemble-Metadata", AppMetaManager.getAppMetaDataModelAsJsonString());
        return source;
    }

    private void setupPlayer(String url) {
        playerView = findViewById(R.id.exo_player_view);
        // The factory is a method reference, so each source the player asks for is built fresh
        // with the header as it stands at that moment.
        DataSource.Factory dataSource = this::createHttpDataSource;
        player = new SimpleExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSource))
                .build();
        playerView.setPlayer(player);
        player.setMediaItem(com.google.android.exoplayer2.MediaItem.fromUri(url));
        player.prepare();
        // The controller is hidden once playback is ready, so the video plays without the overlay,
        // and it is shown again at the end so the user can replay.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    playerView.hideController();
                } else if (state == Player.STATE_ENDED) {
                    playerView.showController();
                }
            }
        });
        player.play();
    }

    @Override
    public void onPause() {
        super.onPause();
        // player is null when onCreate finished early for a missing item.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so NBVariables holds the fragment manager of the activity
        // that is in the foreground.
        NBVariables.Companion.setFragmentManager(getSupportFragmentManager());
        // The isPlaying check avoids a second play call when playback is already running.
        if (player != null && !player.isPlaying()) {
            player.play();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // After release the player cannot be used again; the field is not cleared, so nothing
            // may touch it after this point.
            player.release();
        }
    }

    /**
     * Null hides the text and the translate button; any other text is shown, with the button where
     * the app has auto translation.
     */
    private void setTextDescription(String text) {
        if (text == null) {
            textContainer.setVisibility(View.GONE);
            btnTranslate.setVisibility(View.GONE);
        } else {
            textContainer.setVisibility(View.VISIBLE);
            // The translation access is read each time text is shown, not once at startup.
            boolean canTranslate = NBVariables.Companion.getParentApp().getAccessToAutoTranslation();
            btnTranslate.setVisibility(canTranslate ? View.VISIBLE : View.GONE);
            textDescription.setText(text);
        }
    }
}
