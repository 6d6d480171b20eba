/*
 * Drives the Aliyun player plug-in over method channels against the AliPlayer stub, checking
 * replies and the events the plug-in forwards. create on the shared channel returns an id, and
 * each player then has a call channel and an event channel with that id appended. setUp makes one
 * player per test. Two Robolectric shadows record the buffer size given to a SurfaceTexture and
 * the colour given to AliPlayer, since the stub's setVideoBackgroundColor keeps nothing. next()
 * returns only the events since its last call, so a test can check one step at a time.
 */
package plugin.aliyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.SurfaceTexture;

import com.aliyun.player.AliPlayer;

import host.FlutterHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric applies shadows only to classes it instruments, so com.aliyun.player must be listed
 * for the Player shadow to reach the AliPlayer stub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AliyunPlayerTest.Texture.class, AliyunPlayerTest.Player.class}, instrumentedPackages = "com.aliyun.player")
public class AliyunPlayerTest {
    private static final String URL = "http://127.0.0.1/v/demo.mp4";

    // These record what the plug-in hands on where nothing else shows it.
    @Implements(SurfaceTexture.class)
    public static class Texture {
        /**
         * Static, so the test can read it without the shadow instance; a test that checks it sets
         * it to null first.
         */
        static String size;

        @Implementation
        protected void setDefaultBufferSize(int width, int height) {
            size = width + "x" + height;
        }
    }

    @Implements(AliPlayer.class)
    public static class Player {
        /**
         * Never reset, so a test reads it only after its own setVideoBackgroundColor call.
         */
        static int color;

        @Implementation
        protected void setVideoBackgroundColor(int value) {
            color = value;
        }
    }

    private FlutterHost host;
    private long id;
    // How many events on this player's event channel next() has already returned.
    private int seen;

    @Before
    public void setUp() {
        host = new FlutterHost(null);
        id = create();
    }

    private long create() {
        FlutterHost.Reply r = host.call("com.guoguo/aliyun_player", "create", null);
        assertEquals("success", r.kind);
        // The new player's id comes back as a Long and names both of the player's channels.
        return (Long) r.value;
    }

    private FlutterHost.Reply call(String method, Object arg) {
        // Arguments go wrapped under the key arg. With no argument the call carries null, which
        // Map.of would refuse anyway.
        return host.call("com.guoguo/aliyun_player/" + id, method, arg == null ? null : Map.of("arg", arg));
    }

    // Every call has its reply, a setter's too, so an awaiting Dart future completes.
    private Object reply(String method, Object arg) {
        FlutterHost.Reply r = call(method, arg);
        // The method name is the failure message, so a failing step names itself.
        assertEquals(method, "success", r.kind);
        return r.value;
    }

    private Object get(String method) {
        return reply(method, null);
    }

    // The events sent since the last look.
    private List<Object> next() {
        List<Object> all = host.events("com.guoguo/aliyun_player/event/" + id);
        // subList is a view of the host's list, so it is copied before seen moves on.
        List<Object> fresh = new ArrayList<>(all.subList(seen, all.size()));
        seen = all.size();
        return fresh;
    }

