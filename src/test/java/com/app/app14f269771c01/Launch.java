/*
 * Test-side harness that drives CategoryList end to end under Robolectric against the local
 * ApiServer. Callers run startServer first, then open, which writes the preferences the screen
 * expects and waits until page 1 is handled. scrollToEnd and rows then act on that screen. Every
 * wait goes through waitFor, which pumps the main looper. start is the one entry point that
 * prints, and it reads the category from system properties.
 */
package com.app.app14f269771c01;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.app14f269771c01.adapter.Constants;
import com.app.app14f269771c01.adapter.UtilMethods;
import com.app.app14f269771c01.catdetail.CategoryList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import webapi.ApiServer;

// The start command's host part (see README): starts the web API stand-in with its data file, saves
// the category as the previous screen does, launches CategoryList under Robolectric and prints what
// it shows after the first page and after scrolling to the end. The tests open the screen the same way.
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // The server stops in finally, so a failed wait still frees its port for the next run.
        ApiServer server = startServer();
        try {
            // Each property falls back to a default, so a plain run shows category 3 with an empty
            // image address.
            CategoryList screen = open(System.getProperty("catogery_id", "3"), System.getProperty("catogery_name", "Bank Exams"),
                    System.getProperty("image_url", ""));
            System.out.println("Title: " + screen.getSupportActionBar().getTitle());
            System.out.println("After loading the first page:");
            rows(screen).forEach(System.out::println);
            scrollToEnd(screen);
            System.out.println("After scrolling to the end:");
            rows(screen).forEach(System.out::println);
        } finally {
            server.stop();
        }
    }

    /**
     * The data path is relative, so the working directory must contain stubs/server; the port and
     * context path come from BASE_URL, here 8089 and /api.
     */
    public static ApiServer startServer() throws Exception {
        return new ApiServer("stubs/server/entries.tsv", URI.create(Constants.BASE_URL));
    }

    // Saves the preferences the previous screen leaves, launches the screen and waits for page 1.
    public static CategoryList open(String id, String name, String imageUrl) {
        Context context = RuntimeEnvironment.getApplication();
        UtilMethods.savePreference(context, "catogery_id", id);
        UtilMethods.savePreference(context, "catogery_name", name);
        UtilMethods.savePreference(context, "action_type", "cat_list_data");
        UtilMethods.savePreference(context, "image_url", imageUrl);
        CategoryList screen = Robolectric.buildActivity(CategoryList.class).setup().get();
        // Waiting happens only online; offline the screen sends no request, as the offline test's
        // empty form list shows.
        if (UtilMethods.isConnectedToInternet(context)) {
            // The latest shown dialog is the loading one; its closing marks page 1 as handled,
            // after a success or a failed request alike.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        return screen;
    }

    // Scrolls to the bottom and waits until the page that this requests has been handled.
    public static void scrollToEnd(CategoryList screen) {
        NestedScrollView page = screen.findViewById(R.id.mMainPage);
        // The offset is content bottom minus viewport height, the largest the view allows; e.g. a
        // bottom of 2400 and a height of 800 scroll to 1600.
        page.scrollTo(0, page.getChildAt(0).getBottom() - page.getHeight());
        // Android tells scroll listeners when it draws the next frame; Robolectric has no surface to
        // draw on, so the host does that part of the frame here.
        ReflectionHelpers.callInstanceMethod(page.getViewTreeObserver(), "dispatchOnScrollChanged");
        // The requested page counts as handled once the progress row is GONE again.
        waitFor(() -> screen.findViewById(R.id.mProgressLay).getVisibility() == View.GONE);
    }

    // Each shown row as "name | first word | date"; hidden ad placeholders are left out.
    public static List<String> rows(CategoryList screen) {
        RecyclerView list = screen.findViewById(R.id.mResultDetail);
        List<String> rows = new ArrayList<>();
        // Only child views currently attached to the list are read, in layout order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.mMainlay).getVisibility() == View.VISIBLE) {
                rows.add(text(row, R.id.mName) + " | " + text(row, R.id.mLocation) + " | " + text(row, R.id.mDate));
            }
        }
        return rows;
    }

    /**
     * A missing id makes getText throw NullPointerException, and a view that is not a TextView
     * fails the cast.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Polls at most 500 times. Each try advances Robolectric's main-looper clock by 20 ms and
     * sleeps 10 ms of real time, so the server thread and the screen's background work can
     * progress; 500 tries of 10 ms give the five seconds in the message.
     */
    public static void waitFor(BooleanSupplier done) {
        // The main looper runs at least once first, so that pending layout and callbacks run.
        int tries = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the wait instead of being swallowed.
                throw new AssertionError(e);
            }
        } while (!done.getAsBoolean() && ++tries < 500);
        // The condition is evaluated again here rather than remembered, so it must have no side
        // effects.
        if (!done.getAsBoolean()) {
            throw new AssertionError("the screen did not get there in 5 seconds");
        }
    }
}
