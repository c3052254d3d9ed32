/*
 * Plays a media item passed in the launching intent full screen with ExoPlayer and shows the
 * item's description under it, with a button that switches between the original and a translated
 * text. The player exists only when an item was passed and the profile id is non-zero, and the
 * lifecycle callbacks pause, resume and release it. The HTTP data source sends an app metadata
 * header with every source it creates. A non-null translatedString marks that the translation is
 * on screen, and each tap of the button flips that state.
 */
package dk.velberel.bnet.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.velberel.nemborn_shared.api.utils.AppMetaManager;
import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.utils.translation.TranslationManager;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;

import java.util.Arrays;
import java.util.List;

public class VideoActivity extends BaseActivity {

    private TextView textDescription;
    private TextView btnTranslate;
    private LinearLayout textContainer; // TextView's container
    private String mediaDescription;
    /**
     * Shared by every data source the player creates; cross-protocol redirects are allowed, so a
     * redirect from http to https or back is followed.
     */
    private HttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
    ExoPlayer player;
    StyledPlayerView playerView;

    private MediaItem item;

    private String translatedString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        // Null when the intent carries no extra under "item".
        item = (MediaItem)getIntent().getSerializableExtra("item");
        // Without an item or a non-zero profile id, player stays null; onPause, onResume and
        // onDestroy check for that.
        if(item != null && Profile.getInstance().id != 0)
        {
            setupExoPlayer();
        }
        textDescription = findViewById(R.id.video_view_with_loading_text);
        textContainer = findViewById(R.id.video_view_with_loading_text_container);
        btnTranslate = findViewById(R.id.video_media_description_translate);

        NBStyle.textView(textDescription, NBStyle.Weight.light, NBStyle.Size.text_block,
                NBStyle.Color.text_on_colored_backgroound);
        NBStyle.textView(btnTranslate, NBStyle.Weight.light, NBStyle.Size.button_text_normal,
                NBStyle.Color.text_link);
        // A null description makes setTextDescription hide the container and the button.
        mediaDescription = item != null ? item.description : null;
        setTextDescription(mediaDescription); // if description is set it shows the container

        // setTextDescription hides only on null, so an empty but non-null description would leave
        // the container visible; this covers that case.
        if(TextUtils.isEmpty(mediaDescription))
        {
            // no description set - we need to hide the container
            textContainer.setVisibility(View.GONE);
        }

        if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.MESSENGER))
            btnTranslate.setVisibility(View.VISIBLE);
        else
            btnTranslate.setVisibility(View.GONE);

        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null translatedString means the translation is showing; tapping restores
                // the original and clears it, so the next tap translates again.
                if (translatedString != null){
                    setTextDescription(mediaDescription);
                    btnTranslate.setText(R.string.feed_cell_button_translate);
                    translatedString = null;
                }else {
                    // The manager takes a list, so the description is wrapped as a one-element
                    // list.
                    List<String> list =  Arrays.asList(mediaDescription);
                    TranslationManager tm = TranslationManager.Companion.getInstance(VideoActivity.this);
                    tm.handleTranslation(list, new TranslationManager.OnTranslationFinished() {
                        @Override
                        public void onFinished() {
                            TranslationManager
                                    instance = TranslationManager.Companion.getInstance(VideoActivity.this);
                            // After the manager finishes, the result is looked up by the original
                            // text as its key.
                            TranslationManager.Translation translation = instance.getTranslation(mediaDescription);
                            translatedString = translation.getTranslated();
                            setTextDescription(translatedString);
                            btnTranslate.setText(R.string.feed_cell_button_original);
                        }

                        @Override
                        public void onError() {
                            AlertManager.showErrorCode(VideoActivity.this,
                                    "405");
                        }
                    }, new TranslationManager.OnSwitchFragment() {
                        @Override
                        public void onSwitch(@NonNull Fragment dialog) {
                            // The fragment the manager supplies is added into fragmentHolder and
                            // pushed onto the back stack, so Back removes it.
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.fragmentHolder, dialog)
                                    .addToBackStack("translationLanauge")
                                    .commit();
                        }
                    });
                }
            }
        });

    }

    /**
     * Each call builds a new source and sets the header from the metadata JSON as it is at that
     * moment, so the header reflects current metadata rather than a value fixed at startup.
     */
    private DataSource createHttpDataSource() {

        // Create HTTP DataSource carrying the app metadata header
        HttpDataSource source = httpDataSourceFactory.createDataSource();
        source.setRequestProperty("Assemble-Metadata",
                AppMetaManager.getAppMetaDataModelAsJsonString());
        return source;

    }

    private void setupExoPlayer() {
        playerView = findViewById(R.id.exo_player_view);
        // The factory calls createHttpDataSource for each source the player opens, so each request
        // the player makes carries the header.
        DataSource.Factory dataSource = () -> createHttpDataSource();

        player = new SimpleExoPlayer.Builder(this)
                .setMediaSourceFactory(
                    // Creates a new DefaultMediaSourceFactory setting the DataSource.Factory
                    // that is used to create MediaSource instances from media items that
                    // specify a URI.

                    new DefaultMediaSourceFactory(dataSource)
                )
                .build();


        playerView.setPlayer(player);

        // Set the media item to be played.
        com.google.android.exoplayer2.MediaItem mediaItem = com.google.android.exoplayer2.MediaItem.fromUri(item.getImageUrl());

        player.setMediaItem(mediaItem);
        player.prepare();
        // Controls are hidden once playback is ready and shown again when it ends, leaving them on
        // screen after the last frame.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if(state == Player.STATE_READY)
                {
                    // Hide controllers
                    playerView.hideController();

                }
                else if(state == Player.STATE_ENDED)
                {
                    playerView.showController();
                }
            }
        });
        player.play();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(player != null)
            player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(player != null)
        {
            // Playback restarts after onPause only when the player is not already playing.
            if(!player.isPlaying()) player.play();
        }
    }

    @Override
    public void onDestroy() {
        if(player != null)
        {
            player.release();
            // Nulling after release makes the lifecycle null checks skip a player that can no
            // longer be used.
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Null hides both the container and the translate button; any other text, even empty, shows
     * the container, sets the button from MESSENGER access and displays the text.
     */
    public void setTextDescription(String descriptionNewText) {
        if (descriptionNewText == null){
            textContainer.setVisibility(View.GONE);
            btnTranslate.setVisibility(View.GONE);
        }else {
            textContainer.setVisibility(View.VISIBLE);
            boolean doesAnyChildHasAccess = Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.MESSENGER);
            if (doesAnyChildHasAccess)
                btnTranslate.setVisibility(View.VISIBLE);
            else
                btnTranslate.setVisibility(View.GONE);
            textDescription.setText(descriptionNewText);
        }

    }

    private void toggleText() {

        // Flips the container between visible and gone only when the description has at least one
        // character, for example "Hi" toggles while an empty string leaves it unchanged.
        if(0 < mediaDescription.length())
        {
            textContainer.setVisibility(textContainer.getVisibility() == View.VISIBLE ?
                    View.GONE : View.VISIBLE);
        }
    }
}
