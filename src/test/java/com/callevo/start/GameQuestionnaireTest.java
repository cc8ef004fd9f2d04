/*
 * Robolectric test of the questionnaire screen opened by CALLEVO.Questionnaire. The helper opens
 * it, waits for FyQuestionnaireActivity to come to the top and returns its webview. The test then
 * calls JavascriptSubmitQuestionnaire through the page's "AndroidWebView" bridge. The answers list
 * records listener callbacks in order, so both submissions are checked together at the end.
 */
package com.callevo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.callevo.activity.FyQuestionnaireActivity;
import com.callevo.common.CALLEVO;
import com.callevo.common.QuestionnaireCallbackListener;
import com.callevo.utils.JsInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.config.SdkPrefs;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameQuestionnaireTest {
    private StandInServer server;
    private GameSession session;
    /**
     * Success callbacks are stored as "success " plus the data, failures as "fail " plus the
     * message.
     */
    private final List<String> answers = new ArrayList<>();
    private final QuestionnaireCallbackListener listener = new QuestionnaireCallbackListener() {
        @Override
        public void Success(String data) {
            answers.add("success " + data);
        }

        @Override
        public void fail(String msg) {
            answers.add("fail " + msg);
        }
    };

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

    /** Opens the questionnaire and gives its page, with the bridge its JavaScript calls. */
    private WebView open(String url) throws InterruptedException {
        CALLEVO.Questionnaire(session.game, url, listener);
        // Waits at most 3000 ms for the questionnaire activity to reach the top of the host.
        session.host.run(3000, h -> h.top() instanceof FyQuestionnaireActivity);
        Activity screen = session.host.top();
        return screen.findViewById(SdkPrefs.getResourceId(screen, "webview", "id"));
    }

    @Test
    public void thePagesSubmitAnswersTheGameAndClosesTheQuestionnaire() throws Exception {
        session.start();
        // Without an address of its own the questionnaire of the H5 config opens.
        WebView page = open("");
        assertEquals(server.baseUrl() + "/h5/ftype51?ftype=51", shadowOf(page).getLastLoadedUrl());
        // The activity is kept before submitting, because once it finishes the host's top may
        // change.
        Activity screen = session.host.top();
        ((JsInterface) shadowOf(page).getJavascriptInterface("AndroidWebView")).JavascriptSubmitQuestionnaire(true, "q-1");
        assertTrue(screen.isFinishing());

        page = open(server.baseUrl() + "/h5/survey?");
        assertEquals(server.baseUrl() + "/h5/survey?", shadowOf(page).getLastLoadedUrl());
        ((JsInterface) shadowOf(page).getJavascriptInterface("AndroidWebView")).JavascriptSubmitQuestionnaire(false, "");
        assertTrue(session.host.top() == null || !(session.host.top() instanceof FyQuestionnaireActivity));
        assertEquals("[success q-1, fail 问卷提交失败]", answers.toString());
        assertEquals("问卷提交失败", ShadowToast.getTextOfLatestToast());
    }
}
