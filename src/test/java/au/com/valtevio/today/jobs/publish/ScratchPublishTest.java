package au.com.valtevio.today.jobs.publish;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.testing.Backend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScratchPublishTest {
    @Test
    public void main() throws Exception {
        Backend.start();
        long t0 = System.currentTimeMillis();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("SCRATCH setup ms " + (System.currentTimeMillis() - t0));
        Backend.waitFor(() -> MainActivity.lifeTidList.size() > 0
                && new File(main.getExternalCacheDir(), "node_fields.json").exists());
        System.out.println("SCRATCH ready ms " + (System.currentTimeMillis() - t0) + " vid " + MainActivity.lifeVidJson.length());
        Intent i;
        while ((i = shadowOf(main).getNextStartedActivity()) != null) System.out.println("SCRATCH started " + i);
        main.findViewById(R.id.post_action).performClick();
        System.out.println("SCRATCH post " + shadowOf(main).getNextStartedActivity());
    }
}
