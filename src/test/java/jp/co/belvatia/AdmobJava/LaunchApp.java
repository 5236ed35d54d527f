/*
 * Resolves the launcher activity of the app's own package the way the system would, and starts it
 * on Robolectric. It then runs the activity to destroy, printing the activity class, the content
 * view class, the gles mode and whether the player quit.
 */
package jp.co.belvatia.AdmobJava;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android would, on Robolectric: run with mvn -q test -Dtest=LaunchApp.
 * It asserts nothing and is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Null comes back when the manifest declares no launcher activity, and the next line then
		// throws.
		ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
		// asSubclass throws if the declared launcher class is not an Activity.
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		// The cast throws if the first content child is not an ExtendedUnityPlayer.
		ExtendedUnityPlayer player = (ExtendedUnityPlayer) content.getChildAt(0);
		System.out.println("activity: " + controller.get().getClass().getName());
		System.out.println("content view: " + player.getClass().getName());
		System.out.println("gles mode: " + player.getGlesMode());
		controller.pause().stop().destroy();
		System.out.println("player quit: " + player.hasQuit());
	}
}
