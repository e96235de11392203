/*
 * Runs the app from a cold start against the local StubServer under Robolectric. It builds
 * MainActivity with setup(), hands it and a 15000 ms limit to Device.follow to reach Login, then
 * prints the visible text of Login's views. The finally block stops the server even when the wait
 * throws.
 */
package in.nk.app.mcharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The README's start command: starts the server stand-in, opens the launcher activity as Android
 * would, lets the splash screen hand over, and prints the screen reached and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Device.prepare();
            MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("Screen: splash (MainActivity), waiting for the server...");
            Login login = Device.follow(splash, Login.class, 15000);
            System.out.println("Screen: " + login.getClass().getSimpleName());
            print(login.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk. An invisible view returns at once, so its whole subtree is skipped. Any
     * TextView, Button and EditText included, prints its text and then its hint in parentheses.
     * The indent passes down unchanged.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