    // Takes keys and values in turn after the name: event("onError", "code", 40001) gives
    // {event=onError, code=40001}. An odd count of keyValues throws.
    private static Map<String, Object> event(String name, Object... keyValues) {
        Map<String, Object> map = new HashMap<>(Map.of("event", name));
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    // The state numbers follow the AliPlayer stub: 1 initialized, 2 prepared, 3 started, 4 paused,
    // 5 stopped, 6 completion, 7 error.
    private static Map<String, Object> state(int state) {
        return event("onStateChanged", "state", state);
    }

    @Test
    public void createMakesAPlayerWithItsOwnChannel() {
        long second = create();
        assertNotEquals(id, second);
        assertEquals("success", host.call("com.guoguo/aliyun_player/" + second, "getPlayerName", null).kind);
        assertEquals("notImplemented", host.call("com.guoguo/aliyun_player", "destroy", null).kind);
        assertEquals("notImplemented", call("fly", null).kind);
    }

    @Test
    public void sourceAndTransportSendTheirEvents() {
        Texture.size = null;
        call("prepare", null);
        // With no source set, the error comes before the error state, because the stub posts them
        // in that order.
        assertEquals(List.of(event("onError", "code", 40001, "message", "no source set"), state(7)), next());
        assertEquals("success", call("setUrl", URL).kind);
        reply("prepare", null);
        // state(1) comes from setUrl and prepare adds the rest. The plug-in sizes the texture
        // buffer from the reported 1280x720.
        assertEquals(List.of(state(1), event("onPrepared"), event("onVideoSizeChanged", "width", 1280, "height", 720),
                state(2)), next());
        assertEquals("1280x720", Texture.size);
        reply("play", null);
        // Without looping, play runs straight to the end. Code 2 carries the position, here the
        // full duration 10000 as a Long.
        assertEquals(List.of(state(3), event("onInfo", "code", 2, "value", 10000L), event("onCompletion"), state(6)),
                next());
        reply("seekTo", Map.of("position", 3000, "seekMode", 1));
        assertEquals(List.of(event("onInfo", "code", 2, "value", 3000L), event("onSeekComplete")), next());
        call("setLoop", true);
        call("play", null);
        reply("pause", null);
        reply("stop", null);
        // With looping on, play stops at started, so pause and stop add only states 4 and 5.
        assertEquals(List.of(state(3), state(4), state(5)), next());
    }

    @Test
    public void settingsReadBack() {
        reply("setRate", 1.5);
        reply("setMuted", true);
        reply("setVolume", 0.5);
        reply("setLoop", true);
        reply("setAutoPlay", true);
        reply("setScalingMode", 1);
        reply("setMirrorMode", 2);
        reply("setRotateMode", 270);
        reply("setPreferPlayerName", "hw");
        // 1.5 and 0.5 are exact in a float, so they come back equal after passing through the
        // stub's float fields.
        assertEquals(List.of(1.5, true, 0.5, true, true, 1, 2, 270, "hw"), List.of(get("getRate"), get("isMuted"),
                get("getVolume"), get("isLoop"), get("isAutoPlay"), get("getScalingMode"), get("getMirrorMode"),
                get("getRotateMode"), get("getPlayerName")));
        // Nothing reads these back; they are taken without a fault.
        reply("setEnableHardwareDecoder", false);
        reply("setStreamDelayTime", Map.of("index", 0, "time", 500));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void configsGoThroughGsonAndBack() {
        reply("setConfig", Map.of("mMaxDelayTime", 8000, "mReferrer", "http://127.0.0.1/"));
        Map<String, Object> config = (Map<String, Object>) get("getConfig");
        // Numbers come back as Double after the Gson round trip, so 8000 is read back as 8000.0.
        assertEquals(8000.0, config.get("mMaxDelayTime"));
        assertEquals("http://127.0.0.1/", config.get("mReferrer"));
        // Fields that were not set keep their PlayerConfig defaults, such as this 15000.0.
        assertEquals(15000.0, config.get("mNetworkTimeout"));
        // What getConfig gives (numbers as doubles) goes back in as it is.
        config.put("mNetworkRetryCount", 4.0);
        call("setConfig", config);
        assertEquals(config, get("getConfig"));
        reply("setCacheConfig", Map.of("mEnable", true, "mDir", "/c", "mMaxSizeMB", 50));
        // None of the cache settings that were sent come back: the reply holds these fixed values,
        // whatever was set.
        assertEquals(Map.of("mEnable", false, "mMaxDurationS", 300.0, "mDir", "", "mMaxSizeMB", 200.0),
                get("getCacheConfig"));
    }

    @Test
    public void mediaInfoAndTracks() {
        // Before prepare there is neither; the reply says so.
        assertEquals(null, get("getMediaInfo"));
        assertEquals(null, reply("getCurrentTrack", 0));
        call("setUrl", URL);
        call("prepare", null);
        Map<?, ?> info = (Map<?, ?>) get("getMediaInfo");
        assertEquals("demo.mp4", info.get("title"));
        // Duration comes back as an Integer, unlike the Double numbers of getConfig.
        assertEquals(10000, info.get("duration"));
        assertFalse(info.containsKey("thumbnails"));
        List<?> tracks = (List<?>) info.get("tracks");
        assertEquals(1, tracks.size());
        Map<?, ?> track = (Map<?, ?>) tracks.get(0);
        // trackType 0 is the video type's ordinal. That ordinal is also the key the stub stores
        // the current track under, which getCurrentTrack(0) reads.
        assertEquals(List.of(0, 0, 1280, 720, URL), List.of(track.get("trackIndex"), track.get("trackType"),
                track.get("videoWidth"), track.get("videoHeight"), track.get("vodPlayUrl")));
        assertEquals(track, call("getCurrentTrack", 0).value);
        // Drops the events from setUrl and prepare, so only the results of the track selections
        // are compared.
        next();
        reply("selectTrack", Map.of("trackIdx", 0, "accurate", 1));
        call("selectTrack", Map.of("trackIdx", 5, "accurate", 0));
        // A missing index reaches the event channel as onError with the stub's code 40003, and the
        // current track stays at index 0.
        assertEquals(List.of(event("onTrackChanged", "trackIndex", 0),
                event("onError", "code", 40003, "message", "no track 5")), next());
        assertEquals(track, call("getCurrentTrack", 0).value);
    }

    @Test
    public void extSubtitleIsAddedThenSelected() {
        String srt = "http://127.0.0.1/v/demo.srt";
        reply("addExtSubtitle", srt);
        // External subtitle indices count from 0 for each player.
        assertEquals(List.of(event("onSubtitleExtAdded", "trackIndex", 0, "url", srt)), next());
        assertEquals("success", call("selectExtSubtitle", Map.of("trackIndex", 0, "enable", true)).kind);
    }

    @Test
    public void unknownModesFallBack() {
        call("setScalingMode", 1);
        call("setMirrorMode", 1);
        call("setRotateMode", 90);
        call("setScalingMode", 7);
        call("setMirrorMode", 7);
        call("setRotateMode", 7);
        // The first three calls move each mode off its default. Getting 0 after code 7 therefore
        // shows that an unknown value resets the mode to its default rather than keeping the last
        // one.
        assertEquals(List.of(0, 0, 0), List.of(get("getScalingMode"), get("getMirrorMode"), get("getRotateMode")));
    }

    @Test
    public void backgroundColourLongBecomesArgbInt() {
        reply("setVideoBackgroundColor", 4278190080L);
        // 4278190080 does not fit an int, so it reaches the player as the int with the same bits,
        // 0xFF000000.
        assertEquals(0xFF000000, Player.color);
        // A colour that fits an int arrives as Integer.
        reply("setVideoBackgroundColor", 0x20FF0000);
        assertEquals(0x20FF0000, Player.color);
    }

    @Test
    public void afterReleaseTheChannelRepliesDefaults() {
        call("setUrl", URL);
        call("setLoop", true);
        call("setMuted", true);
        call("setAutoPlay", true);
        call("setRate", 2.0);
        call("setVolume", 0.5);
        call("setRotateMode", 90);
        call("setPreferPlayerName", "hw");
        reply("release", null);
        // A second release still gets a success reply.
        reply("release", null);
        call("prepare", null);
        // Getters keep answering after release, with these defaults rather than the values that
        // were set. The rate comes back as 0.0, not 1.0.
        assertEquals(Arrays.asList("", false, false, false, 0.0, 1.0, 0, null), Arrays.asList(get("getPlayerName"),
                get("isLoop"), get("isMuted"), get("isAutoPlay"), get("getRate"), get("getVolume"),
                get("getRotateMode"), get("getConfig")));
        // Only setUrl's state event arrives; neither release nor the prepare after it adds an
        // event.
        assertEquals(List.of(state(1)), next());
    }
}
