/*
 * Decodes a raw resource with android.graphics.Movie and, when that works, measures and draws the
 * current frame itself, scaled to fit and centred. While the playing flag is set, each draw
 * schedules the next one. When decoding gives null, the view falls back to ImageView's own
 * measuring and drawing of the same resource. setGifResource must run before any frame advances,
 * because it sets the start time the frame clock counts from.
 */
package com.callevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF drawable (the pay page's loading animation). A resource that is no GIF is shown as
 * a still image.
 */
public class GifImageView extends ImageView {
    /**
     * Null selects still-image mode, and every override checks it before touching the movie.
     */
    private Movie movie;
    private long startTime;
    private boolean playing;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGifResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        // Movie.decodeStream returns null for data it cannot parse, and that null sends the
        // resource to setImageResource below.
        movie = Movie.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
        }
        if (movie == null) {
            setImageResource(resId);
            return;
        }
        // Movie draws in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        startTime = SystemClock.uptimeMillis();
        playing = true;
        // A new layout pass is needed because onMeasure now takes the size from the movie instead
        // of the drawable.
        requestLayout();
        invalidate();
    }

    public void stopAnimation() {
        // Only the next redraw request stops, so the frame shown last stays until something else
        // invalidates the view.
        playing = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize lets the parent's spec win, so an exact spec overrides the movie's own width
        // or height.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        // A reported duration of 0 would make the modulo below divide by zero, so one second is
        // used. The elapsed time then wraps: 2500 ms elapsed with a 1000 ms duration gives
        // setTime(500).
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
        // Fits the whole frame inside the view. For example, a 200x100 movie in a 300x300 view
        // takes min(1.5, 3) = 1.5, is drawn 300x150 and is translated by (0, 75) to centre it.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Posting to the next animation frame keeps the loop going without a timer, and it ends
        // once stopAnimation clears the flag.
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
