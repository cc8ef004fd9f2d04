package com.callevo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.callevo.view.FyFloatView;
import com.callevo.view.FyMenuFloatView;
import com.callevo.view.LoginActivityDialog;
import com.callevo.view.UserInfoPopup;
import com.pritato.sh.JsModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiUrls;
import app.config.SdkPrefs;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameFloatTest {
    private StandInServer server;
    private GameSession session;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        session = new GameSession(server);
    }

    @After
    public void tearDown() {
        session.close();
        server.stop();
    }

    /**
     * Scans the views held by the game's window manager and returns the first of the given type.
     * It returns null when none was added, so a caller then fails on null rather than on an
     * assertion.
     */
    private <T extends View> T floatView(Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(session.game.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private View item(View root, String id) {
        return root.findViewById(SdkPrefs.getResourceId(root.getContext(), id, "id"));
    }

    /**
     * For example, h5(30) gives baseUrl + "/h5/ftype30?ftype=30", the address form the server
     * answers for each ftype.
     */
    private String h5(int type) {
        return server.baseUrl() + "/h5/ftype" + type + "?ftype=" + type;
    }

    /**
     * Allows one second for the page to load, then returns the URL the latest dialog last loaded,
     * or null if that dialog is no longer showing. It throws ClassCastException if the latest
     * dialog is not a LoginActivityDialog.
     */
    private String shownMessage() throws InterruptedException {
        session.host.run(1000, null);
        LoginActivityDialog dialog = (LoginActivityDialog) ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? shadowOf(dialog.getWebView()).getLastLoadedUrl() : null;
    }

    private void touch(ViewGroup ball, int action, float x, float y) {
        // The event is built with downTime, eventTime and metaState all 0. It is passed to the
        // ball's listener with the ball's first child as the view, then recycled.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        ((View.OnTouchListener) ball).onTouch(ball.getChildAt(0), event);
        event.recycle();
    }

    /** A straight drag docks the ball on the right; a release while the game finishes throws nothing. */
    private void dragStraightRightThenReleaseWhileFinishing(ViewGroup ball) throws InterruptedException {
        DisplayMetrics screen = new DisplayMetrics();
        session.game.getWindowManager().getDefaultDisplay().getMetrics(screen);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // The finger stops 10 px short of the right edge, yet after release the assertion expects
        // x to equal widthPixels, not the finger's x.
        touch(ball, MotionEvent.ACTION_MOVE, screen.widthPixels - 10, 10);
        touch(ball, MotionEvent.ACTION_UP, screen.widthPixels - 10, 10);
        assertEquals(screen.widthPixels, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        // After finish, one more down and up must not throw. idle(600) then lets any work posted
        // by the release run, so a throw there also fails the test.
        session.game.finish();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        session.idle(600);
    }

    @Test
    public void theBallFollowsAStraightDragAndTakesAReleaseWhileTheGameFinishes() throws Exception {
        session.start();
        dragStraightRightThenReleaseWhileFinishing(floatView(FyFloatView.class));
    }

    @Test
    public void theMenuBallFollowsAStraightDragAndTakesAReleaseWhileTheGameFinishes() throws Exception {
        server.initConfig.put("float_style", "hf");
        session.start();
        dragStraightRightThenReleaseWhileFinishing(floatView(FyMenuFloatView.class));
    }

    @Test
    public void theH5LinksOfTheOpenEntriesFillTheFloatBallWhoseTapOpensTheUserCentre() throws Exception {
        for (String flag : new String[] {"gift_open", "kefu_open", "news_open", "recommend_open", "exit_page_open"}) {
            server.initConfig.put(flag, "1");
        }
        session.start();
        // A single getSdkUrl request asks for every ftype, comma-separated. With these five flags
        // open the list is 1,2,3,4,5,21,30,50,51.
        assertEquals("1,2,3,4,5,21,30,50,51", server.received(ApiUrls.getSdkUrlPath).get(0).get("ftype"));
        // The links are read from these eight SdkPrefs fields in this order and compared with
        // ftypes 1, 2, 3, 4, 5, 21, 30 and 50. For example, nickName must hold the ftype 2
        // address. Ftype 51 is not checked here.
        List<String> links = new ArrayList<>(List.of(SdkPrefs.moneyText, SdkPrefs.nickName, SdkPrefs.birthText,
                SdkPrefs.phoneText, SdkPrefs.emailText, SdkPrefs.extraText, SdkPrefs.channelText, SdkPrefs.productText));
        assertEquals(List.of(h5(1), h5(2), h5(3), h5(4), h5(5), h5(21), h5(30), h5(50)), links);

        FyFloatView ball = floatView(FyFloatView.class);
        assertEquals(View.VISIBLE, ball.getVisibility());
        ImageView logo = (ImageView) item(ball, "float_view_icon_imageView");
        // The logo is expected to be a bitmap 96 pixels wide.
        assertEquals(96, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        ((ViewGroup) ball).getChildAt(0).performClick();
        session.host.run(1000, null);
        assertTrue(UserInfoPopup.isPopupShowing());
        assertEquals(h5(1), shadowOf(FyFloatView.popWindowView.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, ball.getVisibility());
        // Closing the user centre brings the ball back.
        UserInfoPopup.dismissPopup();
        session.idle(600);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void theMenuBallShowsTheOpenEntriesAndTheSecretCardOnceTheRoleHasOne() throws Exception {
        server.initConfig.put("float_style", "hf");
        server.initConfig.put("gift_open", "1");
        server.initConfig.put("secret_msg_open", "1");
        server.secretMsg.put("secret_msg_float", "1");
        session.start();
        FyMenuFloatView ball = floatView(FyMenuFloatView.class);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // Entries are listed in display order, and the loop writes 1 for each visible one.
        // "110000" means only the account and gift entries show; the secret message entry stays
        // hidden until a role report arrives.
        String[] entries = {"tv_leftaccount", "tv_leftlibao", "tv_leftnews", "tv_leftkefu", "tv_leftforum", "tv_leftsecretmsg"};
        StringBuilder shown = new StringBuilder();
        for (String entry : entries) {
            shown.append(item(ball, entry).getVisibility() == View.VISIBLE ? "1" : "0");
        }
        assertEquals("110000", shown.toString());
        item(ball, "tv_leftlibao").performClick();
        assertEquals(h5(2), shownMessage());

        final JsModule page = new JsModule(session.game);
        // An upload of type "1" for role r1 on server 7 makes the secret message entry appear
        // within 3000 ms. The card it opens then carries server_name=7 and role_id=r1.
        session.js(() -> page.upload("1", "9", "r1", "hero", "7"));
        session.host.run(3000, h -> item(ball, "tv_leftsecretmsg").getVisibility() == View.VISIBLE);
        item(ball, "tv_leftsecretmsg").performClick();
        String card = shownMessage();
        assertTrue(card, card.startsWith(server.baseUrl() + "/h5/secretcard?&res_type=h5&server_name=7&role_id=r1"));
    }
}
