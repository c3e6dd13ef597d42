/*
 * Runs the launcher activity, ListNewsPapers, under Robolectric against a running StubServer and
 * prints what it shows instead of checking it. The start method first stores the switch names from
 * a system property in the "remoteconfig" preferences and, if asked, loads an SDK settings file
 * into the server. It then builds the activity, lets the main looper run, lays the window out at
 * 1080x1920, prints its texts through printTexts and saves a PNG of it. It can also tap the first
 * list row and print the dialog or activity that opens. It ends by printing the SDK log and the
 * adapters that started, then stops the server.
 */
package com.ixvanor.allnewspapers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvanor.allnewspapers.views.ListNewsPapers;
import com.ixvanor.stubserver.StubServer;
import com.velvovik.SdkTests;
import com.velvovik.internal.mediation.AdapterInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start (README): the launcher activity under Robolectric with the stand-in server running.
 * Prints the texts on the screen and writes target/start-screen.png. Not a test; asserts nothing.
 * -Dstart.switches=CAS,CASINTERSTITIAL turns the app's ad switches on, and -Dstart.sdkSettings=FILE
 * has the stand-in settings server answer the ad SDK with that file (${stubserver} in it becomes the
 * stand-in's address, say for a bid endpoint); the SDK's log is printed. With CASINTERSTITIAL the
 * first row is tapped and what it opened is printed (an ad's page, as WebViews here load pages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkTests.LoadingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Runs this class through JUnitCore so it can be started from a main method. The exit code is
     * 0 only when the run succeeded.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Started before the preferences are written and the activity is built, and stopped only
        // at the end of start.
        StubServer server = StubServer.start();
        SharedPreferences.Editor switches = RuntimeEnvironment.getApplication().getSharedPreferences("remoteconfig", 0).edit();
        // Each comma-separated name is trimmed and stored as true. Blank entries, including the
        // empty default, are skipped, so "CAS, CASINTERSTITIAL" stores two switches and an unset
        // property stores none.
        for (String name : System.getProperty("start.switches", "").split(",")) {
            if (!name.trim().isEmpty()) {
                switches.putBoolean(name.trim(), true);
            }
        }
        // commit writes synchronously, so the switches are already stored when the activity is
        // built below.
        switches.commit();
        String sdkSettings = System.getProperty("start.sdkSettings", "");
        if (!sdkSettings.isEmpty()) {
            // Every ${stubserver} in the file is replaced with server.url(""), and the text is
            // stored under the app's APPLICATION_ID.
            server.putSdkSettings(BuildConfig.APPLICATION_ID, new String(Files.readAllBytes(Paths.get(sdkSettings)))
                    .replace("${stubserver}", server.url("")));
        }
        // setup() takes the activity through create, start, resume and becoming visible before it
        // is returned.
        ListNewsPapers activity = Robolectric.buildActivity(ListNewsPapers.class).setup().get();
        // Three seconds of looper time, with short sleeps in between, let background answers post
        // their results before anything is read.
        Screens.settle(3000);
        View root = activity.getWindow().getDecorView();
        // Exact 1080x1920 specs give the decor view a fixed size, so the printed texts and the
        // bitmap below come from the same layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Title: " + activity.getTitle());
        printTexts(root);
        System.out.println("Drawer header: " + ((TextView) activity.findViewById(R.id.weather_text)).getText());
        // A bitmap the same size as the layout. With the NATIVE graphics mode set on the class,
        // draw produces real pixels in it.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        // contains, not an exact match, so CASINTERSTITIAL anywhere in the property turns on the
        // row tap.
        if (System.getProperty("start.switches", "").contains("CASINTERSTITIAL")) {
            RecyclerView list = activity.findViewById(R.id.rv_newslist);
            ((View) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_name).getParent()).performClick();
            // Half a second of looper time lets the tap's work run before the dialog and the
            // started activities are checked.
            Screens.settle(500);
            // An ad shows in a dialog, or in a screen started from the activity or the application.
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getNextStartedActivity removes the intent it returns from the shadow's queue.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // A showing dialog is reported before a started activity. When there is neither,
            // nothing is printed about the tap.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Row tap opened: a dialog");
                printTexts(dialog.getWindow().getDecorView());
            } else if (next != null) {
                System.out.println("Row tap opened: " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
                // The started screen is built from the recorded intent so its own view tree can be
                // printed. Its class is loaded by name, so it has to be on the test classpath.
                printTexts(Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView());
            }
        }
        // Only log entries tagged CAS.AI are printed, in the order ShadowLog recorded them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CAS.AI")) {
            System.out.println("SDK: " + item.msg);
        }
        // Null entries and entries with no adapter are skipped. Only adapters that report
        // isInitialized are listed.
        for (AdapterInfo info : AdapterInfo.builtInAdapters) {
            if (info != null && info.getAdapter() != null && info.getAdapter().isInitialized()) {
                System.out.println("SDK adapter initialised: " + info.getName());
            }
        }
        server.stop();
    }

    /**
     * Walks the view tree depth first. It prints each shown TextView with text, indented by two
     * spaces, and the HTML data any WebView last loaded through loadDataWithBaseURL, then visits
     * ViewGroup children in index order.
     */
    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Reads the shadow's record of loadDataWithBaseURL, so a WebView that only loaded a URL
        // prints nothing.
        if (view instanceof WebView && Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            System.out.println("  page: " + Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
