package tech.veldazo.studyhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static ViewGroup content(MainActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void freshLaunchShowsTheIntroAndARecreatedActivityDoesNot() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        FrameLayout intro = (FrameLayout) content(activity).getChildAt(0);
        assertEquals(activity.getColor(R.color.splash_background), ((ColorDrawable) intro.getBackground()).getColor());
        assertTrue(intro.getChildAt(0) instanceof TextureView);

        assertEquals(0, content(controller.recreate().get()).getChildCount());
    }
}
