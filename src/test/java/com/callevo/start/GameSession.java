package com.callevo.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import com.callevo.common.CALLEVO;
import com.callevo.common.InitListener;
import com.callevo.model.UserInfo;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.utils.AccountPrefs;
import com.pritato.sh.GameUi;

import java.time.Duration;

import app.config.ApiUrls;
import app.config.ApiUrlsTest.Answer;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import stubserver.StandInServer;

/**
 * The game program after its start: a visitor account that logged in before is saved, so GameUi
 * inits, logs it in by itself and loads the game page; then the SDK fetches its H5 links and shows
 * the float ball. The page's bridge calls run on a "JavaBridge" looper thread, as in a WebView.
 */
public class GameSession {
    /**
     * Shared with the tests, which use it to inspect the screen and run the main looper while they
     * wait.
     */
    public final ProgramHost host = new ProgramHost();
    public GameUi game;
    /**
     * Not started until start() ends, so js() called before then finds no looper to post to.
     */
    private final HandlerThread bridge = new HandlerThread("JavaBridge");

    private final StandInServer server;

    /** Saves a visitor account of the server as a former login. */
    public GameSession(StandInServer server) throws Exception {
        this.server = server;
        Context context = host.application();
        // Static SDK settings persist across tests in the same JVM, so they are reset here;
        // reserveText goes back to null so start() can tell when a fresh H5 answer has set it.
        SdkPrefs.autoLogin = false;
        SdkPrefs.debugMode = false;
        SdkPrefs.reserveText = null;
        SdkPrefs.appSecret = "0";
        // The wait at 58 ends when this token becomes non-empty, so it must start out empty.
        SdkPrefs.sessionToken = "";
        CALLEVO.initInterface(context, 110038, "key", new InitListener() {
            @Override
            public void Success(String msg) {
            }

            @Override
            public void fail(String msg) {
            }
        });
        // The init answers asynchronously, and its listener above does nothing, so the only sign
        // of success is the token it sets; five seconds is the longest wait.
        host.run(5000, h -> !SdkPrefs.sessionToken.isEmpty());
        Answer reg = new Answer();
        // The request needs the session token obtained above; Answer collects the reply for
        // await() to hand over.
        SdkApiRequests.getInstance().registerAccount(context, "visitor", "", "", "", "", reg);
        UserInfo visitor = ResponseParser.parseUserInfo(reg.await().response);
        new AccountPrefs(context).saveAccount(visitor.getUname(), visitor.getPassword(), visitor.getUid(), visitor.getTime(), "0");
        // Empties the token again, the same state the constructor began from.
        SdkPrefs.sessionToken = "";
    }

    /** Starts the game as game.MAIN does, up to the float ball after login. */
    public GameUi start() throws Exception {
        Context context = host.application();
        // The host resolves the action within the app's own package and creates and resumes
        // whatever Activity answers it.
        game = (GameUi) host.start(new Intent("game.MAIN").setPackage(context.getPackageName()));
        View page = game.findViewById(SdkPrefs.getResourceId(game, "root_web_view", "id"));
        // Ends once GameUi is the top Activity and its web view is shown, which the class comment
        // ties to the automatic login having loaded the game page.
        host.run(10000, h -> h.top() == game && page.getVisibility() == View.VISIBLE);
        // The H5 links are asked for 500 ms after login, the float ball shows 1 s after the answer.
        idle(600);
        // Waits for the server to record the request and for reserveText, cleared in the
        // constructor, to be set by its answer.
        host.run(5000, h -> !server.received(ApiUrls.getSdkUrlPath).isEmpty() && SdkPrefs.reserveText != null);
        // 1100 ms covers the 1 s delay before the float ball shows.
        idle(1100);
        bridge.start();
        return game;
    }

    /** Lets the main looper's clock run on. */
    public void idle(long millis) throws InterruptedException {
        // Advances the main looper's clock at once, running every task that falls due within it;
        // the real-time run afterwards then gives started Activities and network answers 300 ms to
        // arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.run(300, null);
    }

    /** Runs a call of the game page's JavaScript on the bridge thread and waits for it. */
    public void js(Runnable call) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a captured local; it is only read
        // after the bridge thread has written it.
        final boolean[] done = new boolean[1];
        new Handler(bridge.getLooper()).post(() -> {
            call.run();
            done[0] = true;
        });
        // Runs the main looper while waiting, so main-thread work posted by the call proceeds; if
        // the call throws, the flag is never set and the wait ends after 5 s without an error.
        host.run(5000, h -> done[0]);
    }

    public void close() {
        // Lets messages that are already due run before the looper quits.
        bridge.quitSafely();
    }
}
