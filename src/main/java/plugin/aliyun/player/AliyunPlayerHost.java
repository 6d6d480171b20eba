/*
 * Wraps one AliPlayer per instance and exposes it to Dart over its own method channel, named after
 * the Flutter texture the player renders into. The constructor creates the player, binds it to a
 * new SurfaceTexture from Flutter's texture registry, opens the channel
 * "com.guoguo/aliyun_player/<textureId>", and passes the player and this host to an EventHandler.
 * handleMethodCall decodes each call's "arg" value and forwards it to a small private wrapper, and
 * each wrapper does nothing once release has nulled the player. setSurfaceSize rebuilds the output
 * Surface at a new buffer size, so the texture, surface and player share state that release tears
 * down together.
 */
package plugin.aliyun.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.Thumbnail;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.google.gson.Gson;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阿里云视频播放实现，每个实例对应一个纹理和方法通道
 * */
public class AliyunPlayerHost implements SurfaceSizeListener {

    /**
     * Output Surface wrapping surfaceTexture; it is replaced on each size change and released in
     * release.
     */
    private Surface surface;
    /**
     * Kept so that setSurfaceSize can resize the buffer and build a new Surface from the same
     * texture.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Null after release; every wrapper below checks it, so later calls are ignored or return
     * defaults.
     */
    private AliPlayer player;
    /**
     * Its id names this host's channel and is what the plugin returns to Dart from create;
     * bindSurface sets it once and release clears it.
     */
    private TextureRegistry.SurfaceTextureEntry textureEntry;
    private MethodChannel channel;
    private EventHandler eventHandler;
    /**
     * Shared converter that turns channel maps into SDK config objects and back through a JSON
     * round trip.
     */
    private Gson gson = new Gson();

    /**
     * Order matters here: the player must exist before bindSurface attaches a surface to it.
     * bindSurface must also run before getTextureId, which reads textureEntry, is used for the
     * channel name and the EventHandler.
     */
    AliyunPlayerHost(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        player = AliPlayerFactory.createAliPlayer(flutterPluginBinding.getApplicationContext());
        bindSurface(flutterPluginBinding);
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.guoguo/aliyun_player/" + getTextureId());
        channel.setMethodCallHandler(this::handleMethodCall);
        eventHandler = new EventHandler(flutterPluginBinding,getTextureId(), player, this);
    }

    void bindSurface(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The guard on textureEntry means a repeated call keeps the existing texture instead of
        // registering a second one.
        if(textureEntry == null) {
            textureEntry = flutterPluginBinding.getTextureRegistry().createSurfaceTexture();
            surfaceTexture = textureEntry.surfaceTexture();
            surface = new Surface(surfaceTexture);
            player.setSurface(surface);
        }
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        if(surface != null) {
            player.setSurface(null);
            surface.release();
            surface = null;
        }
        surfaceTexture.setDefaultBufferSize(width, height);
        surface = new Surface(surfaceTexture);
        player.setSurface(surface);
    }

    /**
     * Precondition: textureEntry is set, so this may only be called after bindSurface and before
     * release.
     */
    public long getTextureId() {
        return textureEntry.id();
    }

