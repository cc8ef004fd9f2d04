/*
 * Builds a floating logo with a menu, adds it as its own window over the host Activity, and drives
 * it from touch, timer and click events. init inflates the content through createView, adds the
 * window hidden and loads the logo bitmap, and show reveals it and arms the hide timer once.
 * onTouch drags the window, snaps it to a side and re-arms the timer, whose task posts a message
 * that mTimerHandler turns into a fade and half slide. mWmParams, mIsRight and mCanHide are shared
 * by these paths, the context must be an Activity, and destroy removes the window, stops the timer
 * and clears SdkPrefs.updateListener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.SdkPrefs;
import app.http.HttpUtil;
import app.http.ResponseCallback;
import com.callevo.utils.AnimationUtils;
import com.callevo.utils.DialogManager;
import com.callevo.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Floating logo placed in its own application window over the host Activity. After a drag it snaps
 * to the left or right screen edge, is mirrored when on the right, and 6 s after the last touch
 * fades to 0.7 alpha and slides half off screen. The menu has a left and a right variant, chosen
 * by the side the logo is on.
 */
public class FyMenuFloatView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Obtained in init from the context's window service, and used for every add, update and
     * remove of this view as a window.
     */
    private WindowManager mWindowManager;
    /**
     * The one layout params object for this window: drag and snap change x and y, fade and touch
     * change alpha, and each change takes effect only when passed to updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;
    /**
     * Container of the logo; refreshFloatMenu switches its gravity between left and right, it
     * carries the slide animation, and its laid-out width becomes mFlFloatLogoWidth.
     */
    private FrameLayout mFlFloatLogo;
    /**
     * Shows floatimg on the left side, or its mirrored copy from getTurnOverBitmap on the right.
     */
    private ImageView mIvFloatLogo;
    /**
     * Menu container; when it is visible, dragging is refused and a click on the logo closes it
     * instead of opening it.
     */
    private LinearLayout mLlFloatMenu;
    private LinearLayout ll_menuinleftview;//左边菜单
    private LinearLayout ll_menuinrightview;//右边菜单
    /**
     * Set only when a touch ends; it starts false, so the logo begins with the left menu variant
     * and the unmirrored image.
     */
    private boolean mIsRight;//悬浮Logo是否靠右
    /**
     * Cleared on every ACTION_DOWN and set once a move passes the 3 px threshold; the click
     * listener reads it to ignore the click that ends a drag.
     */
    private boolean mDraging;//是否正在拖动
    /**
     * Position of the down point inside the view, kept through the move so the window follows the
     * finger; zeroed again when the touch ends.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Width sets the snap midpoint and the right-edge x; both values are read again when the
     * configuration changes.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Source logo bitmap that getTurnOverBitmap mirrors or returns as is; init or its download
     * callback fills it.
     */
    private Bitmap floatimg;
    public int mFlFloatLogoWidth;//悬浮Logo宽度
    public int mFlFloatLogoHigh;//悬浮Logo高度
    private Context mContext;

    /**
     * One Timer thread shared by every hide arming; destroy cancels it and sets it to null.
     */
    private Timer mTimer;
    /**
     * The single pending hide task, or null; it is replaced on every arming and cleared on each
     * touch.
     */
    private TimerTask mTimerTask;
    /**
     * Message code shared by the timer task, hide and destroy, so removeMessages can drop queued
     * hides.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private boolean mCanHide;
    private boolean mFirstShow = true;

    /**
     * A TimerTask runs on the Timer's own thread, so hiding is posted here to run on the main
     * looper, where window and view updates must happen.
     */
    Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                try {
                    Log.i("fy","-FyMenuFloatView-getWindowToken--"+FyMenuFloatView.this.getWindowToken());
                    // A null window token means the view is no longer attached to the window
                    // manager, so updateViewLayout is skipped. The context is cast to Activity, so
                    // only an Activity context works.
                    if (FyMenuFloatView.this.getWindowToken() != null && mContext != null && Utils.isActivityValid((Activity) mContext)) {
                        Log.i("fy","--HANDLER_TYPE_HIDE_LOGO--"+mContext);
                        // timerForHide sets mCanHide and this clears it, so each arming applies
                        // the fade and slide at most once.
                        if (mCanHide) {
                            mCanHide = false;
                            // 0.7 alpha is the faded look; the next ACTION_DOWN sets it back to
                            // 1.0.
                            mWmParams.alpha = 0.7f;
                            mWindowManager.updateViewLayout(FyMenuFloatView.this, mWmParams);
                            // Only the sign of this offset matters: any non-zero value makes
                            // setMFlFloatLogoAnimation slide the logo half of its own width toward
                            // its edge.
                            refreshFloatMenu(mIsRight, -mFlFloatLogoWidth / 2);
                            // An open menu is closed along with the fade, so the half-hidden logo
                            // never leaves the menu showing.
                            if (mLlFloatMenu.getVisibility() == VISIBLE) {
                                AnimationUtils.animateVisibility(mLlFloatMenu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Messages with any other code only reach the base handler.
            super.handleMessage(msg);
        }
    };

    /**
     * The context must be an Activity: init, show, hide and timerForHide cast it without checking.
     */
    public FyMenuFloatView(Context context) {
        super(context);
        init(context);
    }

    // 创建自定义的ContentView
    private View createView(Context context) {
        // Every layout and view id here is looked up through SdkPrefs.getResourceId with a name
        // and a type string instead of a generated R constant.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(
                SdkPrefs.getResourceId(context, "callevo_float_view", "layout"), null);
        mFlFloatLogo = view.findViewById(SdkPrefs.getResourceId(context, "float_view", "id"));
        mIvFloatLogo = view.findViewById(SdkPrefs.getResourceId(context, "float_view_icon_imageView", "id"));
        mLlFloatMenu = view.findViewById(SdkPrefs.getResourceId(context, "ll_menu", "id"));

        // Touches on the inflated root go to onTouch, which drags and snaps the window.
        view.setOnTouchListener(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onTouch returns false, so a drag still reaches this click listener; mDraging
                // filters out the click that ends a drag.
                if (!mDraging) {
                    if (mLlFloatMenu.getVisibility() == VISIBLE) {
                        // On the right side the menu is hidden at once without animation; on the
                        // left it fades out over 500 ms.
                        if (mIsRight) {
                            mLlFloatMenu.setVisibility(GONE);
                        } else {
                            AnimationUtils.animateVisibility(mLlFloatMenu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
                        }
                    } else {
                        AnimationUtils.animateVisibility(mLlFloatMenu, AnimationUtils.AnimationState.STATE_SHOW, 500);
                    }
                }
            }
        });

        //左边布局
         ll_menuinleftview = view
                .findViewById(SdkPrefs.getResourceId(context, "ll_menuinleftview", "id"));
        //右边布局
         ll_menuinrightview = view
                .findViewById(SdkPrefs.getResourceId(context, "ll_menuinrightview", "id"));

        // Each left menu item, like its right twin below, is registered with this view, so the
        // class-level onClick dispatches both by id.
        TextView tv_leftaccount = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_leftaccount", "id"));
        TextView tv_leftsecretmsg = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_leftsecretmsg", "id"));
        TextView tv_leftnews = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_leftnews", "id"));
        TextView tv_leftlibao = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_leftlibao", "id"));
        TextView tv_leftkefu = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_leftkefu", "id"));
        TextView tv_leftforum = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_leftforum", "id"));
        TextView tv_lefttuijian = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_lefttuijian", "id"));
        tv_leftaccount.setOnClickListener(this);
        tv_leftsecretmsg.setOnClickListener(this);
        tv_leftnews.setOnClickListener(this);
        tv_leftlibao.setOnClickListener(this);
        tv_leftkefu.setOnClickListener(this);
        tv_leftforum.setOnClickListener(this);
        tv_lefttuijian.setOnClickListener(this);

        TextView tv_rightaccount = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_rightaccount", "id"));
        TextView tv_rightsecretmsg = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_rightsecretmsg", "id"));
        TextView tv_rightnews = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_rightnews", "id"));
        TextView tv_rightlibao = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_rightlibao", "id"));
        TextView tv_rightkefu = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_rightkefu", "id"));
        TextView tv_rightforum = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_rightforum", "id"));
        TextView tv_righttuijian = view
                .findViewById(SdkPrefs.getResourceId(context, "tv_righttuijian", "id"));
        tv_rightaccount.setOnClickListener(this);
        tv_rightsecretmsg.setOnClickListener(this);
        tv_rightnews.setOnClickListener(this);
        tv_rightlibao.setOnClickListener(this);
        tv_rightkefu.setOnClickListener(this);
        tv_rightforum.setOnClickListener(this);
        tv_righttuijian.setOnClickListener(this);

        // UNSPECIFIED specs measure the content at its natural size before it is attached to any
        // window.
        int specw = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int spech = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(specw, spech);
        // Each entry stays visible only when its flag is exactly "1"; any other value, including
        // "0", hides it. A null flag throws here, and init swallows the exception, so the content
        // view is then never added.
        if (!SdkPrefs.floatOpen.equals("1")) {
            AnimationUtils.animateVisibility(tv_leftaccount, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
            AnimationUtils.animateVisibility(tv_rightaccount, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        }
        if (!SdkPrefs.appSecret.equals("1")) {
            AnimationUtils.animateVisibility(tv_leftsecretmsg, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
            AnimationUtils.animateVisibility(tv_rightsecretmsg, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        }
        if (!SdkPrefs.newsOpen.equals("1")) {
            AnimationUtils.animateVisibility(tv_leftnews, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
            AnimationUtils.animateVisibility(tv_rightnews, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        }
        if (!SdkPrefs.giftOpen.equals("1")) {
            AnimationUtils.animateVisibility(tv_leftlibao, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
            AnimationUtils.animateVisibility(tv_rightlibao, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        }
        if (!SdkPrefs.customerServiceOpen.equals("1")) {
            AnimationUtils.animateVisibility(tv_leftkefu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
            AnimationUtils.animateVisibility(tv_rightkefu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        }
        // The forum entries are gated by SdkPrefs.onlineState.
        if (!SdkPrefs.onlineState.equals("1")) {
            AnimationUtils.animateVisibility(tv_leftforum, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
            AnimationUtils.animateVisibility(tv_rightforum, AnimationUtils.AnimationState.STATE_HIDDEN, 500);

        }
        // The recommend entry is never hidden, only given a different background; its click
        // handler also branches on the same flag.
        if (SdkPrefs.recommendOpen.equals("1")) {
            tv_lefttuijian.setBackgroundResource(SdkPrefs.getResourceId(mContext, "callevo_tuijian", "drawable"));
            tv_righttuijian.setBackgroundResource(SdkPrefs.getResourceId(mContext, "callevo_tuijian", "drawable"));
        }else{
            tv_lefttuijian.setBackgroundResource(SdkPrefs.getResourceId(mContext, "callevo_hide", "drawable"));
            tv_righttuijian.setBackgroundResource(SdkPrefs.getResourceId(mContext, "callevo_hide", "drawable"));
        }

        //针对显示密保
        SdkPrefs.updateListener = new SdkPrefs.UpdateListener() {
            // SdkPrefs.updateListener is one static slot, so a newer view replaces this listener;
            // it keeps the two secret-message views until destroy sets it to null.
            @Override
            public void onKeyChanged() {
                // Unlike the startup check above, only exactly "0" hides the entries here; any
                // other value shows them again.
                if(SdkPrefs.appSecret.equals("0") ){
                    AnimationUtils.animateVisibility(tv_leftsecretmsg,AnimationUtils.AnimationState.STATE_HIDDEN, 500);
                    AnimationUtils.animateVisibility(tv_rightsecretmsg,AnimationUtils.AnimationState.STATE_HIDDEN, 500);
                }else {
                    AnimationUtils.animateVisibility(tv_leftsecretmsg, AnimationUtils.AnimationState.STATE_SHOW, 500);
                    AnimationUtils.animateVisibility(tv_rightsecretmsg, AnimationUtils.AnimationState.STATE_SHOW, 500);
                }
            }
        };
        return view;
    }

    /**
     * Size is only known after the first layout pass. The listener removes itself so it fires
     * once. Until then mFlFloatLogoWidth is 0, and refreshFloatMenu pads by 0.
     */
    private void getViewWH(final View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);  //这个防止多次回调
                FyMenuFloatView.this.mFlFloatLogoWidth = view.getWidth();
                FyMenuFloatView.this.mFlFloatLogoHigh = view.getHeight();
            }
        });
    }

    @SuppressLint("RtlHardcoded")
    private void init(final Context context) {
        // Must be set before createView, which reads mContext for the recommend backgrounds.
        mContext = context;
        // On API 28+ the host window is allowed to lay out into the display cutout. This casts the
        // context to Activity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            // These decor flags let the Activity's content extend under the system bars.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // If createView throws, the exception is dropped and the window below is still set up, but
        // with no content.
        try {
            addView(createView(context));
        } catch (Exception e) {
        }

        //获取WindowManager
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕分辨率
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // The metrics give the current display size, used as the screen bounds for snapping.
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        //设置LayoutParams(全局变量）相关参数
        mWmParams = new WindowManager.LayoutParams();
        // Application-level window type, so the logo is a window of this app stacked above the
        // activity.
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key input going to the activity below.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are absolute offsets from the top-left corner, which the
        // drag and snap math in onTouch rely on.
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The height read here replaces the one from the metrics just above.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        //设置悬浮窗口长宽数据
        mWmParams.x = -500;
        // The window starts at the vertical middle, e.g. a height of 1920 gives y 960, with x at
        // -500, left of the screen; the first snap replaces x with 0 or mScreenWidth.
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try {
            //显示自定义悬浮窗口
            mWindowManager.addView(this, mWmParams);
            // Added but hidden; show() makes it visible.
            setVisibility(GONE);
        } catch (Exception e) {
        }
        // Created here so the first timerForHide, from show, can schedule on it.
        mTimer = new Timer();

        // Empty floatLogoUrl uses the bundled logo. Otherwise the image is fetched, falling back to the
        // bundled logo on a null result or a failure. floatimg stays null until a callback runs.
        if (TextUtils.isEmpty(SdkPrefs.floatLogoUrl)) {
            floatimg = BitmapFactory.decodeResource(getResources(),
                    SdkPrefs.getResourceId(context, "callevo_float_logo", "drawable"));
            // The logo size is captured on the next layout pass, after the bitmap is chosen.
            getViewWH(mFlFloatLogo);
        } else {
            HttpUtil.get(context, SdkPrefs.floatLogoUrl, new ResponseCallback.BitmapCallback() {
                @Override
                public void onResponse(Bitmap data) {
                    if (data != null) {
                        floatimg = data;
                    } else {
                        floatimg = BitmapFactory.decodeResource(getResources(),
                                SdkPrefs.getResourceId(context, "callevo_float_logo", "drawable"));
                    }
                    getViewWH(mFlFloatLogo);
                }

                @Override
                public void onFailure(int errorCode, String error) {
                    floatimg = BitmapFactory.decodeResource(getResources(),
                            SdkPrefs.getResourceId(context, "callevo_float_logo", "drawable"));
                    getViewWH(mFlFloatLogo);
                }
            });
        }
    }

    @SuppressLint("RtlHardcoded")
    private void refreshFloatMenu(boolean isRight, int startOffSet) {
        // Lays the view out for one side: menu padding, logo gravity and the matching menu
        // variant. It then animates the logo, shown fully for offset 0 and half slid otherwise.
        if (isRight) {
            // Padding reserves the logo's width on its own side so the menu items are not drawn
            // under it, leaving 20 px on the other side.
            mLlFloatMenu.setPadding(20, 0, mFlFloatLogoWidth, 0);
            // RIGHT gravity puts the logo at the right end of the frame, next to the screen edge
            // it snapped to.
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mFlFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(layoutParams);
            // Only one menu variant is visible at a time, the one whose items open away from the
            // logo.
            ll_menuinleftview.setVisibility(View.GONE);
            ll_menuinrightview.setVisibility(View.VISIBLE);
        } else {
            mLlFloatMenu.setPadding(mFlFloatLogoWidth, 0, 20, 0);
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mFlFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(layoutParams);
            ll_menuinrightview.setVisibility(View.GONE);
            ll_menuinleftview.setVisibility(View.VISIBLE);
        }
        // The animation always runs, even when the side is unchanged, so each touch restarts it.
        setMFlFloatLogoAnimation(startOffSet);
    }

    private void removeFloatView() {
        // A failure, such as removing a view that was never added, is only printed, so destroy
        // goes on to stop the timer.
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeTimerTask() {
        // Cancelling stops a task that has not run yet; a hide message it already posted stays
        // queued, and mCanHide is left set.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void setMFlFloatLogoAnimation(int startOffSet) {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation animation = null;
        // Offset 0 animates to no displacement, which brings a half-hidden logo fully back.
        // fillAfter keeps the end position once the 500 ms run ends.
        if (startOffSet == 0) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            // X runs from 0 to half the logo's width, away from the screen centre: a 120 px wide
            // logo moves 60 px right on the right side and 60 px left on the left.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    mIsRight ? 0.5f : -0.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }
        animation.setDuration(500);
        set.setFillAfter(true);
        set.addAnimation(animation);
        mFlFloatLogo.startAnimation(set);
    }


    /**
     * Called when the screen configuration (e.g. orientation) changes
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // The new screen size is taken from the display after the change.
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        // Both orientations keep the current x and y unchanged. Only mScreenWidth is refreshed, so
        // the next snap uses the new width.
        int curLocationX = mWmParams.x;
        int curLocationY = mWmParams.y;
        // Orientations other than landscape and portrait skip the switch, but updateViewLayout
        // below still runs.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // 横向
            case Configuration.ORIENTATION_PORTRAIT:
                // 纵向
                mWmParams.x = curLocationX;
                mWmParams.y = curLocationY;
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Any touch first restores the logo and cancels a pending hide.
        refreshFloatMenu(mIsRight, 0);
        removeTimerTask();

        //设置按着的坐标为Logo中心
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // Only ACTION_DOWN, ACTION_MOVE, ACTION_UP and ACTION_CANCEL are handled; other actions
        // only get the restore and timer cancel above.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The offset of the touch inside the view, so the dragged window keeps the finger
                // at that point. Touching 30 px in at raw x 500 puts the window at x 470.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Full alpha undoes any fade as soon as the logo is touched.
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);
                // A new gesture starts as a tap until a move passes the threshold.
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is disabled while the menu is open.
                if (mLlFloatMenu.getVisibility() == VISIBLE) {
                    return false;
                }
                // These are view-relative coordinates, compared with the down point to measure how
                // far the finger moved.
                float moveX = event.getX();
                float moveY = event.getY();
                //移动触发
                if (Math.abs(mTouchStartX - moveX) > 3 || Math.abs(mTouchStartY - moveY) > 3) {
                    // Only a move of more than 3 px on either axis counts as a drag, so a tap with
                    // slight jitter still opens the menu.
                    mDraging = true;
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    //更新窗口的位置
                    mWindowManager.updateViewLayout(this, mWmParams);
                    //如果处于移动状态，则隐藏菜单
                    mLlFloatMenu.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Release or cancel snaps by the window's left x, not its centre: with width 1080, x
            // 540 goes right (x 1080, mIsRight true) and x 539 goes left (x 0).
            case MotionEvent.ACTION_CANCEL:
                // 切换图片
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                // Mirrors the logo for its new side and re-arms the 6 s hide.
                mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                // Clears the down offsets so the next gesture starts fresh.
                mTouchStartY = mTouchStartX = 0;
                break;
        }
        // Returning false lets the click listener see the same gesture.
        return false;
    }

    public void show() {
        // A null context does nothing; otherwise the context is cast to Activity so the change
        // runs on its UI thread.
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Showing a view that is already visible changes nothing.
                        if (FyMenuFloatView.this.getVisibility() != VISIBLE) {
                            setVisibility(VISIBLE);
                            // mFirstShow is true only for the first show. Later shows just make
                            // the view visible, without restarting the hide timer.
                            if (mFirstShow) {
                                // Before the first show no touch can have changed mIsRight, so
                                // this sets the unmirrored floatimg.
                                mIvFloatLogo.setImageBitmap(getTurnOverBitmap());
                                mWmParams.alpha = 1.0f;
                                mWindowManager.updateViewLayout(FyMenuFloatView.this, mWmParams);
                                timerForHide();
                                mFirstShow = false;
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void hide() {
        // Unlike show, hide also requires the Activity to pass Utils.isActivityValid.
        if (mContext != null && Utils.isActivityValid((Activity) mContext)) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    // The hide message is sent immediately, so an armed fade is applied even
                    // though the view is already gone.
                    Message msg = mTimerHandler.obtainMessage();
                    Log.i("fy","--HANDLER_TYPE_HIDE_LOGO--"+"hide");
                    msg.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(msg);
                    // The timer task is cancelled after the message is sent, so this one immediate
                    // hide replaces the pending timed one.
                    removeTimerTask();
                }
            });
        }
    }

    /**
     * After destroy, mTimer is null; a later timerForHide creates a new Timer.
     */
    public void destroy() {
        // The window is removed first; the timer and queued messages are stopped after it.
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            // Drops any hide already queued, so the handler does not process it after the window
            // is gone.
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
        }
        // Releases the static listener, which otherwise keeps this view's menu items.
        SdkPrefs.updateListener = null;
    }

    private void timerForHide() {
        // Must be true before scheduling; the handler only hides while this flag is set.
        mCanHide = true;
        // Cancelling the previous task keeps at most one hide pending, so each arming restarts the
        // full 6 s.
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {

            }
        }
        if( mContext != null && Utils.isActivityValid((Activity) mContext)) {
            // A cancelled TimerTask cannot be scheduled again, so a new one is built on each call.
            // It is built only while the activity is valid.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = mTimerHandler.obtainMessage();
                    Log.i("fy","--HANDLER_TYPE_HIDE_LOGO--"+"timerForHide");
                    msg.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(msg);
                }
            };
        }
        // When the Activity is not valid no task is built, and since the old one was cancelled
        // above, nothing is scheduled.
        if (mCanHide && mTimerTask != null) {
            if (mTimer == null) {
                mTimer = new Timer();
            }
             // Fires once, 6000 ms after the last arming.
             mTimer.schedule(mTimerTask, 6000);
        }
    }

    /**
     * Reads mIsRight and floatimg as they are at the call, so callers invoke it again after each
     * snap to pick up the new side.
     */
    public Bitmap getTurnOverBitmap() {
        if (mIsRight) {
            Matrix m = new Matrix();
            m.postScale(-1f, 1f);   //镜像水平翻转
            // Scale (-1, 1) mirrors the image horizontally. Each right-side call creates a new
            // bitmap; the left side returns floatimg itself.
            return Bitmap.createBitmap(floatimg, 0, 0, floatimg.getWidth(), floatimg.getHeight(), m, true);
        } else {
            return floatimg;
        }
    }

    @Override
    public void onClick(View v) {
        // The id is compared against ids looked up again on each click, and each branch matches
        // the left and right copy of one item.
        int id = v.getId();
        // Any menu item closes the menu before acting.
        AnimationUtils.animateVisibility(mLlFloatMenu, AnimationUtils.AnimationState.STATE_HIDDEN, 500);
        if (id == SdkPrefs.getResourceId(mContext, "tv_leftaccount", "id") || id == SdkPrefs.getResourceId(mContext, "tv_rightaccount", "id")) {
            //账号
            DialogManager.showDefaultMessage(SdkPrefs.moneyText);
        } else if (id == SdkPrefs.getResourceId(mContext, "tv_leftsecretmsg", "id")
                || id == SdkPrefs.getResourceId(mContext, "tv_rightsecretmsg", "id")) {
            //密保名片
            DialogManager.showMessageDialog(SdkPrefs.secretCardUrl+SdkPrefs.cardText,360,324);
        } else if (id == SdkPrefs.getResourceId(mContext, "tv_leftnews", "id")
                || id == SdkPrefs.getResourceId(mContext, "tv_rightnews", "id")) {
            // The news item shows SdkPrefs.phoneText, and the account, gift and service items
            // likewise show SdkPrefs text fields through DialogManager.
            DialogManager.showDefaultMessage(SdkPrefs.phoneText);
        } else if (id == SdkPrefs.getResourceId(mContext, "tv_leftlibao", "id")
                || id == SdkPrefs.getResourceId(mContext, "tv_rightlibao", "id")) {
            //礼包
            DialogManager.showDefaultMessage(SdkPrefs.nickName);
        } else if (id == SdkPrefs.getResourceId(mContext, "tv_leftkefu", "id")
                || id == SdkPrefs.getResourceId(mContext, "tv_rightkefu", "id")) {
            //客服
            DialogManager.showDefaultMessage(SdkPrefs.birthText);
        } else if (id == SdkPrefs.getResourceId(mContext, "tv_leftforum", "id")//论坛暂时用不到
                || id == SdkPrefs.getResourceId(mContext, "tv_rightforum", "id")) {
            //论坛
        } else if (id == SdkPrefs.getResourceId(mContext, "tv_lefttuijian", "id")//推荐
                || id == SdkPrefs.getResourceId(mContext, "tv_righttuijian", "id")) {
            // With the flag off, the recommend entry has the hide background, and tapping it
            // removes the whole floating view.
            if (SdkPrefs.recommendOpen.equals("1")) {
                DialogManager.showDefaultMessage(SdkPrefs.emailText);
            } else {
                // destroy removes the window and timer, so the logo does not come back until a new
                // view is created.
                destroy();
            }
        }

    }
}
