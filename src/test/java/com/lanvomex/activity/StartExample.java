package com.lanvomex.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quaranor.netsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start, not one of the tests: the launcher's part under Robolectric. It starts the
 * manifest's MAIN/LAUNCHER activity, confirms the privacy dialog, lets the 2 s pass and prints the
 * screen it reaches. mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Wait.until(launcher::isFinishing);
        Activity screen = start(shadowOf(launcher).getNextStartedActivity());
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + ", titled \""
                + ((TextView) screen.findViewById(R.id.text_top_title)).getText() + "\"");
    }
}
