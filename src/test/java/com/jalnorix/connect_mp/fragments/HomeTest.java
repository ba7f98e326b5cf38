/*
 * Drives the home screen against TestApp's fake API and checks where the MP list comes from. On a
 * first start it comes from the server; when the stored version matches or the device is offline,
 * from the local database; and from the server again when the version changes. It also covers the
 * alerts on failure, search in both tabs, tabs whose views are rebuilt, pull to refresh and
 * loading more at the last row. Each test begins from TestApp.start with empty preferences,
 * database and requests, and firstLoad seeds the cache where a test needs one.
 */
package com.jalnorix.connect_mp.fragments;

import static com.jalnorix.connect_mp.TestApp.alert;
import static com.jalnorix.connect_mp.TestApp.alertMessage;
import static com.jalnorix.connect_mp.TestApp.mp;
import static com.jalnorix.connect_mp.TestApp.mpList;
import static com.jalnorix.connect_mp.TestApp.press;
import static com.jalnorix.connect_mp.TestApp.rows;
import static com.jalnorix.connect_mp.TestApp.setOnline;
import static com.jalnorix.connect_mp.TestApp.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.TestApp;
import com.jalnorix.connect_mp.activities.HomeActivity;
import com.jalnorix.connect_mp.utils.SharedPreferenceUtils;
import com.squareup.okhttp.mockwebserver.MockResponse;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Keys in FakeApi's "METHOD /path" form, used both to set answers and to compare with
     * requestLines.
     */
    private static final String LIST = "GET /v1/mpconnect_api.json";
    private static final String VERSION = "POST /v1/mpconnect_api.json/action/getvesion";
    /**
     * The MPs are listed and sent in an order that is neither by name nor by constituency, so each
     * tab's own sorting shows in its rows.
     */
    private static final JsonObject ZOYA = mp("id", "3", "mp_id", "13", "first_name", "Zoya", "last_name", "Khan",
            "constituency_name", "Old Fort");
    private static final JsonObject ASHA = mp("id", "1", "mp_id", "11", "first_name", "Asha", "last_name", "Verma",
            "constituency_name", "Riverbend");
    private static final JsonObject BHARAT = mp("id", "2", "mp_id", "12", "first_name", "Bharat", "last_name", "Singh",
            "constituency_name", "Coastal North");
    /**
     * Name rows are first name, space, last name, sorted: Asha, Bharat, Zoya. Constituency rows
     * are sorted on their own: Coastal North, Old Fort, Riverbend.
     */
    private static final List<String> BY_NAME = asList("Asha Verma", "Bharat Singh", "Zoya Khan");
    private static final List<String> BY_CONSTITUENCY = asList("Coastal North", "Old Fort", "Riverbend");

    private TestApp.FakeApi api;

    @Before
    public void setUp() throws Exception {
        api = TestApp.start();
    }

    /**
     * Runs the full lifecycle, so the screen starts loading the list as it does on a real start.
     */
    private static HomeActivity open() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Fails at once with the tab's name rather than handing back null while the tab's view is not
     * built.
     */
    private static SwipedRecyclerViewFragment tab(HomeActivity home, Class<? extends SwipedRecyclerViewFragment> type) {
        SwipedRecyclerViewFragment tab = TestApp.tab(home, type);
        if (tab == null) {
            throw new AssertionError("no tab " + type.getSimpleName());
        }
        return tab;
    }

    private static RecyclerView list(HomeActivity home, Class<? extends SwipedRecyclerViewFragment> type) {
        return tab(home, type).recyclerView;
    }

    /** The first start: the list comes from the server. */
    private HomeActivity firstLoad() throws Exception {
        api.answer(LIST, mpList("7", ZOYA, ASHA, BHARAT));
        HomeActivity home = open();
        waitFor(() -> rows(list(home, HomeTab1Fragment.class)).size() == 3);
        // Finishing the screen and clearing the recorded requests leaves a stored list at version
        // 7, and the next open records only its own calls.
        home.finish();
        api.requests.clear();
        return home;
    }

    @Test
    public void firstLoadFetchesTheListStoresItAndSortsEachTab() throws Exception {
        api.answer(LIST, mpList("7", ZOYA, ASHA, BHARAT));
        HomeActivity home = open();

        waitFor(() -> rows(list(home, HomeTab1Fragment.class)).size() == 3);
        assertEquals(BY_NAME, rows(list(home, HomeTab1Fragment.class)));
        assertEquals(BY_CONSTITUENCY, rows(list(home, HomeTab2Fragment.class)));
        // Only the GET is sent, with no version check, because no version is stored yet.
        assertEquals(asList(LIST), api.requestLines());
        // The list's version_code is kept under this preference key for later opens to compare
        // with.
        assertEquals("7", SharedPreferenceUtils.getString("vertion_code_key", null));
    }

    @Test
    public void laterLoadAtTheSameVersionServesTheDatabaseInBothOrders() throws Exception {
        firstLoad();
        // The list answer holds only Zoya, so three rows can only come from the database; the
        // version call returns the stored 7.
        api.answer(VERSION, "{\"status_code\":\"1\",\"version_code\":\"7\"}").answer(LIST, mpList("7", ZOYA));

        HomeActivity home = open();

        // Waits for both the single request and the three rows, since the version call and the
        // database read finish separately.
        waitFor(() -> api.requests.size() == 1 && rows(list(home, HomeTab1Fragment.class)).size() == 3);
        assertEquals(asList(VERSION), api.requestLines());
        assertEquals(BY_NAME, rows(list(home, HomeTab1Fragment.class)));
        assertEquals(BY_CONSTITUENCY, rows(list(home, HomeTab2Fragment.class)));
    }

    @Test
    public void entriesWithoutNamesSortBeforeTheOthersInBothTabs() throws Exception {
        // An MP whose names and constituency are all empty strings.
        JsonObject unnamed = mp("id", "4", "mp_id", "14", "first_name", "", "last_name", "", "constituency_name", "");
        api.answer(LIST, mpList("7", ZOYA, unnamed, ASHA));
        HomeActivity home = open();

        waitFor(() -> rows(list(home, HomeTab1Fragment.class)).size() == 3);
        // Empty first and last names join into a single space, which sorts before any letter; the
        // empty constituency sorts before every other one.
        assertEquals(asList(" ", "Asha Verma", "Zoya Khan"), rows(list(home, HomeTab1Fragment.class)));
        assertEquals(asList("", "Old Fort", "Riverbend"), rows(list(home, HomeTab2Fragment.class)));
    }

    @Test
    public void laterLoadAtAChangedVersionFetchesTheListAgain() throws Exception {
        firstLoad();
        // Version 8 differs from the stored 7, so after the version check the full list is fetched
        // and shown.
        api.answer(VERSION, "{\"status_code\":\"1\",\"version_code\":\"8\"}").answer(LIST, mpList("8", ZOYA));

        HomeActivity home = open();

        waitFor(() -> rows(list(home, HomeTab1Fragment.class)).size() == 1);
        assertEquals(asList(VERSION, LIST), api.requestLines());
        assertEquals(asList("Zoya Khan"), rows(list(home, HomeTab1Fragment.class)));
        // The new version replaces the old one in preferences.
        assertEquals("8", SharedPreferenceUtils.getString("vertion_code_key", null));
    }

    @Test
    public void offlineWithACacheServesTheDatabase() throws Exception {
        firstLoad();
        // Offline with a cache, nothing is requested at all, not even the version check.
        setOnline(false);

        HomeActivity home = open();

        waitFor(() -> rows(list(home, HomeTab1Fragment.class)).size() == 3);
        assertEquals(BY_CONSTITUENCY, rows(list(home, HomeTab2Fragment.class)));
        assertEquals(Collections.emptyList(), api.requestLines());
    }

    @Test
    public void offlineWithoutACacheAlertsWithRetryAndClose() throws Exception {
        api.answer(LIST, mpList("7", ZOYA, ASHA, BHARAT));
        // The list is answered but out of reach: offline with no cache, home has nothing to show.
        setOnline(false);

        HomeActivity closed = open();
        assertEquals("Network not available", alertMessage());
        // The negative button closes the screen.
        press(Dialog.BUTTON_NEGATIVE);
        assertTrue(closed.isFinishing());

        HomeActivity retried = open();
        assertEquals("Network not available", alertMessage());
        // Going online before pressing retry lets the retried call reach the list; it is the only
        // request recorded.
        setOnline(true);
        press(Dialog.BUTTON_POSITIVE);
        waitFor(() -> rows(list(retried, HomeTab1Fragment.class)).size() == 3);
        assertEquals(asList(LIST), api.requestLines());
    }

    @Test
    public void aFailedCallOrAnAnswerWithoutListAlertsUnableToGetTheList() throws Exception {
        String unable = RuntimeEnvironment.getApplication().getString(R.string.unable_to_get_mp_list_lbl);
        // A 500 makes the call fail; the unable-to-get-list alert appears once the answer reaches
        // the main looper.
        api.answer(LIST, new MockResponse().setResponseCode(500));
        HomeActivity home = open();
        waitFor(() -> api.requests.size() == 1);
        waitFor(() -> alert().isShowing() && unable.equals(alertMessage()));

        // Status 1 but no ConstituencyList: the retry succeeds over HTTP yet still counts as no
        // list.
        api.answer(LIST, "{\"status_code\":\"1\",\"version_code\":\"7\"}");
        press(Dialog.BUTTON_POSITIVE);
        waitFor(() -> api.requests.size() == 2);
        waitFor(() -> alert().isShowing() && unable.equals(alertMessage()));
        press(Dialog.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
        // Neither failure stored a version, so the next start still counts as a first load.
        assertEquals(null, SharedPreferenceUtils.getString("vertion_code_key", null));
    }

    @Test
    public void searchByNameFiltersOnFirstAndLastNameAndTheClearIconRestores() throws Exception {
        api.answer(LIST, mpList("7", ZOYA, ASHA, BHARAT));
        HomeActivity home = open();
        RecyclerView byName = list(home, HomeTab1Fragment.class);
        waitFor(() -> rows(byName).size() == 3);
        EditText search = tab(home, HomeTab1Fragment.class).getView().findViewById(R.id.name_et);

        // Upper-case KHA matches Khan, so matching ignores case; "a" occurs in each of the three
        // full names, so all three rows return.
        search.setText("KHA");
        waitFor(() -> rows(byName).equals(asList("Zoya Khan")));
        search.setText("a");
        waitFor(() -> rows(byName).equals(BY_NAME));
        search.setText("nobody");
        waitFor(() -> rows(byName).isEmpty());

        // The clear icon empties the field and brings back every row.
        tab(home, HomeTab1Fragment.class).getView().findViewById(R.id.make_empty_search_iv).performClick();
        waitFor(() -> rows(byName).equals(BY_NAME));
        assertEquals("", search.getText().toString());
    }

    @Test
    public void searchByConstituencyFiltersOnItsNameAndTheClearIconRestores() throws Exception {
        api.answer(LIST, mpList("7", ZOYA, ASHA, BHARAT));
        HomeActivity home = open();
        RecyclerView byConstituency = list(home, HomeTab2Fragment.class);
        waitFor(() -> rows(byConstituency).size() == 3);
        EditText search = tab(home, HomeTab2Fragment.class).getView().findViewById(R.id.name_et);

        // Surrounding spaces and case are ignored; R occurs in all three constituencies, and an
        // MP's last name finds nothing, so this tab matches constituencies only.
        search.setText(" north ");
        waitFor(() -> rows(byConstituency).equals(asList("Coastal North")));
        search.setText("R");
        waitFor(() -> rows(byConstituency).equals(BY_CONSTITUENCY));
        search.setText("verma");
        waitFor(() -> rows(byConstituency).isEmpty());

        tab(home, HomeTab2Fragment.class).getView().findViewById(R.id.make_empty_search_iv).performClick();
        waitFor(() -> rows(byConstituency).equals(BY_CONSTITUENCY));
    }

    @Test
    public void aTabWhoseViewIsBuiltAgainShowsItsRowsAndSearches() throws Exception {
        api.answer(LIST, mpList("7", ZOYA, ASHA, BHARAT));
        HomeActivity home = open();
        waitFor(() -> rows(list(home, HomeTab1Fragment.class)).size() == 3);
        List<Class<? extends SwipedRecyclerViewFragment>> tabs = asList(HomeTab1Fragment.class, HomeTab2Fragment.class);
        String[][] searches = {{"zoya", "Zoya Khan"}, {"fort", "Old Fort"}};

        for (int i = 0; i < tabs.size(); i++) {
            SwipedRecyclerViewFragment tab = tab(home, tabs.get(i));
            // Detaching and then attaching with commitNow destroys and rebuilds the tab's view at
            // once, while the fragment object stays the same.
            tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
            tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
            // The rebuilt view has a fresh list, so the test waits for an adapter and all three
            // rows before searching.
            waitFor(() -> tab.recyclerView.getAdapter() != null && rows(tab.recyclerView).size() == 3);

            ((EditText) tab.getView().findViewById(R.id.name_et)).setText(searches[i][0]);
            String found = searches[i][1];
            waitFor(() -> rows(tab.recyclerView).equals(asList(found)));
        }
    }

    @Test
    public void pullToRefreshStopsTheSpinnerAndOfflineSaysSo() throws Exception {
        api.answer(LIST, mpList("7", ZOYA, ASHA, BHARAT));
        HomeActivity home = open();
        waitFor(() -> rows(list(home, HomeTab1Fragment.class)).size() == 3);
        SwipeRefreshLayout swipe = tab(home, HomeTab1Fragment.class).swipeRefreshLayout;

        // Offline, the pull must stop the spinner at once and show the offline toast.
        setOnline(false);
        pull(swipe);
        assertFalse(swipe.isRefreshing());
        assertEquals("Network not available", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        // Online, the spinner stops as well, and no further toast is shown: the count stays at the
        // one offline toast.
        pull(swipe);
        assertFalse(swipe.isRefreshing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void scrollingToTheLastRowCallsLoadMore() throws Exception {
        JsonObject[] many = new JsonObject[40];
        for (int i = 0; i < many.length; i++) {
            // Forty MPs are enough that a short scroll leaves the last row off screen; last names
            // 100 to 139 keep every name distinct.
            many[i] = mp("id", "" + i, "first_name", "Member", "last_name", "" + (100 + i), "constituency_name", "Seat " + i);
        }
        api.answer(LIST, mpList("7", many));
        HomeActivity home = open();
        RecyclerView byName = list(home, HomeTab1Fragment.class);
        waitFor(() -> byName.getChildCount() > 0 && rows(byName).size() == 40);
        SwipeRefreshLayout swipe = tab(home, HomeTab1Fragment.class).swipeRefreshLayout;
        // The spinner is set by hand, so its stopping is the visible sign that load more ran.
        swipe.setRefreshing(true);

        // 100 pixels does not bring the last of the 40 rows into view, so load more must not run
        // yet.
        byName.scrollBy(0, 100);
        assertTrue(swipe.isRefreshing());
        // A scroll far past the end stops at the last row, which fires the layout manager's
        // last-item listener and stops the spinner.
        byName.scrollBy(0, 100000);
        assertFalse(swipe.isRefreshing());
    }

    /** The user's pull: the spinner starts and the layout's listener is told. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing alone does not tell the listener, so the listener is read from the
        // layout's private mListener field and called as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
