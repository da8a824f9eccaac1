// The start: the quiz server stand-in and the app in its host, Robolectric, launched as Android
// launches it; prints what the list and the quiz screen that the launch opens show, then stops.
package quizserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerex.cushion_quiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.startServer();
		Context app = RuntimeEnvironment.getApplication();
		Activity list = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Host.await(() -> ((ListView) list.findViewById(R.id.l_list)).getChildCount() > 0);
		show(list);
		Activity quiz = launch(shadowOf(list).getNextStartedActivity());
		Host.await(() -> ((TextView) quiz.findViewById(R.id.t_comment)).length() > 0);
		show(quiz);
	}

	private static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void show(Activity activity) throws InterruptedException {
		Thread.sleep(500);
		Host.await(() -> true);
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			int colour = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getPixel(0, 0);
			System.out.println(indent + String.format("[picture #%06X]", colour & 0xFFFFFF));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), view instanceof ListView ? indent + "  " : indent);
			}
		}
	}
}
