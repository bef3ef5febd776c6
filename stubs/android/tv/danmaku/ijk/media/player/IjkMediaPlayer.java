/* Stand-in for ijkplayer's IjkMediaPlayer: a player state machine; nothing is decoded or heard.
 * prepareAsync() checks the source on a background thread and answers on the main looper: a local file that is
 * missing, a malformed URL or an HTTP source that cannot be fetched fires onError(MEDIA_ERROR_UNKNOWN, IO or
 * MALFORMED); otherwise onPrepared. While started, the position is a clock (SystemClock.uptimeMillis).
 * Duration rule: the source's size in bytes played at 128 kbit/s (the app's default quality), i.e. bytes / 16 ms;
 * the size is the local file's length or the HTTP Content-Length. When the size is unknown the duration is 0
 * (unknown) and playback never completes by itself; otherwise onCompletion fires when the position reaches it. */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes nothing, unlike ijkplayer's IjkMediaPlayer, which plays through FFmpeg. prepareAsync
 * hands its result to the main looper, start and seekTo post completionRunnable for the time left,
 * and pause, stop, reset and errors cancel it.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652; // "RV32"

    private static final long BYTES_PER_MS = 16; // 128 kbit/s

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_COMPLETED = 7;
    private static final int STATE_ERROR = 8;
    private static final int STATE_END = 9;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> options = new HashMap<String, String>(); // 只记录：没有解码器读取它们

    private int state = STATE_IDLE;
    private String dataSource;
    private int generation; // 换数据源/reset/release 后作废未完成的 prepare
    private long duration;
    private long basePosition;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnInfoListener onInfoListener;

    private final Runnable completionRunnable = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_STARTED) {
                return;
            }
            basePosition = duration;
            state = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
    }

    /** No native library exists here: there is nothing to load. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** Native profiling belongs to the native library, which does not exist here. */
    public static void native_profileBegin(String libName) {
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, String.valueOf(value));
    }

    public void setDataSource(String path) throws IOException {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        setDataSource(scheme == null || "file".equals(scheme) ? uri.getPath() : uri.toString());
    }

    /** No surface is attached to this player, so there is no screen to keep on. */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    /** Kept for the caller; no info event (buffering, rendering) arises since nothing is decoded. */
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void prepareAsync() {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        final int gen = ++generation;
        final String source = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = -1;
                int extra = 0;
                try {
                    size = sourceSize(source);
                } catch (MalformedURLException e) {
                    extra = MEDIA_ERROR_MALFORMED;
                } catch (IOException e) {
                    extra = MEDIA_ERROR_IO;
                }
                final long knownSize = size;
                final int errorExtra = extra;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation || state != STATE_PREPARING) {
                            return;
                        }
                        if (errorExtra != 0) {
                            notifyError(MEDIA_ERROR_UNKNOWN, errorExtra);
                        } else {
                            onPrepared(knownSize, isLocal(source));
                        }
                    }
                });
            }
        }, "IjkMediaPlayer-prepare").start();
    }

    private static boolean isLocal(String source) {
        return source.startsWith("/");
    }

    /** The source's size in bytes, -1 when unknown. */
    private static long sourceSize(String source) throws IOException {
        if (isLocal(source)) {
            File file = new File(source);
            if (!file.isFile()) {
                throw new IOException("no such file: " + source);
            }
            return file.length();
        }
        URL url = new URL(source);
        // Any other scheme, such as rtmp, ends in MEDIA_ERROR_MALFORMED here, though ijkplayer can
        // stream such sources through FFmpeg.
        if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
            throw new MalformedURLException("unsupported protocol: " + source);
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode() + ": " + source);
            }
            return conn.getContentLengthLong();
        } finally {
            conn.disconnect();
        }
    }

    private void onPrepared(long size, boolean local) {
        // A 4,800,000-byte file gives 300,000 ms whatever its real bitrate, where ijkplayer
        // reports the stream's own duration.
        duration = size > 0 ? size / BYTES_PER_MS : 0;
        basePosition = 0;
        state = STATE_PREPARED;
        // Local files get only this single 100 and remote sources get no buffering update at all,
        // unlike ijkplayer, which reports progress as a stream loads.
        if (local && onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, 100); // 本地文件：全部可用
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    private void notifyError(int what, int extra) {
        state = STATE_ERROR;
        mainHandler.removeCallbacks(completionRunnable);
        boolean handled = onErrorListener != null && onErrorListener.onError(this, what, extra);
        if (!handled && onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    public void start() {
        if (state == STATE_COMPLETED) {
            basePosition = 0;
        } else if (state != STATE_PREPARED && state != STATE_PAUSED) {
            return;
        }
        state = STATE_STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        if (state != STATE_STARTED) {
            return;
        }
        basePosition = getCurrentPosition();
        state = STATE_PAUSED;
        mainHandler.removeCallbacks(completionRunnable);
    }

    public void stop() {
        mainHandler.removeCallbacks(completionRunnable);
        if (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_COMPLETED) {
            basePosition = 0;
            state = STATE_STOPPED;
        }
    }

    /**
     * Takes effect at once with no seek-completion callback, whereas ijkplayer seeks
     * asynchronously.
     */
    public void seekTo(long msec) {
        long position = Math.max(0, msec);
        if (duration > 0) {
            position = Math.min(position, duration);
        }
        basePosition = position;
        if (state == STATE_STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (state == STATE_COMPLETED) {
            state = STATE_PAUSED;
        }
    }

    private void scheduleCompletion() {
        mainHandler.removeCallbacks(completionRunnable);
        if (duration > 0) {
            mainHandler.postDelayed(completionRunnable, Math.max(0, duration - basePosition));
        }
    }

    public long getCurrentPosition() {
        if (state != STATE_STARTED) {
            return basePosition;
        }
        long position = basePosition + (SystemClock.uptimeMillis() - startedAt);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public void reset() {
        mainHandler.removeCallbacks(completionRunnable);
        generation++;
        dataSource = null;
        duration = 0;
        basePosition = 0;
        state = STATE_IDLE;
    }

    public void release() {
        reset();
        state = STATE_END;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onBufferingUpdateListener = null;
        onInfoListener = null;
    }
}
