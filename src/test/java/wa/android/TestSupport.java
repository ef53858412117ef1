package wa.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.network.NetworkController;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;
import wa.android.common.network.login.LoginManager;
import wa.android.common.utils.PreferencesUtil;

/** Shared test helper: the stand-in server, static state between tests, the main looper. */
public class TestSupport {

	/** Starts the stand-in server on the shipped data file. */
	public static StubServer startServer() {
		return StubServer.start(new File("stubs/server-data.json"));
	}

	/** Clears the singletons that outlive one test in the sandbox. */
	public static void reset() {
		clear(NetworkController.class, "instance");
		clear(LoginManager.class, "instance");
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	private static void clear(Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Idles the main looper, with short sleeps, until done or the time is up. */
	public static void idleUntil(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean() || System.currentTimeMillis() > end) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Saves the server address and a shipped user (zhangsan/123456) as the login screen does. */
	public static void login(String serverAddress) {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		PreferencesUtil.writePreference(ctx, "serveraddress", serverAddress);
		PreferencesUtil.writePreference(ctx, "user", "zhangsan");
		PreferencesUtil.writePreference(ctx, "password", "123456");
	}
}
