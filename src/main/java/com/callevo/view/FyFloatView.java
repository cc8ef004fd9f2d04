/*
 * Shows a draggable floating logo above an Activity as a separate window added through
 * WindowManager; when released it snaps to the nearer side edge. Six seconds after a release or
 * show(), it dims to 0.7 alpha and slides half its width toward that edge. onTouch moves the
 * window while dragging and snaps it on release, and a short tap falls through to the click
 * listener, which opens a UserInfoPopup for SdkPrefs.moneyText. The hide delay runs on a
 * java.util.Timer whose task posts a message to a main-looper Handler, so the view changes happen
 * on the UI thread. mContext is cast to Activity in several places, so the view must be
 * constructed with an Activity.
 */
package com.callevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callevo.utils.ToastHelper;
import com.callevo.utils.Utils;

import app.config.SdkPrefs;
import app.http.HttpUtil;
import app.http.ResponseCallback;

import java.util.Timer;
import java.util.TimerTask;

public class FyFloatView extends FrameLayout implements View.OnTouchListener {
    /**
     * Inflated layout root; it is the child added to this FrameLayout and the view that receives
     * touches and clicks.
     */
    View  rootFloatView;
    /**
     * 布局
     **/
    private WindowManager mWindowManager;
    /**
     * Shared window parameters: x, y and alpha are changed in place by touch, timer, show and
     * rotation code, and each change only takes effect after updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;


    /**
     * 资源
     **/
    private Bitmap floatimg;

    /**
     * 组件
     **/
    public int mFlFloatLogoHigh;
    /**
     * Image view inside mFlFloatLogo; it shows floatimg, mirrored when docked on the right.
     */
    private ImageView mIvFloatLogo;
    /**
     * Container that is re-gravitated and animated to tuck the logo halfway off the edge.
     */
    private FrameLayout mFlFloatLogo;
    /**
     * Filled in asynchronously by getViewWH after the first layout, so it stays 0 until then.
     */
    public int mFlFloatLogoWidth;
    /**
     * 变量
     **/
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Touch position at ACTION_DOWN in the view's own coordinates, kept so the window follows the
     * finger by the same offset; reset to 0 on release.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * True when the logo is docked to the right edge; it chooses the mirrored bitmap, the layout
     * gravity and the slide direction.
     */
    private boolean mIsRight;
    /**
     * Set once a move passes the 3 px threshold; the click listener ignores clicks while it is
     * true, and each ACTION_DOWN clears it.
     */
    private boolean mDraging;
    /**
     * Armed by timerForHide and consumed by the handler, so one scheduled hide dims and slides the
     * logo at most once.
     */
    private boolean mCanHide;

    private Context mContext;

    /**定时器**/
    private final int HANDLER_TYPE_HIDE_LOGO = 100;//隐藏悬浮窗
    /**
     * Pending delayed hide; only one is kept, and any touch cancels it.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**弹框**/
    @SuppressLint("StaticFieldLeak")
    public static UserInfoPopup popWindowView;


    /**
     * Runs on the main looper because TimerTask.run executes on the Timer's own thread, where
     * updating the window layout is not allowed.
     */
    final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    try {
                        Log.i("fy",
                                "-FyFloatView-getWindowToken--" + FyFloatView.this.getWindowToken());
                        // Acts only while the view is attached to a window and the Activity is
                        // still valid; any exception here is swallowed, so a late message after
                        // teardown does nothing.
                        if (FyFloatView.this.getWindowToken() != null && mContext != null && Utils.isActivityValid((Activity) mContext)) {
                            Log.i("fy", "FyFloatView--HANDLER_TYPE_HIDE_LOGO--" + mContext);
                            if (FyFloatView.this.mCanHide) {
                                FyFloatView.this.mCanHide = false;
                                FyFloatView.this.mWmParams.alpha = 0.7f;
                                FyFloatView.this.mWindowManager.updateViewLayout(FyFloatView.this, FyFloatView.this.mWmParams);
                                // Any non-zero offset selects the slide-out animation; the sign of
                                // the value is not used and the direction comes from mIsRight.
                                FyFloatView.this.refreshFloatMenu(FyFloatView.this.mIsRight, -(FyFloatView.this.mFlFloatLogoWidth / 2));
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Construction builds the layout and adds the window at once, but leaves it GONE until show()
     * is called.
     */
    public FyFloatView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The resource ids are looked up by name through SdkPrefs.getResourceId, so the layout and
     * both ids must exist under those names in the host app.
     */
    private View createView(final Context context) {
        rootFloatView = LayoutInflater.from(context)
                .inflate(SdkPrefs.getResourceId(context, "callevo_float_view", "layout"), null);
        mFlFloatLogo = rootFloatView
                .findViewById(SdkPrefs.getResourceId(context, "float_view", "id"));
        mIvFloatLogo = rootFloatView
                .findViewById(SdkPrefs.getResourceId(context, "float_view_icon_imageView", "id"));
        rootFloatView.setOnTouchListener(this);
        rootFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A drag also ends in a click event; mDraging keeps a move from opening the popup.
                if (!mDraging) {
                    String url = SdkPrefs.moneyText;
                    if (!TextUtils.isEmpty(url)) {
                        refreshFloatMenu(mIsRight, 0);
                        hide();
                        // Stored in a static field, so it stays reachable after this view is
                        // destroyed.
                        popWindowView = new UserInfoPopup();
                        popWindowView.showUserInfo(mContext, url);
                    } else {
                        new ToastHelper(context).showToast("链接为空", false);
                    }
                }
            }
        });
        // Measured with UNSPECIFIED specs so the content has a measured size before the window is
        // added with WRAP_CONTENT.
        rootFloatView
                .measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }

