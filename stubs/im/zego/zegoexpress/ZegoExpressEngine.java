// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the engine (camera, renderer and
// the link to the media server), without native code and without frames.
package im.zego.zegoexpress;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoLanguage;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;
import im.zego.zegoexpress.constants.ZegoStreamRelayCDNState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoConfigPreset;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.entity.ZegoCDNConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoStreamRelayCDNInfo;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

/**
 * One engine per process (createEngine / getEngine / destroyEngine). It logs into one room at a
 * time, publishes one stream and plays any number, all through the process-wide
 * {@link ZegoMediaServer}, so engines in the same process see each other's users and streams.
 * Every event reaches the current event handler on the main thread. No media flows: quality
 * reports give the nominal rates of a live stream's video config, and zeros once it is gone.
 */
public final class ZegoExpressEngine {
    private static final String TAG = "ZegoExpressEngine";

    // Error codes of the stand-in.
    private static final int ERROR_ROOM_OR_USER_INVALID = 1002001;
    private static final int ERROR_NOT_LOGGED_IN = 1002002;
    private static final int ERROR_STREAM_ID_INVALID = 1003001;
    private static final int ERROR_STREAM_ID_TAKEN = 1003002;

    private static final long QUALITY_INTERVAL_MS = 3000;
    private static final double AUDIO_KBPS = 48;

    private static ZegoExpressEngine sEngine;

    private interface Event {
        void deliver(IZegoEventHandler handler);
    }

    private static final class Play {
        ZegoCanvas canvas;
        ZegoPlayerConfig config;
        ZegoPlayerState state = ZegoPlayerState.PLAY_REQUESTING;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile IZegoEventHandler eventHandler;
    private boolean destroyed;

    private boolean hardwareDecoder = true;
    private boolean checkPoc = true;
    private boolean debugVerbose = true;
    private ZegoLanguage language = ZegoLanguage.CHINESE;
    private ZegoVideoMirrorMode mirrorMode = ZegoVideoMirrorMode.BOTH_MIRROR;
    private boolean frontCamera = true;
    private ZegoVideoConfig videoConfig = new ZegoVideoConfig(ZegoVideoConfigPreset.PRESET_540P);

    private boolean customProcessing;
    private ZegoCustomVideoProcessConfig processConfig;
    private IZegoCustomVideoProcessHandler processHandler;
    private IZegoCustomVideoProcessHandler runningProcessor;
    private IZegoCustomVideoCaptureHandler captureHandler;

    private ZegoCanvas previewCanvas;
    private boolean previewing;
    private boolean capturing;

    private boolean directToCDN;
    private ZegoCDNConfig directCDN;
    private String relayUrl;

    private String roomID;
    private ZegoUser user;
    private boolean userStatusNotify;
    private String publishingStreamID;
    private final Map<String, Play> plays = new LinkedHashMap<>();

    private final Runnable qualityTick = new Runnable() {
        @Override
        public void run() {
            reportQuality();
            scheduleQuality();
        }
    };

    private final ZegoMediaServer.Member member = new ZegoMediaServer.Member() {
        @Override
        public void usersChanged(final String room, final ZegoUpdateType type, List<ZegoUser> users) {
            if (!userStatusNotify || !room.equals(roomID)) {
                return;
            }
            final ArrayList<ZegoUser> list = new ArrayList<>(users);
            post(h -> h.onRoomUserUpdate(room, type, list));
        }

        @Override
        public void streamsChanged(final String room, final ZegoUpdateType type, List<String> streamIDs) {
            if (room.equals(roomID)) {
                postStreams(room, type, streamIDs);
            }
        }

        @Override
        public void streamLive(String streamID, boolean live) {
            Play play = plays.get(streamID);
            if (play == null) {
                return;
            }
            if (live && play.state != ZegoPlayerState.PLAYING) {
                enterPlaying(streamID, play);
            } else if (!live && play.state == ZegoPlayerState.PLAYING) {
                // The publisher is gone: the player keeps retrying until the stream comes back.
                play.state = ZegoPlayerState.PLAY_REQUESTING;
                postPlayerState(streamID, ZegoPlayerState.PLAY_REQUESTING, 0);
                post(h -> h.onRemoteCameraStateUpdate(streamID, ZegoRemoteDeviceState.DISABLE));
            }
        }
    };

