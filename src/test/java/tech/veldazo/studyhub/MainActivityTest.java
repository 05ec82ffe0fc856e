/*
 * Drives MainActivity under Robolectric to check its launch intro, a FrameLayout overlay whose
 * TextureView plays a bundled clip once a surface arrives. Every MediaPlayer the activity creates
 * passes through the create listener, which gives it a fixed video size and full volume and keeps
 * its shadow in player. Tests hand over the surface with surface(), then advance the main looper's
 * clock with idle() to reach clip completion, the time cap and the overlay's removal.
 */
package tech.veldazo.studyhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * All scheduled intro steps run on the main looper, so idling its clock stands in for real
     * waiting.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TextureView video;
    private DataSource clip;
    private ShadowMediaPlayer player;
    private int videoWidth = 1920;
    private long launched;

    @Before
    public void launch() {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            player = shadow;
            // The listener reads videoWidth when a player is created, not at launch, so a change
            // made before surface() still takes effect.
            ReflectionHelpers.setField(shadow, "videoWidth", videoWidth);
            ReflectionHelpers.setField(shadow, "videoHeight", 1080);
            // Full volume on both channels makes an unmuted clip sum to 2 and a muted one to 0.
            ReflectionHelpers.setField(shadow, "leftVolume", 1f);
            ReflectionHelpers.setField(shadow, "rightVolume", 1f);
        });
        // Taken before setup so the four-second cap is measured from no later than the activity's
        // start.
        launched = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        clip = DataSource.toDataSource(activity,
            Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.splash_sting));
        // Gives the clip a 1000 ms duration and no preparation delay; it must be registered before
        // surface() creates the player.
        ShadowMediaPlayer.addMediaInfo(clip, new MediaInfo(1000, 0));
        video = (TextureView) intro().getChildAt(0);
    }

    private FrameLayout intro() {
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Hands the intro's view its surface, as the host does and Robolectric doesn't. */
    private void surface() {
        // A portrait 1080 by 1920 surface, against which the 1920 by 1080 clip is fitted.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 1080, 1920);
        looper.idle();
    }

    private void idle(long ms) {
        looper.idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void freshLaunchShowsTheIntroAndARecreatedActivityDoesNot() {
        assertEquals(activity.getColor(R.color.splash_background), ((ColorDrawable) intro().getBackground()).getColor());
        assertTrue(intro().getChildAt(0) instanceof TextureView);
        activity = controller.recreate().get();
        assertNull(intro());
    }

    @Test
    public void theClipIsFittedAndPlayedAndItsCompletionEndsTheIntro() {
        FrameLayout intro = intro();
        surface();
        assertEquals(1080, video.getLayoutParams().width);
        // The clip is scaled to the full 1080 width, so its height is 1080 * 1080 / 1920 = 607.5,
        // rounded to 608.
        assertEquals(608, video.getLayoutParams().height);
        assertEquals(State.STARTED, player.getState());
        // The clip completes at 1000 ms; the intro must still accept taps at 1249 ms and stop at
        // 1250 ms.
        idle(1000 + 249);
        assertTrue(intro.isClickable());
        idle(1);
        assertFalse(intro.isClickable());
        // Once taps stop, the overlay must be detached within 220 ms.
        idle(220);
        assertNull(intro.getParent());
        assertEquals(State.END, player.getState());
    }

    private float volumeWhenRinger(int mode) {
        // A fresh launch for each call, so the ringer mode is set before surface() creates the
        // player.
        launch();
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
        surface();
        return player.getLeftVolume() + player.getRightVolume();
    }

    @Test
    public void theClipIsMutedOnSilentOrVibrateOnly() {
        assertEquals(0, volumeWhenRinger(AudioManager.RINGER_MODE_SILENT), 0);
        assertEquals(0, volumeWhenRinger(AudioManager.RINGER_MODE_VIBRATE), 0);
        assertEquals(2, volumeWhenRinger(AudioManager.RINGER_MODE_NORMAL), 0);
    }

    @Test
    public void aTapSkipsTheIntro() {
        FrameLayout intro = intro();
        surface();
        intro.performClick();
        assertFalse(intro.isClickable());
        idle(220);
        assertNull(intro.getParent());
        assertEquals(State.END, player.getState());
    }

    @Test
    public void theIntroIsCappedAtFourSeconds() {
        FrameLayout intro = intro();
        // Subtracts the time setup already used, landing exactly 3999 ms after launched.
        idle(launched + 3999 - SystemClock.uptimeMillis());
        assertTrue(intro.isClickable());
        idle(1);
        assertFalse(intro.isClickable());
        idle(220);
        assertNull(intro.getParent());
    }

    @Test
    public void aPlaybackErrorOrAClipThatCannotBeOpenedEndsTheIntro() {
        surface();
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(intro().isClickable());

        launch();
        FrameLayout intro = intro();
        // Makes setting the clip as data source throw, so the player fails before it can start.
        ShadowMediaPlayer.addException(clip, new IOException());
        surface();
        assertNull(intro.getParent());
    }

    @Test
    public void pausingEndsTheIntroAndDestroyingReleasesThePlayer() {
        FrameLayout intro = intro();
        surface();
        controller.pause();
        assertFalse(intro.isClickable());
        // Pausing only ends the intro; the player is still STARTED and reaches END only on
        // destroy.
        assertEquals(State.STARTED, player.getState());
        controller.stop().destroy();
        assertEquals(State.END, player.getState());
    }

    @Test
    public void aLateSurfaceMakesNoPlayerAndASizelessClipFillsTheFrame() {
        intro().performClick();
        surface();
        // The tap ends the intro before a surface exists, so the create listener never ran and
        // player is still null.
        assertNull(player);

        launch();
        // Set after launch but before surface(), which is when the listener reads it.
        videoWidth = 0;
        surface();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
    }
}
