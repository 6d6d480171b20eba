/*
 * Drives the Android side of two Flutter plug-ins under Robolectric, with no engine running. The
 * constructor shares one messenger and one platform-view registry between both plug-ins. Every
 * later call, view, tap or back ends by draining the main looper, so work the plug-ins posted has
 * run, and its events are recorded, before the caller looks. Each event a sink receives is kept
 * under its channel name in arrival order, and infos reads the ad event channel back by ad id. run
 * turns one text line into one of these actions, Hosted feeds it standard input line by line, and
 * main runs Hosted through JUnit and exits 0 only if it passed. Values go in through parse and
 * come out through json with map keys sorted, so printed lines do not depend on map order.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalsario.guoguo.ads.AdPlugin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;
import plugin.aliyun.AliyunPlayerPlugin;

/**
 * Example host: does Flutter's part under Robolectric. It builds an Activity, attaches both plug-ins
 * as a Flutter app does, and then plays the Dart side: calls channel methods, creates platform
 * views, taps them, and prints every reply and every event that comes back.
 */
public class FlutterHost {
    /**
     * Public so tests can reach the content view, the resources and a Context for their own views.
     */
    public final Activity activity;
    private final PrintStream out;
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    /**
     * Only successful events are stored here; error and end-of-stream events are printed but leave
     * no trace.
     */
    private final Map<String, List<Object>> events = new HashMap<>();
    /**
     * A view's id is its index here, so ids run 0, 1, 2 in creation order. A view whose factory
     * throws is never added, and the next view reuses its id.
     */
    private final List<PlatformView> views = new ArrayList<>();
    private final Gson gson = new Gson();

    /**
     * The Result callbacks fill this in. kind keeps "none" while no callback has run, and code and
     * message are set only for "error".
     */
    public static class Reply {
        public String kind = "none";
        public Object value;
        public String code;
        public String message;
    }

