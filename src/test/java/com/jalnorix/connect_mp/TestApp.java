package com.jalnorix.connect_mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnorix.connect_mp.activities.HomeActivity;
import com.jalnorix.connect_mp.activities.MPDetailsActivity;
import com.jalnorix.connect_mp.database.MPConnectDatabase;
import com.jalnorix.connect_mp.fragments.HomeTab1Fragment;
import com.jalnorix.connect_mp.utils.SharedPreferenceUtils;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests share: the fake API server, the app's state reset, and the steps that Android
 * and the user take.
 */
public final class TestApp {

    private static FakeApi api;
    private static int listVersion;
    private static NetworkInfo network;

    private TestApp() {
    }

    /** Answers each "METHOD /path" with the JSON a test gives, and records the requests. */
    public static final class FakeApi extends Dispatcher {
        private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
        public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

        public FakeApi answer(String request, String json) {
            return answer(request, new MockResponse().setBody(json));
        }

        public FakeApi answer(String request, MockResponse response) {
            answers.put(request, response);
            return this;
        }

        public List<String> requestLines() {
            List<String> lines = new ArrayList<>();
            for (RecordedRequest request : requests) {
                lines.add(request.getMethod() + " " + request.getPath());
            }
            return lines;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            requests.add(request);
            MockResponse answer = answers.get(request.getMethod() + " " + request.getPath());
            return answer != null ? answer : new MockResponse().setResponseCode(404);
        }
    }

    /**
     * Resets what the app keeps in static fields from test to test, and gives the fake server,
     * started once: the app reads its address once.
     */
    public static FakeApi start() throws Exception {
        if (api == null) {
            api = new FakeApi();
            MockWebServer server = new MockWebServer();
            server.setDispatcher(api);
            server.start();
            System.setProperty("connect_mp.base_url", "http://" + server.getHostName() + ":" + server.getPort());
        }
        api.answers.clear();
        api.requests.clear();
        SharedPreferenceUtils.getPreferences().edit().clear().commit();
        Field database = MPConnectDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((MPConnectDatabase) database.get(null)).close();
            database.set(null, null);
        }
        network = connectivity().getActiveNetworkInfo();
        return api;
    }

    public static void setOnline(boolean online) {
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Runs the main looper, where Retrofit hands its answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("waited 10 s in vain");
    }

    /** The next activity that the app started; the system's permission prompts are passed over. */
    public static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Builds the activity that the app started next, as Android would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent next = nextStarted();
        assertNotNull("no activity was started", next);
        if (!next.getComponent().getClassName().equals(type.getName())) {
            fail("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The open alert (the app's dialogs are the framework's). */
    public static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", dialog);
        return dialog;
    }

    /** Presses a button of the open alert; the alert hands the press on through the main looper. */
    public static void press(int button) {
        alert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    /** The texts of a list's rows, each bound by the list's own adapter. */
    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(((TextView) row(list, i)).getText().toString());
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    public static android.view.View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Home shows the MP, and the user taps its row in the by-name tab. */
    public static MPDetailsActivity details(FakeApi api, JsonObject mp) throws Exception {
        String version = String.valueOf(++listVersion);
        api.answer("GET /v1/mpconnect_api.json", mpList(version, mp))
                .answer("POST /v1/mpconnect_api.json/action/getvesion", "{\"status_code\":\"1\",\"version_code\":\"" + version + "\"}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView[] byName = new RecyclerView[1];
        waitFor(() -> (byName[0] = byName(home)) != null && byName[0].getAdapter().getItemCount() == 1);
        row(byName[0], 0).performClick();
        MPDetailsActivity details = startNext(MPDetailsActivity.class);
        api.requests.clear();
        return details;
    }

    private static RecyclerView byName(HomeActivity home) {
        Fragment byName = tab(home, HomeTab1Fragment.class);
        return byName == null ? null : (RecyclerView) byName.getView().findViewById(R.id.recycler_view);
    }

    /** Home's tab of the given type once its view exists, else null. */
    public static <T extends Fragment> T tab(HomeActivity home, Class<T> type) {
        for (Fragment tab : home.getSupportFragmentManager().findFragmentByTag("HomeFragment")
                .getChildFragmentManager().getFragments()) {
            if (type.isInstance(tab) && tab.getView() != null) {
                return type.cast(tab);
            }
        }
        return null;
    }

    /** What the registration stores for a verified user. */
    public static void register() {
        SharedPreferenceUtils.putBoolean("is_valid_user", true);
        SharedPreferenceUtils.putString("user_id_key", "42");
    }

    /** The contact report that the app sent last. */
    public static JsonObject lastReport(FakeApi api) throws Exception {
        waitFor(() -> !api.requests.isEmpty());
        RecordedRequest report = api.requests.get(api.requests.size() - 1);
        assertEquals("POST /v1/mpconnect_api.json", report.getMethod() + " " + report.getPath());
        return new JsonParser().parse(report.getBody().clone().readUtf8()).getAsJsonObject();
    }

    /** One MP as the server sends it: every key of ConstituencyList, "" unless given. */
    public static JsonObject mp(String... keysAndValues) {
        JsonObject mp = new JsonObject();
        for (String key : new String[]{"id", "constituency_name", "state", "mp_id", "first_name", "last_name",
                "party_name", "work_phone1", "work_phone2", "personal_phone1", "personal_phone2", "work_email",
                "personal_email", "image", "facebook", "twitter", "instagram", "youtube", "website_official",
                "website_personal", "party_image", "whatsapp"}) {
            mp.addProperty(key, "");
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            mp.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return mp;
    }

    /** The list answer: status "1", the version and the MPs. */
    public static String mpList(String version, JsonObject... mps) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status_code", "1");
        answer.addProperty("version_code", version);
        JsonArray list = new JsonArray();
        for (JsonObject mp : mps) {
            list.add(mp);
        }
        answer.add("ConstituencyList", list);
        return answer.toString();
    }
}
