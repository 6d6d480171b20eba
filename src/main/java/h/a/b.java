package h.a;

import android.util.Log;

/**
 * The code's log call.
 */
public class b {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
