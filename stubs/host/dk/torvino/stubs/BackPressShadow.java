// Stand-in (stubs/): Android's Back for an activity under Robolectric, not the app's code.
package dk.torvino.stubs;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Activity.onBackPressed as Android runs it: pops the framework fragment back stack, and finishes
 * the activity only when that stack is empty. Robolectric's own shadow only finishes it.
 */
@Implements(Activity.class)
public class BackPressShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        if (!activity.getFragmentManager().popBackStackImmediate()) {
            activity.finish();
        }
    }
}