    private ZegoExpressEngine() {
    }

    /** Creates the engine, or returns the one that exists; a non-null handler becomes its handler. */
    public static synchronized ZegoExpressEngine createEngine(long appID, String appSign, boolean isTestEnv,
                                                              ZegoScenario scenario, Application application,
                                                              IZegoEventHandler eventHandler) {
        if (sEngine == null) {
            sEngine = new ZegoExpressEngine();
            Log.i(TAG, "engine created, appID " + appID + (isTestEnv ? " (test env)" : "") + ", " + scenario);
        }
        if (eventHandler != null) {
            sEngine.eventHandler = eventHandler;
        }
        return sEngine;
    }

    /** The engine, or null before createEngine and after destroyEngine. */
    public static synchronized ZegoExpressEngine getEngine() {
        return sEngine;
    }

    /**
     * Leaves the room (stopping publishing and playing), stops capture and drops the engine; no
     * event reaches the app afterwards. The callback runs on the main thread.
     */
    public static void destroyEngine(final IZegoDestroyCompletionCallback callback) {
        ZegoExpressEngine engine;
        synchronized (ZegoExpressEngine.class) {
            engine = sEngine;
            sEngine = null;
        }
        if (engine != null) {
            engine.shutdown();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onDestroyCompletion);
        }
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * This is only recorded and nothing here decodes video. The SDK uses this setting to choose
     * hardware or software decoding for played streams.
     */
    public void enableHardwareDecoder(boolean enable) {
        hardwareDecoder = enable;
    }

    public void enableCheckPoc(boolean enable) {
        checkPoc = enable;
    }

    /** With verbose on, the engine also logs every error it reports through onDebugError. */
    public void setDebugVerbose(boolean enable, ZegoLanguage language) {
        // language is stored but never read, and verbose output here is only a log line. The SDK
        // uses the language for the text of its debug messages.
        debugVerbose = enable;
        this.language = language;
    }

