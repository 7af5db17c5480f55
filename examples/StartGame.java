/*
 * Runs a Robolectric test that starts the stub backend and boots the app's Application. It then
 * builds SplashActivity and moves the main looper's clock forward two seconds so the splash's
 * delayed start runs. Next it rebuilds whichever activity the splash asked for from the recorded
 * Intent, because Robolectric records started activities but does not launch them. Finally it
 * polls for a dialog and, if one shows up, prints the texts of its visible views.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelio.fusionsdk.adapter.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.backend.BackendServer;

/**
 * The start: Robolectric hosts the app as a device would. The app's Application runs, the
 * launcher SplashActivity shows, 2 s later the game's activity starts and the SDK's login
 * dialog opens; each step is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        System.out.println("[start] application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("[start] showing: " + splash.getClass().getName());
        // idleFor moves the main looper's fake clock forward by 2 s and runs everything posted
        // within that window, so the splash's delayed work runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity returns and removes the oldest Intent recorded from
        // startActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("[start] splash finished: " + splash.isFinishing() + ", starts " + next.getComponent().getClassName());
        // The class named in the Intent is loaded by reflection and narrowed to Activity, and the
        // Intent itself is passed in so the new activity gets the same extras.
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("[start] showing: " + game.getClass().getName());
        Dialog dialog = null;
        // Polls up to 100 times at 50 ms each, about 5 s in all. Each round sleeps in real time,
        // giving other threads time to post, then drains the main looper so posted callbacks run
        // before the dialog is checked again.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        System.out.println("[start] dialog: " + (dialog == null ? "none" : dialog.getClass().getName()));
        if (dialog != null) {
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    /**
     * Walks the tree depth first, skipping an invisible view together with its whole subtree;
     * indent is passed down unchanged, so the output stays flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no id (View.NO_ID is -1) gets an empty name; a positive id is shown by its
        // resource entry name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The hint is appended only when it is non-null.
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + ": \"" + text.getText() + "\"" + (text.getHint() == null ? "" : " (hint \"" + text.getHint() + "\")"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