    /**
     * 取悬浮图标宽高
     *
     * @param view 组件
     */
    private void getViewWH(final View view) {
        // Real sizes are known only after layout, so a one-shot global layout listener records
        // them.
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first callback so later layouts do not overwrite the
                        // stored size.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        FyFloatView.this.mFlFloatLogoWidth = view.getWidth();
                        FyFloatView.this.mFlFloatLogoHigh = view.getHeight();
                    }
                });
    }

    /**
     * 初始化 创建悬浮窗
     *
     * @param context 上下文
     */
    @SuppressLint("RtlHardcoded")
    private void init(final Context context) {
        mContext = context;
        try {

            // If inflation fails, the exception is swallowed and mIvFloatLogo stays null, so the
            // logo setup further down would then throw.
            addView(createView(context));
        } catch (Exception e) {
        }
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        // An application-range window type, so it is shown with the Activity's windows and needs
        // no overlay permission.
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE lets key input keep going to the Activity underneath while the logo
        // still gets touches.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;
        // Starts at the left edge, halfway down the screen; for example, a height of 2000 px puts
        // y at 1000.
        mWmParams.y = mScreenHeight / 2;
        /*规定了悬浮窗的大小*/
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try {
            mWindowManager.addView(this, mWmParams);
            // Hidden right after being added, so only show() makes it appear.
            setVisibility(View.GONE);
        } catch (Exception e) {
        }
        mTimer = new Timer();
        // With no floatLogoUrl, the bundled drawable is used. Otherwise the image is fetched using
        // floatLogoUrl, and a null response or failure falls back to the bundled drawable.
        if(TextUtils.isEmpty(SdkPrefs.floatLogoUrl)){
            floatimg = BitmapFactory.decodeResource(getResources(), SdkPrefs.getResourceId(context, "callevo_float_logo",
                    "drawable"));
            mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
            getViewWH(mFlFloatLogo);
        }else{
            HttpUtil.get(context, SdkPrefs.floatLogoUrl, new ResponseCallback.BitmapCallback() {
                @Override
                public void onResponse(Bitmap response) {
                    if (response != null) {
                        FyFloatView.this.floatimg = response;
                    } else {
                        FyFloatView.this.floatimg = BitmapFactory
                                .decodeResource(getResources(), SdkPrefs.getResourceId(context, "callevo_float_logo",
                                        "drawable"));
                    }
                    FyFloatView.this.mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                    getViewWH(mFlFloatLogo);
                }
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    FyFloatView.this.floatimg = BitmapFactory
                            .decodeResource(getResources(), SdkPrefs.getResourceId(context, "callevo_float_logo",
                                    "drawable"));
                    FyFloatView.this.mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                    getViewWH(mFlFloatLogo);
                }
            });
        }
    }


    /**
     * 刷新隐藏/显示 控件布局
     *
     * @param isRight 是否靠右
     * @param offset  偏移
     */
    @SuppressLint("RtlHardcoded")
    private void refreshFloatMenu(boolean isRight, int offset) {
        // Only the gravity inside this FrameLayout changes, so the logo sits against the side of
        // the window that faces the docked edge.
        FrameLayout.LayoutParams lp;
        if (isRight) {
            lp = (LayoutParams) mFlFloatLogo.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
        } else {
            lp = (LayoutParams) mFlFloatLogo.getLayoutParams();
            lp.gravity = Gravity.LEFT;
        }
        mFlFloatLogo.setLayoutParams(lp);
        setMFlFloatLogoAnimation(offset);
    }

    /**
     * 移除悬浮窗
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除定时器任务
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Moves the logo by a fraction of its own width; setFillAfter keeps it at the end position
     * after the 500 ms run.
     */
    private void setMFlFloatLogoAnimation(int offset) {
        TranslateAnimation logoAnimation;
        AnimationSet logoAnimationSet = new AnimationSet(true);
        // A zero offset builds a no-op translation, which with fill-after replaces and so undoes
        // an earlier slide-out.
        if (offset == 0) {
            logoAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else if (mIsRight) {
            // Docked right: ends 0.5 of its width to the right, so a 120 px logo shifts 60 px
            // toward the right edge.
            logoAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            logoAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, -0.5f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        logoAnimation.setDuration(500);
        logoAnimationSet.setFillAfter(true);
        logoAnimationSet.addAnimation(logoAnimation);
        mFlFloatLogo.startAnimation(logoAnimationSet);
    }

    /**
     * 定时任务隐藏悬浮窗 根据HANDLER_TYPE_HIDE_LOGO调用handler
     */
    private void timerForHide() {
        // Armed before the old task is cancelled, so a fresh hide is always allowed after a
        // release or show.
        mCanHide = true;

        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }

        // No task is created for an invalid Activity, and the check below then skips scheduling.
        if (mContext != null && Utils.isActivityValid((Activity) mContext)) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = mTimerHandler.obtainMessage();
                    Log.i("fy", "FyFloatView--HANDLER_TYPE_HIDE_LOGO--timerForHide");
                    message.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(message);
                }
            };
        }
        if (mCanHide && mTimerTask != null) {
            if (mTimer == null) {
                mTimer = new Timer();
            }
            // A single run after 6000 ms; the task posts HANDLER_TYPE_HIDE_LOGO rather than
            // touching the view from the Timer thread.
            mTimer.schedule(mTimerTask, 6000);
        }
    }

    /**
     * 销毁悬浮窗
     */
    public void destroy() {
        // Removes the window first, then stops the task, the Timer thread and any queued hide
        // message, so nothing later tries to update a detached view.
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
        }
    }

    /**
     * 获取 悬浮窗反转logo
     */
    public Bitmap getTurnOverBitmap() {
        // Needs floatimg to be set already, either from the bundled drawable or from the HTTP
        // callback in init.
        Bitmap currentBitmap;
        if (mIsRight) {
            Matrix matrix = new Matrix();
            // Scaling x by -1 mirrors the image horizontally, so the logo faces inward when docked
            // on the right.
            matrix.postScale(-1.0f, 1.0f);
            currentBitmap = Bitmap.createBitmap(floatimg, 0, 0, floatimg.getWidth(),
                    floatimg.getHeight(), matrix, true);
        } else {
            currentBitmap = floatimg;
        }
        return currentBitmap;
    }

    /**
     * 隐藏悬浮窗
     */
    public void hide() {
        // Does nothing unless Utils.isActivityValid accepts mContext.
        if (mContext != null && Utils.isActivityValid((Activity) mContext)) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    // Skipped while the view is not attached (addView failed), as updateViewLayout
                    // would throw then.
                    if (getWindowToken() != null) {
                        mWindowManager.updateViewLayout(FyFloatView.this, mWmParams);
                    }
                    // Sends the hide message right away, so if a hide is still armed the alpha and
                    // slide are reset too, and then the delayed task is dropped as no longer
                    // needed.
                    Message message = mTimerHandler.obtainMessage();
                    Log.i("fy", "FyFloatView--HANDLER_TYPE_HIDE_LOGO--hide");
                    message.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(message);
                    removeTimerTask();
                }
            });
        }
    }

    /**
     * 重写 onConfigurationChanged
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // On rotation the width and height swap, so the cached screen size is refreshed before the
        // position is recomputed.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int oldX = mWmParams.x;
        int oldY = mWmParams.y;
        int newLayX = oldX;
        int newLayY = oldY;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                // A right-docked logo is moved to the new screen width so it stays on the right
                // edge; y and left-docked x are kept unchanged.
                if (mIsRight) {
                    newLayX = mScreenWidth;
                }
                mWmParams.x = newLayX;
                mWmParams.y = newLayY;
                break;
            default:
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * 重写 onTouch
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch first brings the logo fully back in and cancels the pending hide.
        refreshFloatMenu(mIsRight, 0);
        removeTimerTask();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX/getY are relative to the view, unlike the raw screen coordinates above.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // A move counts as a drag once x or y has shifted by more than 3 px from the
                // down point. Smaller moves leave mDraging false, so the click still opens the
                // popup.
                if (Math.abs(mTouchStartX - x) > 3 || Math.abs(mTouchStartY - y) > 3) {
                    mDraging = true;
                    // Keeps the grab point under the finger: with raw x 500 and a down offset of
                    // 40, the window's x becomes 460.
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer edge: with a width of 1080, an x of 540 or more docks right
                // at 1080 and anything less docks left at 0; the two tests cover every x, so one
                // branch always runs.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                // The side may have changed, so the logo is redrawn mirrored or plain to match.
                mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                // The hide delay restarts only on release, so it never fires during a drag.
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartY = 0;
                mTouchStartX = 0;
                break;
            default:
                break;
        }
        // Returning false lets the view's own touch handling run, which is what delivers the click
        // to the listener set in createView.
        return false;
    }

    /**
     * Needs mContext to be an Activity for runOnUiThread, but unlike hide() it does not check
     * whether the Activity is still valid.
     */
    public void show() {
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Calls while already visible are ignored, so they neither reset the alpha
                        // nor restart the hide timer.
                        if (FyFloatView.this.getVisibility() != VISIBLE) {
                            refreshFloatMenu(mIsRight, 0);
                            mWmParams.alpha = 1.0f;
                            mWindowManager.updateViewLayout(FyFloatView.this, mWmParams);
                            setVisibility(VISIBLE);
                            timerForHide();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

}
