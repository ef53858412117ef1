/*
 * Exercises Html5Activity and Html5Fragment under Robolectric with the M11 page URL taken from
 * JSPagesManager. Tests find the WebView by walking the view tree, read the last
 * javascript:deliverContext(...) load to see which context reached the page, and answer started
 * activities through receiveResult. One activity test follows a single controller through create,
 * resume, a landscape configuration change and destroy. Other tests cover back-key handling, the
 * routing of activity results to OnActivityResultForJS services registered by request code, and
 * the fragment's debugging flag as recorded by the DebugWebView shadow.
 */
package wa.android.yonyoucrm.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import wa.android.yonyoucrm.h5.activity.Html5Activity;
import wa.android.yonyoucrm.h5.fragment.Html5Fragment;
import wa.android.yonyoucrm.h5.manager.JSPagesManager;
import wa.android.yonyoucrm.h5.services.OnActivityResultForJS;

@RunWith(RobolectricTestRunner.class)
public class Html5Test {

    /**
     * Computed once per class, with null passed to getInstance; every intent and fragment in these
     * tests loads this URL.
     */
    private static final String URL = JSPagesManager.getInstance(null).getUrl("M11");

    /**
     * A depth-first search that returns the first WebView found, or null when the tree has none.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The argument of the deliverContext call last loaded into the web view. */
    private static JSONObject deliveredContext(WebView webView) throws Exception {
        String js = shadowOf(webView).getLastLoadedUrl();
        String head = "javascript:deliverContext(";
        // Fails with the loaded URL as its message when the last load was not a deliverContext
        // call.
        assertTrue(js, js.startsWith(head) && js.endsWith(")"));
        // Strips the prefix and the closing parenthesis, leaving the JSON object literal.
        return new JSONObject(js.substring(head.length(), js.length() - 1));
    }

    private static Intent intent() {
        // code and count become the two keys expected in the delivered context.
        return new Intent(RuntimeEnvironment.getApplication(), Html5Activity.class)
                .putExtra("url", URL).putExtra("code", "M11").putExtra("count", 3);
    }

    /** A JS service that keeps the intent it gets. */
    private static class Service implements OnActivityResultForJS {
        Intent data;

        @Override
        public void onActivityResult(Intent data) {
            this.data = data;
        }
    }

    /** Answers the screen that the activity started last, and returns the answer's intent. */
    private static Intent answer(Activity activity) {
        Intent result = new Intent().putExtra("picked", "a");
        // getNextStartedActivity consumes the intent, so each answer goes to the latest start, and
        // receiveResult delivers it with that start's request code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void activityLoadsPageThenDeliversExtrasAndPassesLifeCycle() throws Exception {
        ActivityController<Html5Activity> controller = Robolectric.buildActivity(Html5Activity.class, intent()).create();
        // The page URL is already loaded after create alone, before start.
        WebView webView = webViewIn(controller.get().findViewById(android.R.id.content));
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        controller.start().resume().visible();
        // Runs the pending main-looper tasks before the visibility and the delivered context are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        JSONObject context = deliveredContext(webView);
        assertEquals(2, context.length());
        assertEquals("M11", context.getString("code"));
        assertEquals(3, context.getInt("count"));
        assertTrue(shadowOf(webView).wasOnResumeCalled());

        Html5Activity activity = controller.get();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // After adding the landscape qualifier, the assertSame checks require that the same
        // activity and WebView survive the change and that nothing new is loaded.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, controller.get());
        assertSame(webView, webViewIn(activity.findViewById(android.R.id.content)));
        assertEquals(loaded, shadowOf(webView).getLastLoadedUrl());

        // Pausing and destroying the activity must reach the WebView too.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void backKeyGoesBackInWebViewElseClosesScreen() {
        Html5Activity activity = Robolectric.buildActivity(Html5Activity.class, intent()).setup().get();
        WebView webView = webViewIn(activity.findViewById(android.R.id.content));
        // With history, back goes back once and the screen stays open; without history, the count
        // stays at 1 and the activity finishes.
        shadowOf(webView).setCanGoBack(true);
        pressBack(activity);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        pressBack(activity);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Both a down and an up event are dispatched, as in a full key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void activityResultReachesRegisteredJsService() {
        Html5Activity activity = Robolectric.buildActivity(Html5Activity.class, intent()).setup().get();
        // A result for code 8 is answered before any service is registered; afterwards only code 7
        // is routed to the service.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK), 8);
        answer(activity);
        Service service = new Service();
        activity.rigisterActivityResult(7, service);
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK), 7);
        // assertSame requires that the service receives the very intent passed back.
        assertSame(answer(activity), service.data);
    }

    /** Keeps whether web contents debugging was last turned on or off. */
    @Implements(WebView.class)
    public static class DebugWebView extends ShadowWebView {
        /**
         * Static because the shadowed method is static; it stays null until some code calls the
         * method.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebugWebView.class)
    public void fragmentLoadsPageDeliversContextAndRoutesResults() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Html5Fragment fragment = new Html5Fragment();
        fragment.setUrl(URL);
        fragment.addContext("custid", "C01");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        WebView webView = webViewIn(fragment.getView());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        shadowOf(Looper.getMainLooper()).idle();
        // Only the context added through addContext is delivered, as a single key.
        assertEquals("{\"custid\":\"C01\"}", deliveredContext(webView).toString());
        // false rather than null shows that the fragment called the method and turned debugging
        // off.
        assertEquals(false, DebugWebView.debugging);
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK), 10);
        answer(host);
        Service service = new Service();
        // The same routing as in the activity: code 10 is answered first, then code 9 reaches the
        // registered service.
        fragment.rigisterActivityResult(9, service);
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK), 9);
        assertSame(answer(host), service.data);
    }
}
