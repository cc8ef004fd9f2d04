/*
 * WebView that draws each frame into an offscreen bitmap, cuts rounded corners out of it, and
 * copies the result to the real canvas. The corner radius comes from a dimension resource at
 * construction and can be replaced with setRadius. setIsTopRound limits the rounding to the top
 * two corners. draw uses the width and height saved in onMeasure and the current scroll offset,
 * because the content lands in the bitmap at scrolled coordinates.
 */
package com.callevo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.config.SdkPrefs;

/**
 * 圆角 webview
 */
public class FyFilletWebView extends WebView {
    private float radius; // 圆角半径

    /**
     * False rounds all four corners; true rounds only the top two.
     */
    private boolean topRound = false;

    private int width, height;

    private int scrollX, scrollY;

    private Paint cornerClearPaint;

    private Paint layerPaint; // 截图图层的paint

    public FyFilletWebView(Context context) {
        super(context);
        try {
            initPaints(context);
        } catch (Exception e) {
        }
    }

    public FyFilletWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initPaints(context);
        } catch (Exception e) {
        }
    }

    public FyFilletWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            initPaints(context);
        } catch (Exception e) {
        }
    }

    private void initPaints(Context context) {
        radius = this.getResources().getDimension(SdkPrefs.getResourceId(context, "callevo_web_radius", "dimen"));
        cornerClearPaint = new Paint();
        cornerClearPaint.setColor(Color.BLACK);
        cornerClearPaint.setAntiAlias(true);
        // DST_OUT erases destination pixels wherever this opaque paint covers, so filling a corner
        // path makes that area transparent; only the colour's full alpha matters.
        cornerClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    /**
     * 左下角 圆角正形
     */
    private void drawBottomLeftCorner(Canvas c) {
        Path path = new Path();
        // Each corner path encloses the area between the view's corner point and a quarter arc.
        // With radius 10 and height 100 at zero scroll, this one runs from (0,90) down to (0,100),
        // right to (10,100), then along the arc of the circle in (0,80)-(20,100) from its bottom
        // point back to (0,90).
        path.moveTo(scrollX, scrollY + height - radius);
        path.lineTo(scrollX, scrollY + height);
        path.lineTo(scrollX + radius, scrollY + height);
        path.arcTo(new RectF(scrollX, scrollY + height - 2 * radius, scrollX
                + 2 * radius, scrollY + height),
                90.0f, 90.0f);
        path.close();
        c.drawPath(path, cornerClearPaint);
    }

    /**
     * 左上角 圆角正形
     */
    private void drawTopLeftCorner(Canvas c) {
        Path path = new Path();
        path.moveTo(scrollX, scrollY + radius);
        path.lineTo(scrollX, scrollY);
        path.lineTo(scrollX + radius, scrollY);
        path.arcTo(new RectF(scrollX, scrollY,
                        scrollX + 2 * radius, scrollY + 2 * radius),
                -90.0f, -90.0f);
        path.close();
        c.drawPath(path, cornerClearPaint);
    }

    /**
     * 右下角 圆角正形
     */
    private void drawBottomRightCorner(Canvas c) {
        Path path = new Path();
        path.moveTo(scrollX + width - radius, scrollY + height);
        path.lineTo(scrollX + width, scrollY + height);
        path.lineTo(scrollX + width, scrollY + height - radius);
        path.arcTo(new RectF(scrollX + width - 2 * radius, scrollY + height
                        - 2 * radius, scrollX + width, scrollY + height),
                0.0f, 90.0f);
        path.close();
        c.drawPath(path, cornerClearPaint);
    }

    /**
     * 右上角 圆角正形
     */
    private void drawTopRightCorner(Canvas c) {
        Path path = new Path();
        path.moveTo(scrollX + width, scrollY + radius);
        path.lineTo(scrollX + width, scrollY);
        path.lineTo(scrollX + width - radius, scrollY);
        path.arcTo(new RectF(scrollX + width - 2 * radius, scrollY, scrollX
                + width, scrollY + 2 * radius),
                -90.0f, 90.0f);
        path.close();
        c.drawPath(path, cornerClearPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        scrollX = getScrollX();
        scrollY = getScrollY();
        // Sized to scroll offset plus view size because content is drawn at scrolled coordinates:
        // with scroll (0,300) and a 200x100 view the bitmap is 200x400, and the corners are cut
        // between y 300 and 400.
        Bitmap bmp = Bitmap.createBitmap(scrollX + width, scrollY + height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        super.draw(c);
        if (!topRound) {
            drawTopLeftCorner(c);
            drawTopRightCorner(c);
            drawBottomLeftCorner(c);
            drawBottomRightCorner(c);
        } else {
            drawTopLeftCorner(c);
            drawTopRightCorner(c);
        }
        // Drawing at 0,0 lines up because the incoming canvas is already translated by the scroll
        // offset.
        canvas.drawBitmap(bmp, 0, 0, layerPaint);
        // Freed right away because a new bitmap is allocated on every frame.
        bmp.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setIsTopRound(boolean topRound) {
        this.topRound = topRound;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