    /**
     * This is only recorded, so no preview or published video is mirrored here. The SDK applies
     * the mode to the local preview and the published stream.
     */
    public void setVideoMirrorMode(ZegoVideoMirrorMode mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    /**
     * This is only recorded and no camera is opened or switched. The SDK captures from the front
     * or back camera as chosen.
     */
    public void useFrontCamera(boolean enable) {
        frontCamera = enable;
    }

    /** Applies to streams published from now on. */
    public void setVideoConfig(ZegoVideoConfig config) {
        if (config != null) {
            videoConfig = config;
        }
    }

    /**
     * The channel argument is ignored, so processing always starts and stops on
     * ZegoPublishChannel.MAIN, and processConfig is kept but never read. The SDK applies both to
     * the channel given.
     */
    public void enableCustomVideoProcessing(boolean enable, ZegoCustomVideoProcessConfig config,
                                            ZegoPublishChannel channel) {
        customProcessing = enable;
        processConfig = config;
        syncProcessing();
    }

    /**
     * Only onStart and onStop ever reach this handler, through syncProcessing. No captured frames
     * are handed to it, as the SDK would do while capture runs.
     */
    public void setCustomVideoProcessHandler(IZegoCustomVideoProcessHandler handler) {
        processHandler = handler;
        syncProcessing();
    }

    /**
     * The handler is only kept and nothing here ever calls it. The SDK calls its onStart and
     * onStop when custom capture begins and ends.
     */
    public void setCustomVideoCaptureHandler(IZegoCustomVideoCaptureHandler handler) {
        captureHandler = handler;
    }

    // region room

    /** Logs into the room, leaving the one the engine is in; a second room replaces the first. */
    public void loginRoom(final String roomID, ZegoUser user, ZegoRoomConfig config) {
        if (isEmpty(roomID) || user == null || isEmpty(user.userID)) {
            debugError(ERROR_ROOM_OR_USER_INVALID, "loginRoom", "room ID or user ID is empty");
            post(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, ERROR_ROOM_OR_USER_INVALID,
                    new JSONObject()));
            return;
        }
        if (this.roomID != null) {
            logoutRoom(this.roomID);
        }
        this.roomID = roomID;
        this.user = user;
        userStatusNotify = config != null && config.isUserStatusNotify;
        post(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTING, 0, new JSONObject()));
        ZegoMediaServer.Snapshot snapshot = ZegoMediaServer.join(roomID, user, member);
        post(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject()));
        if (userStatusNotify && !snapshot.users.isEmpty()) {
            final ArrayList<ZegoUser> users = new ArrayList<>(snapshot.users);
            post(h -> h.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, users));
        }
        if (!snapshot.streamIDs.isEmpty()) {
            postStreams(roomID, ZegoUpdateType.ADD, snapshot.streamIDs);
        }
    }

    /** Stops publishing and playing, then leaves the room. */
    public void logoutRoom(final String roomID) {
        if (this.roomID == null || !this.roomID.equals(roomID)) {
            debugError(ERROR_NOT_LOGGED_IN, "logoutRoom", "not logged into room " + roomID);
            return;
        }
        stopPublishingStream();
        for (String streamID : new ArrayList<>(plays.keySet())) {
            stopPlayingStream(streamID);
        }
        ZegoMediaServer.leave(roomID, member);
        this.roomID = null;
        user = null;
        post(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, 0, new JSONObject()));
    }

    // endregion

    // region publishing

    public void startPreview(ZegoCanvas canvas) {
        // The canvas is only kept and nothing is drawn into it. The SDK renders the local camera
        // into it.
        previewCanvas = canvas;
        previewing = true;
        updateCapture();
    }

    public void stopPreview() {
        previewing = false;
        previewCanvas = null;
        updateCapture();
    }

    /** Takes effect with the next startPublishingStream. */
    public void enablePublishDirectToCDN(boolean enable, ZegoCDNConfig config) {
        directToCDN = enable;
        directCDN = config;
    }

    public void startPublishingStream(final String streamID) {
        if (isEmpty(streamID)) {
            failPublish(streamID, ERROR_STREAM_ID_INVALID, "stream ID is empty");
            return;
        }
        if (roomID == null) {
            failPublish(streamID, ERROR_NOT_LOGGED_IN, "not logged into a room");
            return;
        }
        if (streamID.equals(publishingStreamID)) {
            return;
        }
        stopPublishingStream();
        postPublisherState(streamID, ZegoPublisherState.PUBLISH_REQUESTING, 0);
        if (!ZegoMediaServer.publish(roomID, streamID, member, videoConfig)) {
            failPublish(streamID, ERROR_STREAM_ID_TAKEN, "stream " + streamID + " is published by another user");
            return;
        }
        publishingStreamID = streamID;
        updateCapture();
        postPublisherState(streamID, ZegoPublisherState.PUBLISHING, 0);
        // Only the RELAYING state is reported and nothing is sent to the CDN address. The SDK
        // publishes the stream to that address.
        if (directToCDN && directCDN != null && !isEmpty(directCDN.url)) {
            relayUrl = directCDN.url;
            postRelay(streamID, relayUrl, ZegoStreamRelayCDNState.RELAYING);
        }
        scheduleQuality();
    }

    public void stopPublishingStream() {
        final String streamID = publishingStreamID;
        if (streamID == null) {
            return;
        }
        ZegoMediaServer.unpublish(streamID, member);
        publishingStreamID = null;
        updateCapture();
        postPublisherState(streamID, ZegoPublisherState.NO_PUBLISH, 0);
        if (relayUrl != null) {
            postRelay(streamID, relayUrl, ZegoStreamRelayCDNState.NO_RELAY);
            relayUrl = null;
        }
        scheduleQuality();
    }

    // endregion

    // region playing

    /**
     * Plays a stream published anywhere in the process, pulled from the media server or from the
     * CDN address of the config. Until the stream is live the player stays PLAY_REQUESTING.
     */
    public void startPlayingStream(final String streamID, ZegoCanvas canvas, ZegoPlayerConfig config) {
        if (isEmpty(streamID)) {
            failPlay(streamID, ERROR_STREAM_ID_INVALID, "stream ID is empty");
            return;
        }
        if (roomID == null) {
            failPlay(streamID, ERROR_NOT_LOGGED_IN, "not logged into a room");
            return;
        }
        Play play = plays.get(streamID);
        if (play == null) {
            play = new Play();
            plays.put(streamID, play);
            postPlayerState(streamID, ZegoPlayerState.PLAY_REQUESTING, 0);
        }
        // The canvas and config are only kept, so nothing is rendered and no CDN address in the
        // config is used. The SDK renders the played stream into the canvas.
        play.canvas = canvas;
        play.config = config;
        if (play.state != ZegoPlayerState.PLAYING && ZegoMediaServer.liveConfig(streamID) != null) {
            enterPlaying(streamID, play);
        }
        scheduleQuality();
    }

    public void stopPlayingStream(String streamID) {
        if (plays.remove(streamID) == null) {
            return;
        }
        postPlayerState(streamID, ZegoPlayerState.NO_PLAY, 0);
        scheduleQuality();
    }

    private void enterPlaying(final String streamID, Play play) {
        play.state = ZegoPlayerState.PLAYING;
        postPlayerState(streamID, ZegoPlayerState.PLAYING, 0);
        post(h -> h.onRemoteCameraStateUpdate(streamID, ZegoRemoteDeviceState.OPEN));
        post(h -> h.onPlayerRenderVideoFirstFrame(streamID));
    }

    // endregion

    // region capture, quality and events

    /** The camera captures while previewing or publishing; the process handler runs with it. */
    private void updateCapture() {
        capturing = previewing || publishingStreamID != null;
        syncProcessing();
    }

    private void syncProcessing() {
        final IZegoCustomVideoProcessHandler wanted = capturing && customProcessing ? processHandler : null;
        final IZegoCustomVideoProcessHandler running = runningProcessor;
        if (wanted == running) {
            return;
        }
        runningProcessor = wanted;
        if (running != null) {
            main.post(() -> running.onStop(ZegoPublishChannel.MAIN));
        }
        if (wanted != null) {
            main.post(() -> wanted.onStart(ZegoPublishChannel.MAIN));
        }
    }

    private void scheduleQuality() {
        main.removeCallbacks(qualityTick);
        if (!destroyed && (publishingStreamID != null || !plays.isEmpty())) {
            main.postDelayed(qualityTick, QUALITY_INTERVAL_MS);
        }
    }

    private void reportQuality() {
        final String published = publishingStreamID;
        if (published != null) {
            final ZegoPublishStreamQuality quality = new ZegoPublishStreamQuality();
            quality.level = ZegoStreamQualityLevel.EXCELLENT;
            quality.videoKBPS = videoConfig.bitrate;
            quality.videoSendFPS = videoConfig.fps;
            quality.audioKBPS = AUDIO_KBPS;
            post(h -> h.onPublisherQualityUpdate(published, quality));
        }
        for (final String streamID : plays.keySet()) {
            ZegoVideoConfig live = ZegoMediaServer.liveConfig(streamID);
            final ZegoPlayStreamQuality quality = new ZegoPlayStreamQuality();
            quality.level = live == null ? ZegoStreamQualityLevel.DIE : ZegoStreamQualityLevel.EXCELLENT;
            if (live != null) {
                quality.videoKBPS = live.bitrate;
                quality.audioKBPS = AUDIO_KBPS;
                quality.videoRecvFPS = live.fps;
                quality.videoDecodeFPS = live.fps;
                quality.videoRenderFPS = live.fps;
            }
            post(h -> h.onPlayerQualityUpdate(streamID, quality));
        }
    }

    private void shutdown() {
        if (roomID != null) {
            logoutRoom(roomID);
        }
        previewing = false;
        updateCapture();
        destroyed = true;
        main.removeCallbacks(qualityTick);
    }

    private void failPublish(String streamID, int errorCode, String info) {
        debugError(errorCode, "startPublishingStream", info);
        postPublisherState(streamID, ZegoPublisherState.NO_PUBLISH, errorCode);
    }

    private void failPlay(String streamID, int errorCode, String info) {
        debugError(errorCode, "startPlayingStream", info);
        postPlayerState(streamID, ZegoPlayerState.NO_PLAY, errorCode);
    }

    private void debugError(final int errorCode, final String funcName, final String info) {
        if (debugVerbose) {
            Log.w(TAG, funcName + " error " + errorCode + ": " + info);
        }
        post(h -> h.onDebugError(errorCode, funcName, info));
    }

    private void postPublisherState(String streamID, ZegoPublisherState state, int errorCode) {
        post(h -> h.onPublisherStateUpdate(streamID, state, errorCode, new JSONObject()));
    }

    private void postPlayerState(String streamID, ZegoPlayerState state, int errorCode) {
        post(h -> h.onPlayerStateUpdate(streamID, state, errorCode, new JSONObject()));
    }

    private void postStreams(String room, ZegoUpdateType type, List<String> streamIDs) {
        final ArrayList<ZegoStream> streams = new ArrayList<>();
        for (String id : streamIDs) {
            streams.add(new ZegoStream(id));
        }
        post(h -> h.onRoomStreamUpdate(room, type, streams));
    }

    private void postRelay(String streamID, String url, ZegoStreamRelayCDNState state) {
        ZegoStreamRelayCDNInfo info = new ZegoStreamRelayCDNInfo();
        info.url = url;
        info.state = state;
        info.stateTime = System.currentTimeMillis();
        final ArrayList<ZegoStreamRelayCDNInfo> infos = new ArrayList<>();
        infos.add(info);
        post(h -> h.onPublisherRelayCDNStateUpdate(streamID, infos));
    }

    /** Hands an event to the handler that is set when it is delivered, unless the engine is gone. */
    private void post(final Event event) {
        main.post(() -> {
            IZegoEventHandler handler = eventHandler;
            if (handler != null && !destroyed) {
                event.deliver(handler);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // endregion

    // region other devices

    /** Another device's engine on the media server: it only publishes, and hears nothing back. */
    private static final ZegoMediaServer.Member REMOTE = new ZegoMediaServer.Member() {
        @Override
        public void usersChanged(String roomID, ZegoUpdateType type, List<ZegoUser> users) {
        }

        @Override
        public void streamsChanged(String roomID, ZegoUpdateType type, List<String> streamIDs) {
        }

        @Override
        public void streamLive(String streamID, boolean live) {
        }
    };

    /**
     * A stream that a device outside this process (another member's phone) starts publishing in roomID, or
     * stops when live is false; the engines of this process see it as they see each other's streams.
     */
    public static void remoteStream(String roomID, String streamID, boolean live) {
        // remoteStream and isStreamLive are not part of the Zego Express API. A remote stream is
        // published under REMOTE, which ignores every callback, and always with the 540p preset
        // config. Players therefore report that preset's nominal rates whatever the other device
        // would send.
        if (live) {
            ZegoMediaServer.publish(roomID, streamID, REMOTE, new ZegoVideoConfig(ZegoVideoConfigPreset.PRESET_540P));
        } else {
            ZegoMediaServer.unpublish(streamID, REMOTE);
        }
    }

    /** True while someone publishes the stream on the media server. */
    public static boolean isStreamLive(String streamID) {
        return ZegoMediaServer.liveConfig(streamID) != null;
    }

    // endregion
}
