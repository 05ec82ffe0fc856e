/*
 * Shows a full-screen intro video over the bridge's content on a fresh launch, then fades it away.
 * playIntro adds a clickable overlay holding a TextureView and arms a timeout; once the surface
 * exists, start prepares a MediaPlayer on it asynchronously, sizes the view and plays. Tap,
 * timeout, completion, playback error, setup failure and pausing all route to endIntro, which
 * cancels pending callbacks, fades the overlay and then releases the player. The intro field acts
 * as the "still showing" flag the callbacks check.
 */
package tech.veldazo.studyhub;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    /**
     * Cap in milliseconds on how long the overlay stays, counted from when it is added, whether or
     * not playback started.
     */
    private static final long MAX_MS = 4000L;
    /**
     * Pause after playback completes so the last frame stays visible before the fade.
     */
    private static final long HOLD_LAST_FRAME_MS = 250L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout intro;
    private MediaPlayer player;
    private Surface videoSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state means the activity is being recreated, so the intro is skipped.
        if (savedInstanceState == null) playIntro();
    }

    private void playIntro() {
        intro = new FrameLayout(this);
        intro.setBackgroundColor(getResources().getColor(R.color.splash_background, getTheme()));
        // Being clickable makes the overlay take touches meant for the content below; a tap skips
        // the intro.
        intro.setClickable(true);
        intro.setOnClickListener(view -> endIntro());

        TextureView video = new TextureView(this);
        video.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                start(video, surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
        });
        intro.addView(video, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Adds the overlay on top of the existing content rather than replacing it.
        addContentView(intro, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.postDelayed(this::endIntro, MAX_MS);
    }

    private void start(TextureView video, SurfaceTexture surface, int frameWidth, int frameHeight) {
        // The intro may already have ended by tap or timeout before the surface became available.
        if (intro == null) return;
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
            player.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_sting));
            videoSurface = new Surface(surface);
            player.setSurface(videoSurface);
            player.setOnPreparedListener(mp -> {
                // Preparation can finish after the intro was dismissed.
                if (intro == null) return;
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                if (videoWidth > 0 && videoHeight > 0) {
                    // Fit the video inside the frame while keeping its aspect ratio
                    float scale = Math.min(frameWidth / (float) videoWidth, frameHeight / (float) videoHeight);
                    // For a 1080x1920 frame and 1920x1080 video, scale is min(0.5625, 1.78) =
                    // 0.5625, giving a centred 1080x608 view.
                    video.setLayoutParams(new FrameLayout.LayoutParams(
                        Math.round(videoWidth * scale),
                        Math.round(videoHeight * scale),
                        Gravity.CENTER
                    ));
                }
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Silent or vibrate ringer modes play the video muted.
                if (audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) mp.setVolume(0, 0);
                mp.start();
            });
            player.setOnCompletionListener(mp -> handler.postDelayed(this::endIntro, HOLD_LAST_FRAME_MS));
            player.setOnErrorListener((mp, what, extra) -> {
                endIntro();
                return true;
            });
            player.prepareAsync();
        } catch (Exception ignored) {
            endIntro();
        }
    }

    private void endIntro() {
        // Clears the timeout and the post-completion delay so no later path runs again.
        handler.removeCallbacksAndMessages(null);
        FrameLayout view = intro;
        if (view == null) return;
        // Nulling before the fade makes repeat calls return early.
        intro = null;
        view.setClickable(false);
        // The player is released only after the 220 ms fade ends.
        view.animate().alpha(0f).setDuration(220).withEndAction(() -> {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);
            releasePlayer();
        }).start();
    }

    private void releasePlayer() {
        MediaPlayer current = player;
        // Taking and clearing the field first makes a second call do nothing.
        player = null;
        if (current == null) return;
        // Stop can throw in some player states; it is ignored so release still runs.
        try { current.stop(); } catch (Exception ignored) {}
        current.release();
        if (videoSurface != null) videoSurface.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (intro != null) endIntro();
    }

    @Override
    public void onDestroy() {
        // Covers destruction before the fade's end action released the player.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        super.onDestroy();
    }
}
