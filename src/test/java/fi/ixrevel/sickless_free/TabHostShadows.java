package fi.ixrevel.sickless_free;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsSpinner;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadows record the tabs but start no activity, and its AbsSpinner
 * shadow tells the OnItemSelectedListener inside setSelection, where Android tells it after the
 * next layout. These shadows add nothing of their own to the shadows of their superclasses, which
 * Robolectric needs, so the real TabHost, TabActivity, LocalActivityManager and AbsSpinner code
 * runs.
 */
public class TabHostShadows {
	@Implements(TabHost.class)
	public static class PassThroughTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PassThroughTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class PassThroughActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class PassThroughTabActivity extends PassThroughActivityGroup {
	}

	@Implements(AbsSpinner.class)
	public static class PassThroughAbsSpinner extends ShadowAdapterView {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