    /**
     * Every value arrives under the key "arg". Setters reply null, getters reply with plain values
     * or maps, and unknown method names reply notImplemented. The casts assume Dart sent the
     * matching type, for example a double for setRate and setVolume.
     */
    public void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "setUrl":
                setSource((String) call.argument("arg"));
                result.success(null);
                break;
            case "setCacheConfig":
                // The map is serialised to JSON and parsed as a CacheConfig, so its keys must
                // match the SDK class's field names.
                Map cacheConfigMap = call.argument("arg");
                String cacheConfigMapJson = gson.toJson(cacheConfigMap);
                setCacheConfig(gson.fromJson(cacheConfigMapJson, CacheConfig.class));
                result.success(null);
                break;
            case "getCacheConfig":
                // Replies with the fields of a newly built CacheConfig, not with one read back
                // from the player.
                CacheConfig cacheConfig = createCacheConfig();
                String cacheConfigJson = gson.toJson(cacheConfig);
                result.success(gson.fromJson(cacheConfigJson, Map.class));
                break;
            case "getMediaInfo":
                MediaInfo mediaInfo = getMediaInfo();
                if(mediaInfo != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("title", mediaInfo.getTitle());
                    map.put("status", mediaInfo.getStatus());
                    map.put("mediaType", mediaInfo.getMediaType());
                    map.put("duration", mediaInfo.getDuration());
                    map.put("transcodeMode", mediaInfo.getTransCodeMode());
                    map.put("coverURL", mediaInfo.getCoverUrl());
                    // The thumbnails and tracks keys are written inside their loops. An empty list
                    // therefore leaves the key out of the reply rather than sending an empty list.
                    List<Thumbnail> thumbnailList = mediaInfo.getThumbnailList();
                    List<Map<String, Object>> thumbnails = new ArrayList<>();
                    for (Thumbnail thumbnail: thumbnailList) {
                        Map<String, Object> thumbnailMap = new HashMap<>();
                        thumbnailMap.put("url", thumbnail.mURL);
                        thumbnails.add(thumbnailMap);
                        map.put("thumbnails", thumbnails);
                    }
                    List arrayTracks = new ArrayList();
                    List<TrackInfo> mediaTracks = mediaInfo.getTrackInfos();
                    for (TrackInfo trackInfo: mediaTracks) {
                        Map trackMap = new HashMap();
                        trackMap.put("vodFormat", trackInfo.getVodFormat());
                        trackMap.put("videoHeight", trackInfo.getVideoHeight());
                        trackMap.put("videoWidth", trackInfo.getVideoWidth());
                        trackMap.put("subtitleLanguage", trackInfo.getSubtitleLang());
                        trackMap.put("trackBitrate", trackInfo.getVideoBitrate());
                        trackMap.put("vodFileSize", trackInfo.getVodFileSize());
                        trackMap.put("trackIndex", trackInfo.getIndex());
                        trackMap.put("trackDefinition", trackInfo.getVodDefinition());
                        trackMap.put("audioSampleFormat", trackInfo.getAudioSampleFormat());
                        trackMap.put("audioLanguage", trackInfo.getAudioLang());
                        trackMap.put("vodPlayUrl", trackInfo.getVodPlayUrl());
                        // The track type is sent as the enum ordinal, so the Dart side must use
                        // the same order of values.
                        trackMap.put("trackType", trackInfo.getType().ordinal());
                        trackMap.put("audioSamplerate", trackInfo.getAudioSampleRate());
                        trackMap.put("audioChannels", trackInfo.getAudioChannels());
                        arrayTracks.add(trackMap);
                        map.put("tracks", arrayTracks);
                    }
                    result.success(map);
                } else {
                    result.success(null);
                }
                break;
            case "isAutoPlay":
                result.success(isAutoPlay());
                break;
            case "prepare":
                prepare();
                result.success(null);
                break;
            case "stop":
                stop();
                result.success(null);
                break;
            case "play":
                start();
                result.success(null);
                break;
            case "pause":
                pause();
                result.success(null);
                break;
            case "isMuted":
                result.success(isMute());
                break;
            case "setRate":
                setSpeed((Double) call.argument("arg"));
                result.success(null);
                break;
            case "getRate":
                result.success(getSpeed());
                break;
            case "setMuted":
                setMuted((Boolean) call.argument("arg"));
                result.success(null);
                break;
            case "seekTo":
                Map seekMap = call.argument("arg");
                // Both values are unboxed as int, so Dart must send whole numbers; position is
                // widened to long for seekTo.
                int seekPosition = (int) seekMap.get("position");
                int seekMode = (int) seekMap.get("seekMode");
                seekTo(seekPosition, seekMode);
                result.success(null);
                break;
            case "setScalingMode":
                setScaleMode((int) call.argument("arg"));
                result.success(null);
                break;
            case "getScalingMode":
                result.success(getScaleMode());
                break;
            case "setEnableHardwareDecoder":
                setHardwareDecoderEnabled((Boolean) call.argument("arg"));
                result.success(null);
                break;
            case "setLoop":
                setLoop((Boolean) call.argument("arg"));
                result.success(null);
                break;
            case "isLoop":
                result.success(isLoop());
                break;
            case "setAutoPlay":
                setAutoPlay((Boolean) call.argument("arg"));
                result.success(null);
                break;
            case "setVideoBackgroundColor":
                // The value is read through Number because the codec may deliver it as an Integer
                // or as a Long, depending on its size.
                Long color = ((Number) call.argument("arg")).longValue();
                setBackgroundColor(color);
                result.success(null);
                break;
            case "getVolume":
                result.success(getVolume());
                break;
            case "setVolume":
                setVolume((Double) call.argument("arg"));
                result.success(null);
                break;
            case "setMirrorMode":
                setMirrorMode((Integer) call.argument("arg"));
                result.success(null);
                break;
            case "getMirrorMode":
                result.success(getMirrorMode());
                break;
            case "setRotateMode":
                setRotateMode((Integer) call.argument("arg"));
                result.success(null);
                break;
            case "getRotateMode":
                result.success(getRotateMode());
                break;
            case "getPlayerName":
                result.success(getPlayerName());
                break;
            case "setPreferPlayerName":
                setPreferredPlayerName((String) call.argument("arg"));
                result.success(null);
                break;
            case "setConfig":
                Map configMap = call.argument("arg");
                // The current config serves only as a null check and is not merged. The player
                // therefore receives a config built solely from the sent map.
                PlayerConfig config = getPlayerConfig();
                if(config != null) {
                    String configJson = gson.toJson(configMap);
                    setConfig(gson.fromJson(configJson, PlayerConfig.class));
                }
                result.success(null);
                break;
            case "getConfig":
                PlayerConfig playerConfig = getPlayerConfig();
                String playerConfigJson = gson.toJson(playerConfig);
                result.success(gson.fromJson(playerConfigJson, Map.class));
                break;
            case "getCurrentTrack":
                // The argument is the track type to query; when no such track exists, the reply is
                // null.
                TrackInfo trackInfo = getCurrentTrack((int) call.argument("arg"));
                if(trackInfo != null) {
                    Map tracks = new HashMap();
                    tracks.put("vodFormat", trackInfo.getVodFormat());
                    tracks.put("videoHeight", trackInfo.getVideoHeight());
                    tracks.put("videoWidth", trackInfo.getVideoWidth());
                    tracks.put("subtitleLanguage", trackInfo.getSubtitleLang());
                    tracks.put("trackBitrate", trackInfo.getVideoBitrate());
                    tracks.put("vodFileSize", trackInfo.getVodFileSize());
                    tracks.put("trackIndex", trackInfo.getIndex());
                    tracks.put("trackDefinition", trackInfo.getVodDefinition());
                    tracks.put("audioSampleFormat", trackInfo.getAudioSampleFormat());
                    tracks.put("audioLanguage", trackInfo.getAudioLang());
                    tracks.put("vodPlayUrl", trackInfo.getVodPlayUrl());
                    tracks.put("trackType", trackInfo.getType().ordinal());
                    tracks.put("audioSamplerate", trackInfo.getAudioSampleRate());
                    tracks.put("audioChannels", trackInfo.getAudioChannels());
                    result.success(tracks);
                } else {
                    result.success(null);
                }
                break;
            case "selectTrack":
                Map trackMap = call.argument("arg");
                int trackIdx = (int) trackMap.get("trackIdx");
                // Accuracy arrives as an int flag: 1 means accurate, and any other value means
                // inaccurate.
                int isAccurate = (int) trackMap.get("accurate");
                selectTrack(trackIdx, isAccurate == 1);
                result.success(null);
                break;
            case "addExtSubtitle":
                addExtSubtitle((String) call.argument("arg"));
                result.success(null);
                break;
            case "selectExtSubtitle":
                Map subtitleMap = call.argument("arg");
                int trackIndex = (int) subtitleMap.get("trackIndex");
                boolean enable = (boolean) subtitleMap.get("enable");
                selectExtSubtitle(trackIndex, enable);
                result.success(null);
                break;
            case "setStreamDelayTime":
                Map map = call.argument("arg");
                int index = (int) map.get("index");
                int time = (int) map.get("time");
                setStreamDelayTime(index, time);
                result.success(null);
                break;
            case "release":
                release();
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    //1.设置播放地址
    private void setSource(String uri) {
        // This only wraps the string in a UrlSource; preparing and playing are separate calls from
        // Dart.
        if(player != null) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(uri);
            player.setDataSource(urlSource);
        }
    }

    //2.设置预加载
    private void prepare() {
        if(player != null) {
            player.prepare();
        }
    }

    //3.播放视频
    private void start() {
        if(player != null) {
            player.start();
        }
    }

    //4.停止视频
    private void stop() {
        if(player != null) {
            player.stop();
        }
    }

    //5.暂停播放
    private void pause() {
        if(player != null) {
            player.pause();
        }
    }

    //6.拖动播放
    private void seekTo(long position, int seekMode) {
        if(player != null) {
            // Only a value equal to Accurate's value selects accurate seeking; any other value,
            // including an unknown one, falls back to Inaccurate.
            IPlayer.SeekMode mode = IPlayer.SeekMode.Accurate;
            if(seekMode != mode.getValue()) {
                mode = IPlayer.SeekMode.Inaccurate;
            }
            player.seekTo(position, mode);
        }
    }

    //7.设置填充模式
    private void setScaleMode(int value) {
        if(player != null) {
            // Unrecognised values fall back to SCALE_ASPECT_FIT.
            IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
            if(value == IPlayer.ScaleMode.SCALE_ASPECT_FILL.getValue()) {
                scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FILL;
            }else if(value == IPlayer.ScaleMode.SCALE_TO_FILL.getValue()) {
                scaleMode = IPlayer.ScaleMode.SCALE_TO_FILL;
            }
            player.setScaleMode(scaleMode);
        }
    }

    //8.是否打开硬件解码
    private void setHardwareDecoderEnabled(Boolean enable) {
        if(player != null) {
            player.enableHardwareDecoder(enable);
        }
    }

    //9.是否开启循环播放
    private void setLoop(Boolean loop) {
        if(player != null) {
            player.setLoop(loop);
        }
    }

    //10.设置视频背景色
    private void setBackgroundColor(Long color) {
        if(player != null) {
            // Dart sends ARGB colors like 0xFF000000 (4278190080) as Long because they exceed the
            // int range; intValue keeps the low 32 bits, giving the signed ARGB int -16777216.
            player.setVideoBackgroundColor(color.intValue());
        }
    }

    //11.设置音量
    private void setVolume(double vol) {
        if(player != null) {
            // The channel delivers a double, while the SDK takes a float.
            player.setVolume((float) vol);
        }
    }

    //12.设置镜像模式
    private void setMirrorMode(int mode) {
        if(player != null) {
            // A value that matches neither the horizontal nor the vertical mode leaves mirroring
            // off.
            IPlayer.MirrorMode mirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE;
            if(mode ==  IPlayer.MirrorMode.MIRROR_MODE_HORIZONTAL.getValue()) {
                mirrorMode = IPlayer.MirrorMode.MIRROR_MODE_HORIZONTAL;
            }else if (mode ==  IPlayer.MirrorMode.MIRROR_MODE_VERTICAL.getValue()){
                mirrorMode = IPlayer.MirrorMode.MIRROR_MODE_VERTICAL;
            }
            player.setMirrorMode(mirrorMode);
        }
    }

    //13.设置高速播放倍率
    private void setSpeed(double value) {
        if(player != null) {
            player.setSpeed((float) value);
        }
    }

    //14.设置播放旋转模式
    private void setRotateMode(int mode) {
        if(player != null) {
            // Values other than those of the 90, 180 and 270 modes reset rotation to ROTATE_0.
            IPlayer.RotateMode rotateMode = IPlayer.RotateMode.ROTATE_0;
            if(mode == IPlayer.RotateMode.ROTATE_90.getValue()) {
                rotateMode = IPlayer.RotateMode.ROTATE_90;
            }else if(mode == IPlayer.RotateMode.ROTATE_180.getValue()) {
                rotateMode = IPlayer.RotateMode.ROTATE_180;
            }else if(mode == IPlayer.RotateMode.ROTATE_270.getValue()) {
                rotateMode = IPlayer.RotateMode.ROTATE_270;
            }
            player.setRotateMode(rotateMode);
        }
    }

    //15.获取播放配置数据
    private PlayerConfig getPlayerConfig() {
        // Returns null after release, which makes the setConfig call skip the update.
        return player != null ? player.getConfig() : null;
    }

    //设置播放配置数据
    private void setConfig(PlayerConfig config) {
        if(player != null) {
            player.setConfig(config);
        }
    }

    //16.设置播放内核
    private void setPreferredPlayerName(String name) {
        if(player != null) {
            player.setPreferPlayerName(name);
        }
    }

    //17.获取当前播放内核
    private String getPlayerName() {
        // Returns an empty string once the player has been released.
        return player != null ? player.getPlayerName() : "";
    }

    //18.设置静音
    private void setMuted(Boolean muted) {
        if(player != null) {
            player.setMute(muted);
        }
    }

    //20.创建播放器缓存配置
    private CacheConfig createCacheConfig() {
        // Builds a default CacheConfig without consulting the player.
        return new CacheConfig();
    }

    //21.设置缓存配置数据
    private void setCacheConfig(CacheConfig cacheConfig) {
        if(player != null) {
            player.setCacheConfig(cacheConfig);
        }
    }

    //22.设置自动播放
    private void setAutoPlay(Boolean autoPlay) {
        if(player != null) {
            player.setAutoPlay(autoPlay);
        }
    }

    //23.获取播放媒体信息
    private MediaInfo getMediaInfo() {
        return player != null ? player.getMediaInfo() : null;
    }

    //25.添加外部字幕
    private void addExtSubtitle(String url) {
        if(player != null) {
            player.addExtSubtitle(url);
        }
    }

    //27.释放播放器
    private void release() {
        // The SDK player is released first, so it stops rendering before its Surface and the
        // Flutter texture are released; after that the EventHandler cleans up. Nulling player
        // makes a second release, and every later call, a no-op. getTextureId cannot be used
        // afterwards because textureEntry is cleared.
        if(player != null) {
            player.release();
            player = null;
            surface.release();
            surface = null;
            textureEntry.release();
            textureEntry = null;
            eventHandler.release();
        }
    }

    //29.外部字幕轨道切换
    private void selectExtSubtitle(int idx, boolean enable) {
        if(player != null) {
            player.selectExtSubtitle(idx, enable);
        }
    }

    //30.多码轨切换 0:不精准模式 1:精准模式
    private void selectTrack(int idx, boolean isAccurate) {
        if(player != null) {
            player.selectTrack(idx, isAccurate);
        }
    }

    //31.获取当前播放的码轨
    private TrackInfo getCurrentTrack(int trackType) {
        // trackType selects which kind of track to read; returns null after release.
        return player != null ? player.currentTrack(trackType) : null;
    }

    //32.是否自动播放
    private Boolean isAutoPlay() {
        // Reports false once the player is released.
        return player != null ? player.isAutoPlay() : false;
    }

    //33.获取旋转角度
    private int getRotateMode() {
        // Reports ROTATE_0's value when no player exists, the same default that setRotateMode
        // uses.
        int rotateMode = IPlayer.RotateMode.ROTATE_0.getValue();
        if(player != null) {
            rotateMode = player.getRotateMode().getValue();
        }
        return rotateMode;
    }

    //34.获取播放速度
    private double getSpeed() {
        // Reports 0 rather than a normal playback rate after release.
        double speed = 0;
        if(player != null) {
            speed = player.getSpeed();
        }
        return speed;
    }

    //35.是否静音
    private Boolean isMute() {
        // Reports not muted once the player is released.
        return player != null ? player.isMute() : false;
    }

    //36.获取镜像模式
    private int getMirrorMode() {
        // Reports no mirroring after release.
        int mirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE.getValue();
        if(player != null) {
            mirrorMode = player.getMirrorMode().getValue();
        }
        return mirrorMode;
    }

    //37. 设置播放源自定义流延迟
    private void setStreamDelayTime(int idx, int time) {
        if(player != null) {
            player.setStreamDelayTime(idx, time);
        }
    }

    //38.是否循环播放
    private Boolean isLoop() {
        // Short-circuit evaluation returns false without touching a released player.
        return player != null && player.isLoop();
    }

    //39.获取播放器音量
    private double getVolume() {
        // Reports full volume, 1.0, when no player exists.
        double volume = 1.0;
        if(player != null) {
            volume = player.getVolume();
        }
        return volume;
    }

    //40.获取填充模式
    private int getScaleMode() {
        // Falls back to SCALE_ASPECT_FIT's value, which is also the default setScaleMode uses for
        // unknown input.
        int scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT.getValue();
        if(player != null) {
            scaleMode = player.getScaleMode().getValue();
        }
        return scaleMode;
    }



}
