package br.com.renrabex.taxifonecliente;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app's launcher under Robolectric, the host here, with
 * the stand-in server, follows the screen it opens (on the main screen doing the map page's part),
 * prints the texts on the screen and writes a
 * PNG of it to target/start.png. With -Dlogin=email:password it logs in on the login screen first.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        server.install();
        Activity shown = follow(Robolectric.buildActivity(MainActivity.class).setup().get());

        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            ((EditText) shown.findViewById(R.id.emailEditText)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) shown.findViewById(R.id.passwordEditText)).setText(login.substring(login.indexOf(':') + 1));
            shown.findViewById(R.id.loginButton).performClick();
            Activity loginScreen = shown;
            AppTest.waitUntil(loginScreen::isFinishing);
            shown = follow(loginScreen);
        }
        if (shown instanceof MainActivity) {
            playMapPage(shown);
        }

        View root = shown.getWindow().getDecorView();
        System.out.println("== " + shown.getClass().getSimpleName() + " ==");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /**
     * Does the map page's part, which needs a browser: the page finishes loading, reports the map
     * loaded, a position at the centre, and asks for the taxis near it. The drawer's first-run
     * opening closes by itself.
     */
    private static void playMapPage(Activity main) throws Exception {
        WebView webView = main.findViewById(R.id.mapWebView);
        ShadowWebView shadowWebView = shadowOf(webView);
        shadowWebView.getWebViewClient().onPageFinished(webView, shadowWebView.getLastLoadedUrl());
        Object page = shadowWebView.getJavascriptInterface("jsInterface");
        call(page, "mapOnLoad");
        call(page, "setCurrentPosition", "(-25.4291,-49.2712)");
        TextView address = main.findViewById(R.id.addressTextView);
        AppTest.waitUntil(() -> !address.getText().toString().equals(main.getString(R.string.loading)));
        call(page, "updateRadar", 16, -25.4291, -49.2712, 1000.0);
        AppTest.waitUntil(() -> shadowWebView.getLastLoadedUrl().startsWith("javascript:showTaxis"));
        System.out.println("map page: " + shadowWebView.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void call(Object page, String name, Object... args) throws Exception {
        for (Method method : page.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(page, args);
            }
        }
    }

    /** The activity this one started, created and shown, or this one when it started none. */
    private static Activity follow(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) return activity;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() != null ? "[" + textView.getHint() + "]" : "";
            if (!text.isEmpty()) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
