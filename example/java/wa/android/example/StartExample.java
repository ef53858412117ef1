/*
 * Runs the app end to end under Robolectric and prints what it shows. It starts a StubServer on
 * the file named by the "data" property, fills in the login screen and presses its button. It then
 * pumps the main looper until a started activity or a toast appears, and builds MainActivity from
 * that intent. It prints the loading dialog's state, the grid's functions and the header pages.
 * The idle helper both pumps the looper and updates the shared toasts counter, which the login
 * wait reads to stop early.
 */
package wa.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.LoginActivity;
import wa.android.yonyoucrm.activity.MainActivity;

/**
 * The app's start here (README): the stand-in server on the data file -Ddata names, the login
 * screen with -Duser/-Dpassword, then the main screen; prints what the screens show, asserts nothing.
 * Run only by the "start" profile: mvn -B -q test -Pstart -Ddata=... -Duser=... -Dpassword=...
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	/**
	 * Count of toasts already printed; idle raises it to ShadowToast.shownToastCount() so each
	 * count change prints once, and any value above zero ends the login wait.
	 */
	private int toasts;

	@Test
	public void start() {
		// stop sits in finally so an exception thrown inside run still shuts the server down.
		StubServer server = StubServer.start(new File(System.getProperty("data")));
		try {
			run(server.getAddress(), System.getProperty("user"), System.getProperty("password"));
		} finally {
			server.stop();
		}
	}

	private void run(String address, String user, String password) {
		System.out.println("server: " + address + " (" + System.getProperty("data") + ")");
		// setup() takes the activity through create, start and resume, so its views exist before
		// findViewById.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_server)).setText(address);
		((EditText) login.findViewById(R.id.login_user)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		System.out.println("login screen: user " + user + ", press " + text(login.findViewById(R.id.login_button)));
		login.findViewById(R.id.login_button).performClick();
		// A one-element array lets the lambda, which can only capture effectively final locals,
		// hand back the intent it found.
		Intent[] next = new Intent[1];
		// Waits up to 10 s. getNextStartedActivity removes the intent it returns, so the result is
		// stored at once rather than fetched again later.
		idle(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null || toasts > 0, 10000);
		// No intent means a toast arrived or time ran out; both are reported as a failed login.
		if (next[0] == null) {
			System.out.println("login failed: stays on the login screen ("
					+ login.getClass().getSimpleName() + (login.isFinishing() ? ", finishing)" : ")"));
			return;
		}
		System.out.println("login ok: opens " + next[0].getComponent().getShortClassName()
				+ (login.isFinishing() ? ", login screen closed" : ""));

		// Building from the intent the login screen started passes its extras on to MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		// The latest dialog shown so far, which may be null if none was shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Waits up to 15 s for that dialog to close; with no dialog the condition is true on the
		// first pass.
		idle(() -> dialog == null || !dialog.isShowing(), 15000);
		System.out.println("loading dialog: " + (dialog == null ? "none"
				: dialog.isShowing() ? "shown, still open" : "shown, then closed"));

		GridView grid = (GridView) main.findViewById(R.id.grid);
		List<String> names = new ArrayList<String>();
		// Each adapter item is cast to FuncVO, so the grid must be backed by FuncVO items.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			FuncVO f = (FuncVO) grid.getAdapter().getItem(i);
			names.add(f.getName() + " (" + f.getCode() + ")");
		}
		System.out.println("grid: " + names.size() + " functions: " + String.join(", ", names));

		ViewPager header = (ViewPager) main.findViewById(R.id.home_header);
		System.out.println("header: " + header.getAdapter().getCount() + " pages");
		// The header count is the adapter's page count, but this loop walks only the child views
		// the ViewPager has created, which can be fewer.
		for (int i = 0; i < header.getChildCount(); i++) {
			List<String> shown = new ArrayList<String>();
			collect(header.getChildAt(i), shown);
			System.out.println("  page " + (i + 1) + ": " + String.join(" ", shown));
		}
	}

	/** The texts of a page's TextViews in order, "[image]" for an ImageView. */
	private static void collect(View v, List<String> out) {
		// TextView is tested first, so EditText and Button, which are TextViews, are read as text;
		// views of any other kind add nothing.
		if (v instanceof TextView) {
			out.add(text(v));
		} else if (v instanceof ImageView) {
			out.add("[image]");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static String text(View v) {
		// Casts without checking, so the view must be a TextView.
		return ((TextView) v).getText().toString();
	}

	/** Idles the main looper with short sleeps until done or the time is up; prints new toasts. */
	private void idle(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			// Runs the tasks queued on the main looper, including callbacks posted by network
			// replies, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			// If several toasts arrive in one pass, only the latest text is printed, but the
			// counter still moves past all of them.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Checked after the toast update so that a failure toast is already counted when the
			// login condition reads toasts.
			if (done.getAsBoolean()) {
				return;
			}
			try {
				// The short sleep gives background threads time to post their results before the
				// next pass.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		// Printed in whole seconds: 15000 ms prints 15, and anything under 1000 ms prints 0.
		System.out.println("(no answer within " + timeoutMs / 1000 + " s)");
	}
}