    /** out: where replies and events are printed, or null for none. */
    public FlutterHost(PrintStream out) {
        this.out = out;
        // The function is handed a channel name and returns a sink that records and prints under
        // that name, so events stay grouped by channel.
        messenger.listen(channel -> new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.computeIfAbsent(channel, c -> new ArrayList<>()).add(event);
                print("event " + channel + " " + json(event));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                print("event " + channel + " error " + errorCode + " " + errorMessage);
            }

            @Override
            public void endOfStream() {
                print("event " + channel + " end");
            }
        });
        // Plug-ins attach after create but before start and resume. Lifecycle callbacks they
        // register while attaching are therefore called for this Activity's start and resume,
        // though not for its creation.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        FlutterPluginBinding binding = new FlutterPluginBinding(activity.getApplicationContext(),
                messenger, new TextureRegistry(), registry);
        new AdPlugin().onAttachedToEngine(binding);
        new AliyunPlayerPlugin().onAttachedToEngine(binding);
        controller.start().resume().visible();
        // Runs what resuming posted, so the host is settled before the first call.
        idle();
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // The messenger reports whether any handler took the call; the Result methods set the
        // reply's fields.
        boolean handled = messenger.invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.kind = "success";
                reply.value = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.kind = "error";
                reply.code = errorCode;
                reply.message = errorMessage;
            }

            @Override
            public void notImplemented() {
                reply.kind = "notImplemented";
            }
        });
        // With no handler the call is reported as an error with a null code, e.g. "no handler on
        // com.mupao/ad/call".
        if (!handled) {
            reply.kind = "error";
            reply.message = "no handler on " + channel;
        }
        // Example line: "reply initTengxun: success true". An error prints its code and then its
        // message; notImplemented and none print the kind alone.
        print("reply " + method + ": " + reply.kind
                + ("success".equals(reply.kind) ? " " + json(reply.value) : "")
                + ("error".equals(reply.kind) ? " " + reply.code + " " + reply.message : ""));
        // Drained after the reply is printed, so events the handler posts print after the reply
        // line and are in events() when call returns.
        idle();
        return reply;
    }

    public int view(String viewType, Map<String, Object> params) {
        int id = views.size();
        // A factory that throws ends view here, before the view is stored or attached.
        PlatformView view = registry.getFactory(viewType).create(activity, id, params);
        views.add(view);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Attached to the Activity's content so that after the idle below it has a size and a
        // place in the window, which tests read through getLocationInWindow.
        content.addView(view.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        print("view " + viewType + ": " + id);
        idle();
        return id;
    }

    public PlatformView platformView(int id) {
        return views.get(id);
    }

    /** A touch down and up at (x, y) of that view, as a finger. */
    public void tap(int id, float x, float y) {
        // (x, y) are relative to the view, and both events go straight to it rather than through
        // the window.
        View view = views.get(id).getView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up comes 50 ms after the down, too soon to count as a long press.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Both events go back to MotionEvent's pool once dispatched, so the view must not keep
        // them.
        down.recycle();
        up.recycle();
        idle();
    }

    /** Presses Back on the dialog that shows. */
    public void back() {
        // The latest dialog created may already be dismissed; in that case only a message is
        // printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            print("no dialog shows");
        }
        idle();
    }

    /**
     * Moves the looper clock ms ahead and runs every task due by then; 0 runs only what is already
     * due. Unlike the other actions, it prints nothing.
     */
    public void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public List<Object> events(String channel) {
        // A channel with no events gets a new empty list that is not stored, so adding to it
        // records nothing.
        return events.getOrDefault(channel, new ArrayList<>());
    }

    /** The info of each ad event sent for that ad id. */
    public List<String> infos(int adId) {
        List<String> infos = new ArrayList<>();
        for (Object event : events("com.mupao/ad/event")) {
            Map<?, ?> map = (Map<?, ?>) event;
            // Matches only an Integer adId of equal value; a Long 101 would not match 101.
            if (Integer.valueOf(adId).equals(map.get("adId"))) {
                infos.add((String) map.get("info"));
            }
        }
        return infos;
    }

    /** Runs one command line: call, view, tap, back or wait. */
    @SuppressWarnings("unchecked")
    public void run(String line) {
        // At most four words, so JSON arguments keep their spaces: "call c m {"a": 1}" gives
        // words[3] = {"a": 1}.
        String[] words = line.trim().split("\\s+", 4);
        print("> " + line.trim());
        switch (words[0]) {
            case "call":
                call(words[1], words[2], words.length > 3 ? parse(words[3]) : null);
                break;
            case "view":
                // Split again into three words, since a view's JSON is its third word.
                String[] view = line.trim().split("\\s+", 3);
                try {
                    // A JSON array or scalar fails the Map cast with a ClassCastException, which
                    // the catch below takes.
                    view(view[1], view.length > 2 ? (Map<String, Object>) parse(view[2]) : null);
                } catch (RuntimeException e) {
                    // Only view failures are caught and printed, with the looper drained as after
                    // a success; other commands let exceptions end the run.
                    print("view " + view[1] + " failed: " + e);
                    idle();
                }
                break;
            case "tap":
                // words[3] holds the rest of the line, so an extra word makes its parse fail: "tap
                // 0 10 10 x" throws NumberFormatException.
                tap(Integer.parseInt(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]));
                break;
            case "back":
                back();
                break;
            case "wait":
                waitMs(Long.parseLong(words[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + line);
        }
    }

    /**
     * Runs the tasks due now on the main looper; delayed tasks wait for waitMs.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    /** JSON as Flutter's codec gives it: whole numbers Integer, or Long where they don't fit; decimals Double. */
    static Object parse(String json) {
        // Examples: "7" gives Integer 7, "3000000000" gives a Long, and "1.0" or "1e3" give Double
        // 1.0 and 1000.0.
        return value(JsonParser.parseString(json));
    }

    private static Object value(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            // LinkedHashMap keeps the JSON's key order.
            element.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), value(e.getValue())));
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            element.getAsJsonArray().forEach(e -> list.add(value(e)));
            return list;
        }
        if (element.isJsonNull()) {
            return null;
        }
        if (element.getAsJsonPrimitive().isBoolean()) {
            return element.getAsBoolean();
        }
        if (element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        // The number's text as written, which decides its type below.
        String number = element.getAsString();
        if (number.contains(".") || number.contains("e") || number.contains("E")) {
            return Double.parseDouble(number);
        }
        long whole = Long.parseLong(number);
        // (int) 3000000000 wraps to -1294967296, which differs, so the value stays a Long. A value
        // beyond long's range throws NumberFormatException above.
        return whole == (int) whole ? (Object) (int) whole : (Object) whole;
    }

    private String json(Object value) {
        // Keys are sorted so a reply prints the same way whatever order its map kept.
        return gson.toJson(sorted(value));
    }

    private static Object sorted(Object value) {
        if (value instanceof Map) {
            // Keys become strings through String.valueOf: a null key prints as "null", and of two
            // keys with the same text, the later value is kept.
            Map<String, Object> map = new TreeMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), sorted(v)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) value).forEach(v -> list.add(sorted(v)));
            return list;
        }
        return value;
    }

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(Hosted.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Ensures every printed line is written before System.exit ends the process.
        System.out.flush();
        // Exit status is 0 only if Hosted passed; each failure's trace went to standard error
        // above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the host under Robolectric, reading commands from standard input, one a line. */
    @RunWith(RobolectricTestRunner.class)
    public static class Hosted {
        /**
         * Runs under RobolectricTestRunner so the Android classes the host uses work. It ends at
         * end of input, and an exception from any command fails the test.
         */
        @Test
        public void run() throws Exception {
            FlutterHost host = new FlutterHost(System.out);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // The // check looks at the untrimmed line, so only lines that begin with it are
                // skipped.
                if (!line.isBlank() && !line.startsWith("//")) {
                    host.run(line);
                }
            }
        }
    }
}
