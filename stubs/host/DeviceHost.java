/*
 * Stand-in for the Android device that hosts the app. It starts the stand-in server (stubs/server)
 * on 127.0.0.1 and points the app at it through the base-URL setting (system property
 * connect_mp.base_url; when that is given, the app uses that server instead), runs the app under
 * Robolectric from the manifest's launcher activity, launches each activity that the app starts as
 * Android would, and prints what each screen shows: its texts, fields, buttons, images (by
 * drawable), lists, dialogs and toasts.
 *
 * Lines read from standard input are the user's touches and the device's answers; the program's
 * arguments are such commands to run before the app starts (e.g. offline):
 *   tap ID[#N] | tap-text TEXT | type ID[#N] TEXT | check ID | back | button positive|negative
 *   refresh [N] (pull to refresh on list N) | scroll [N] (to the end of list N)
 *   grant | deny (answer the last permission request) | location LAT LON | offline | online
 *   wait MS | restart (launch the app again) | screen | quit
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DeviceHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private NetworkInfo network;
    private int toastsSeen;

    public static void main(String[] args) throws Exception {
        StandInServer server = null;
        if (System.getProperty("connect_mp.base_url") == null) {
            server = new StandInServer(Paths.get("stubs/server/mps.json"), "user", "pass");
            System.setProperty("connect_mp.base_url", server.start(0));
        }
        System.setProperty("device.boot", String.join(",", args));
        Result result = new JUnitCore().run(DeviceHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        if (server != null) {
            server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        network = connectivity().getActiveNetworkInfo();
        installWhatsApp();
        for (String boot : System.getProperty("device.boot", "").split(",")) {
            if (!boot.trim().isEmpty()) {
                System.out.println("> " + boot.trim() + " (before the app starts)");
                command(boot.trim().split("\\s+", 3));
            }
        }
        launchApp();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("quit")) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line.trim());
                try {
                    command(line.trim().split("\\s+", 3));
                } catch (RuntimeException e) {
                    System.out.println("[device] " + e.getMessage());
                }
            }
        }
    }

    /** The device has WhatsApp, whose chat links the app opens. */
    private static void installWhatsApp() {
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("api.whatsapp.com", null);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
    }

    private void launchApp() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        launch(launcher);
        printScreen();
        settle(3000);
    }

    private void command(String[] words) throws Exception {
        switch (words[0]) {
            case "tap":
                click(find(words[1]));
                break;
            case "tap-text":
                click(findText(join(words)));
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "check":
                ((CompoundButton) find(words[1])).toggle();
                break;
            case "back":
                if (showingDialogs().isEmpty()) {
                    top().onBackPressed();
                } else {
                    showingDialogs().get(showingDialogs().size() - 1).onBackPressed();
                }
                break;
            case "button":
                Dialog dialog = showingDialogs().get(showingDialogs().size() - 1);
                ((android.app.AlertDialog) dialog).getButton(words[1].equals("positive")
                        ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
                break;
            case "refresh":
                SwipeRefreshLayout swipe = (SwipeRefreshLayout) find("swipeContainer" + index(words));
                // Calling setRefreshing(true) on a SwipeRefreshLayout from code does not notify
                // its refresh listener; on a device, a user's pull gesture does. So the listener
                // is read from the private field and called directly after the spinner is turned
                // on.
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                swipe.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
                break;
            case "scroll":
                ((RecyclerView) find("recycler_view" + index(words))).scrollBy(0, 100000);
                break;
            case "grant":
            case "deny":
                answerPermissions(words[0].equals("grant"));
                break;
            case "location":
                Location location = new Location(LocationManager.NETWORK_PROVIDER);
                location.setLatitude(Double.parseDouble(words[1]));
                location.setLongitude(Double.parseDouble(words[2]));
                location.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(location);
                break;
            case "offline":
            case "online":
                shadowOf(connectivity()).setActiveNetworkInfo(words[0].equals("online") ? network : null);
                break;
            case "wait":
                settle(Integer.parseInt(words[1]));
                return;
            case "restart":
                // Every activity is destroyed and launched again inside the same process, so the
                // Application object and static fields keep their values, unlike a launch after
                // Android has ended the app's process.
                while (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                launchApp();
                return;
            case "screen":
                printScreen();
                return;
            default:
                System.out.println("[device] unknown command " + words[0]);
                return;
        }
        settle(1000);
    }

    /** Lets the device's clock run for the given time, launching what the app starts. */
    private void settle(long millis) throws Exception {
        for (long spent = 0; spent < millis; spent += 50) {
            // The main looper only moves when it is idled, so the device clock advances in 50 ms
            // steps rather than running continuously as on a device. The real sleep gives
            // background threads, such as network calls, time to post their results before the
            // looper is idled.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            followActivities();
        }
        printScreen();
    }

    private void followActivities() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = started.getComponent();
            if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                launch(started);
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                System.out.println("[device] opens another app: " + describe(started));
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    private void launch(Intent intent) {
        try {
            if (!stack.isEmpty()) {
                // The previous activity is paused and stopped before the new one is created. On
                // Android the old activity is paused, the new one goes through create, start and
                // resume, and only then is the old one stopped.
                stack.get(stack.size() - 1).pause().stop();
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null) {
            System.out.println("[device] no permission was asked");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void printScreen() {
        System.out.println("=== " + (stack.isEmpty() ? "(no app screen)" : top().getClass().getSimpleName()) + " ===");
        if (!stack.isEmpty()) {
            print(top().getWindow().getDecorView(), "  ");
            for (Dialog dialog : showingDialogs()) {
                System.out.println("  --- dialog ---");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
            if (request != null && !granted(request.requestedPermissions)) {
                System.out.println("  [permission asked: " + String.join(", ", request.requestedPermissions) + "] (grant/deny)");
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        if (view instanceof WebView) {
            System.out.println(indent + "[web page] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) {
            System.out.println(indent + "(refreshing)");
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println(indent + "[field " + id + "] \"" + edit.getText() + "\" (" + edit.getHint() + ")");
        } else if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            System.out.println(indent + (box.isChecked() ? "[x] " : "[ ] ") + box.getText() + " (" + id + ")");
        } else if (view instanceof Button) {
            System.out.println(indent + "[button " + id + "] " + ((Button) view).getText() + drawableName(view.getBackground()));
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + text + (view.isSelected() ? "  (selected)" : "") + (view.isClickable() ? "  <" + id + ">" : ""));
            }
        } else if (view instanceof ImageView && !id.isEmpty()) {
            Drawable shown = view.getBackground() != null ? view.getBackground() : ((ImageView) view).getDrawable();
            System.out.println(indent + "(image " + id + drawableName(shown) + (view.isSelected() ? ", selected" : "") + ")");
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            if (view instanceof RecyclerView) {
                System.out.println(indent + "[list " + id + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " rows]");
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), view instanceof RecyclerView ? indent + "  - " : indent);
            }
        }
    }

    private View find(String name) {
        String[] parts = name.split("#");
        int wanted = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(parts[0], "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, view -> view.getId() == id, found);
        }
        if (found.size() < wanted) {
            throw new IllegalArgumentException("no view " + name + " on the screen");
        }
        return found.get(wanted - 1);
    }

    private View findText(String text) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text), found);
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no text \"" + text + "\" on the screen");
        }
        return found.get(0);
    }

    /** The showing dialogs come first: they are on top of the activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = showingDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private void collect(View view, java.util.function.Predicate<View> wanted, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (wanted.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wanted, found);
            }
        }
    }

    /** A touch goes to the view, or to the first of its parents that takes clicks. */
    private void click(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    private boolean granted(String[] permissions) {
        for (String permission : permissions) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String drawableName(Drawable drawable) {
        int resId = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
        return resId <= 0 || !resources.getResourcePackageName(resId).equals(RuntimeEnvironment.getApplication().getPackageName())
                ? "" : ": " + resources.getResourceEntryName(resId);
    }

    private static String describe(Intent intent) {
        Intent shown = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        StringBuilder text = new StringBuilder(shown.getAction() + " " + shown.getData() + " package=" + shown.getPackage());
        Bundle extras = shown.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(" ").append(key).append("=")
                        .append(value instanceof String[] ? String.join(",", (String[]) value) : value);
            }
        }
        return text.toString();
    }

    private static String index(String[] words) {
        return words.length > 1 ? "#" + words[1] : "";
    }

    private static String join(String[] words) {
        return words.length > 2 ? words[1] + " " + words[2] : words[1];
    }
}
