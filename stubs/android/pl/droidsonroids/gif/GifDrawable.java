/* Stand-in for android-gif-drawable's GifDrawable: the image resource's first frame, decoded with BitmapFactory
 * (the real decoder is native code), drawn into the bounds. The animation members answer for that single frame:
 * no frame time (duration 0), loop 0, loop count as set (1, play once, by default); start/stop set the running flag. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable {

    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private boolean running;
    private int loopCount = 1;

    public GifDrawable(Resources res, int id) throws IOException {
        frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("cannot decode resource " + id);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return frame.hasAlpha() || paint.getAlpha() < 255 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public int getCurrentLoop() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public int getFrameByteCount() {
        return frame.getRowBytes() * frame.getHeight();
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /** Playback speed factor (must be positive); a single frame has no timing to scale. */
    public void setSpeed(float factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Speed factor is not positive");
        }
    }
}
