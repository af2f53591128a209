package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrinix.android.HomeActivity;
import com.ralrinix.android.LandingActivity;
import com.ralrinix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the phone: under Robolectric, the app's host here, it starts the web-service
 * stand-in, launches LandingActivity as the launcher would, lets the 3 s splash pass until
 * HomeActivity shows and prints what the home screen shows. Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		BankService.start();
		// Background tasks run on the calling thread; their results arrive as the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent goHome = shadowOf(landing).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, goHome).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== Home screen ==");
		print(home.findViewById(R.id.home_page_menu));
		View alertBox = home.findViewById(R.id.AlertBox);
		System.out.println("== Alert (" + (alertBox.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ") ==");
		System.out.println(((TextView) home.findViewById(R.id.alertTitle)).getText());
		System.out.println(((TextView) home.findViewById(R.id.alertMessage)).getText());
		BankService.stop();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) System.out.println("[" + ((TextView) view).getText() + "]");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
