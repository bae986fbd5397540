/*
 * Robolectric tests of CategoryList against the local ApiServer. Each test starts a fresh server
 * in @Before and stops it in @After, so the recorded forms start empty. Every test opens the
 * screen through Launch.open, so page 1 has been requested and its dialog closed before any
 * assertion runs. server.forms then shows what the screen sent, in order, and the visible entries
 * come from Launch.rows.
 */
package com.app.app14f269771c01.catdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.app14f269771c01.Launch;
import com.app.app14f269771c01.R;
import com.app.app14f269771c01.activity.Home;
import com.app.app14f269771c01.adapter.Constants;
import com.app.app14f269771c01.adapter.TypefaceSpan;
import com.app.app14f269771c01.adapter.UtilMethods;
import com.google.android.ads.nativetemplates.TemplateView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;

import webapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Launch.startServer();
    }

    @After
    public void stopServer() {
        // Null when a test has already stopped and cleared the server, as the failed-request test
        // does.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void opensWithTitleDialogAndFirstPageForm() {
        CategoryList screen = Launch.open("3", "Bank Exams", "");

        Spanned title = (Spanned) screen.getSupportActionBar().getTitle();
        assertEquals("Bank Exams", title.toString());
        // The first TypefaceSpan must cover the whole title: "Bank Exams" has 10 characters, so
        // span end minus span start must be 10.
        TypefaceSpan font = title.getSpans(0, title.length(), TypefaceSpan.class)[0];
        assertEquals(title.length(), title.getSpanEnd(font) - title.getSpanStart(font));
        // Index 0 is the first dialog ever shown, the loading dialog; it must be non-cancelable
        // and already closed.
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.isShowing());
        // Exactly one form, for page 1 (position "1") of category 3; Map equality ignores key
        // order.
        assertEquals(List.of(Map.of("action", "cat_list_data", "cat_id", "3", "position", "1", "api_key", Constants.API_KAY)),
                server.forms);
    }

    @Test
    public void showsRowsWithAHiddenPlaceholderBeforeTheFifthEntry() {
        // Resolving an absolute path gives /exam.png on the server's host and port, outside its
        // /api context, which the JDK server answers with 404, so the row is expected to fall back
        // to ic_exam.
        String missingImage = URI.create(Constants.BASE_URL).resolve("/exam.png").toString();
        CategoryList screen = Launch.open("3", "Bank Exams", missingImage);

        RecyclerView list = screen.findViewById(R.id.mResultDetail);
        // Page 1 brings PAGE_SIZE, 10, entries; the 11th child is the placeholder at child index
        // 5, with both layouts GONE, so rows.get(5) comes from child 6.
        assertEquals(11, list.getChildCount());
        assertEquals(View.GONE, list.getChildAt(5).findViewById(R.id.mMainlay).getVisibility());
        assertEquals(View.GONE, list.getChildAt(5).findViewById(R.id.mAdlay).getVisibility());
        List<String> rows = Launch.rows(screen);
        assertEquals(10, rows.size());
        // The middle column is the first word of the name, e.g. "Bank" from "Bank PO Prelims".
        assertEquals("Bank PO Prelims | Bank | 2027-01-15", rows.get(0));
        assertEquals("RBI Grade B | RBI | No Date Added", rows.get(2));
        assertEquals("NABARD Development Assistant | NABARD | 2027-06-15", rows.get(5));
        ImageView picture = list.getChildAt(0).findViewById(R.id.mMainImg);
        // The image loads asynchronously, so the test waits for any drawable before checking its
        // resource id.
        Launch.waitFor(() -> picture.getDrawable() != null);
        assertEquals(R.drawable.ic_exam, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sendsIdsAboveTenToTheSecondAction() {
        // Category 12 is sent with action cat_list_data2 while 10 stays on cat_list_data, so the
        // switch starts strictly above 10.
        CategoryList screen = Launch.open("12", "Civil Services", "");
        assertEquals("cat_list_data2", server.forms.get(0).get("action"));
        assertEquals("Civil Services Prelims | Civil | 2027-03-01", Launch.rows(screen).get(0));

        // The second open in the same test adds a second form to the same server, hence index 1.
        Launch.open("10", "Defence", "");
        assertEquals("cat_list_data", server.forms.get(1).get("action"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUntilTheLast() {
        CategoryList screen = Launch.open("3", "Bank Exams", "");

        // Page 2 brings the remaining 3 entries: 10 + 3 = 13 visible rows, with rows.get(11) the
        // twelfth.
        Launch.scrollToEnd(screen);
        assertEquals("2", server.forms.get(1).get("position"));
        List<String> rows = Launch.rows(screen);
        assertEquals(13, rows.size());
        assertEquals("Bank Manager Grade A | Bank | 2027-12-15", rows.get(11));

        // Page 3 is past the last entry, so the server answers statuscode 2 and the list stays at
        // 13 rows.
        Launch.scrollToEnd(screen);
        assertEquals("3", server.forms.get(2).get("position"));
        assertEquals(13, Launch.rows(screen).size());
    }

    @Test
    public void keepsTheEntriesBeforeABrokenOne() {
        // Exactly one row is expected: the entries before the broken one are kept, and none after
        // it are shown.
        assertEquals(List.of("Railway Group D | Railway | 2027-02-10"), Launch.rows(Launch.open("5", "Railways", "")));
    }

    @Test
    public void failedRequestsOnlyCloseTheDialog() throws Exception {
        // With the server stopped, the connection is refused; the screen must still close its
        // dialog, which Launch.open's wait already requires, and show no rows.
        server.stop();
        server = null;
        assertTrue(Launch.rows(Launch.open("3", "Bank Exams", "")).isEmpty());

        // A body that is not JSON, such as a web server's error page.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(Constants.BASE_URL).getPort()), 0);
        errorPage.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<h1>Error</h1>".getBytes());
            exchange.close();
        });
        errorPage.start();
        try {
            assertTrue(Launch.rows(Launch.open("3", "Bank Exams", "")).isEmpty());
        } finally {
            errorPage.stop(0);
        }
    }

    @Test
    public void tappingARowSavesItAndOpensTheDetails() {
        RecyclerView list = Launch.open("3", "Bank Exams", "").findViewById(R.id.mResultDetail);
        // Child 1 is the second entry; the test expects its id 102 and its type Bank to be saved
        // before CategotyListDetails starts.
        list.getChildAt(1).findViewById(R.id.mMainlay).performClick();

        assertEquals("102", UtilMethods.getPreferenceString(context, "cat_id"));
        assertEquals("Bank", UtilMethods.getPreferenceString(context, "cat_type"));
        assertEquals(CategotyListDetails.class.getName(), nextStartedActivity());
    }

    @Test
    public void offlineShowsRetryThatOpensHome() {
        // With no active network, isConnectedToInternet is false, so open skips its wait and the
        // screen sends no form.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Launch.open("3", "Bank Exams", "").findViewById(R.id.mRetry).performClick();

        assertEquals(Home.class.getName(), nextStartedActivity());
        assertTrue(server.forms.isEmpty());
    }

    @Test
    public void backOpensHome() {
        CategoryList screen = Launch.open("3", "Bank Exams", "");
        screen.onBackPressed();

        assertEquals(Home.class.getName(), nextStartedActivity());
        // Back only starts Home; the screen is not finished.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void setsTheLoadedAdIntoTheTemplate() {
        TemplateView template = Launch.open("3", "Bank Exams", "").findViewById(R.id.nativeTemplateView);
        // The template's first child shows the headline that the AdLoader stub builds: "Ad: "
        // followed by the ad unit id the screen passes.
        assertEquals("Ad: ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", ((TextView) template.getChildAt(0)).getText().toString());
    }

    private String nextStartedActivity() {
        // Each call takes the next started activity off the shadow's queue; if none was started,
        // getComponent throws NullPointerException.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
