/*
 * Looks every resource up by name through SdkPrefs.getResourceId, taking 0 as not found. Each
 * layout in LAYOUTS is inflated with no parent, and each listed id is found under its root and has
 * its class checked. The test then checks the parents of two views whose layout params get cast,
 * the backgrounds of four web views, the float logo's decoding and the other named resources. It
 * runs with the plain android.app.Application, so the manifest's own Application subclass is not
 * created.
 */
package com.callevo.view;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.SdkPrefs;

/**
 * Every layout that the code looks up by name inflates and holds each id the code looks up, of
 * the class the code casts it to; so do the other resources read by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutResourcesTest {
    /**
     * Short aliases keep the table rows readable; V accepts any view, for ids the code only uses
     * as a View.
     */
    private static final Class<?> RL = RelativeLayout.class, LL = LinearLayout.class, TV = TextView.class,
            ET = EditText.class, BT = Button.class, IV = ImageView.class, WV = FyFilletWebView.class, V = View.class;

    /** layout, then pairs of id and the class it is cast to */
    private static final Object[][] LAYOUTS = {
        {"callevo_login", "fy_rl_loginview", RL, "fy_rl_username", RL, "fy_ll_logintype_view", LL,
            "fy_ll_visitor_account_view", LL, "fy_ll_accountview", LL, "fy_ll_logintypeview_protocol", LL,
            "fy_ll_phoneloginview_protocol", LL, "fy_ll_phonelogin_view", LL, "fy_ll_userlogin_view", LL,
            "fy_ll_accountregister", LL, "fy_tv_visitor_account", TV, "fy_tv_visitor_pwd", TV, "fy_tv_phonelogin", TV,
            "fy_tv_userlogin", TV, "fy_tv_empty", TV, "fy_tv_prompt", TV, "fy_tv_accountregister", TV,
            "fy_tv_accountrepair", TV, "fy_tv_userprotocol", TV, "fy_tv_privacyprotocol", TV, "fy_edit_phone", ET,
            "fy_edit_code", ET, "fy_edit_username", ET, "fy_edit_usernamepwd", ET, "fy_bt_getphonecode", BT,
            "fy_iv_logintypeview_selectedprotocol", IV, "fy_iv_selectedprotocol", IV, "fy_iv_usernamepwdshow", IV,
            "fy_iv_accountlist", IV, "fy_ll_back", IV, "fy_v_phonelogin", V, "fy_v_userlogin", V,
            "fy_rl_logintypeview_visitorlogin", V, "fy_rl_logintypeview_phonelogin", V,
            "fy_tv_logintypeview_userprotocol", V, "fy_tv_logintypeview_privacyprotocol", V,
            "fy_iv_visitor_account_close", V, "fy_ll_phonelogin", V, "fy_ll_userlogin", V, "fy_ll_forgotpwd", V,
            "fy_bt_login", V},
        {"callevo_popwindow", "poplist", ListView.class},
        {"callevo_guide", "fy_rl_guideView", RL, "fy_tv_title", TV, "fy_ll_guidecontent1", LL,
            "fy_ll_guidecontent2", LL, "fy_tv_text1", TV, "fy_tv_tipstext", TV, "fy_bt_disagree", BT, "fy_bt_agree", BT},
        {"callevo_input", "fy_rl_inputview", V, "fy_edit_input", ET, "fy_tv_input_determine", V},
        {"callevo_questionnaire", "webview", WV, "iphoneback", IV},
        {"callevo_pay", "webview", WV, "gif", GifImageView.class, "callevo_rl_close", RL},
        {"callevo_loadview"},
        {"callevo_exitdialog", "fy_web_exitdialog", WV, "rl_bgview", RL},
        {"callevo_loginactivitydialog", "fy_web_dialog_loginactivity", WV, "fy_web_rl_loginactivity", RL},
        {"callevo_loginrealnamedialog", "fy_web_dialogrealname", WV},
        {"callevo_touristinstructionsdialog", "fy_web_dialogtouristinstructions", WV, "rl_frameview", RL},
        {"callevo_logintip", "fy_tv_userwmessage", TV, "fy_tv_switchaccount", TV},
        {"callevo_recharge_result", "tv_title", TV, "resultbutton", BT, "result", TV},
        {"callevo_updatedialog", "next_button_updata", BT, "button_updata", BT, "result_updata", WV},
        {"callevo_accountlist", "fy_lv_accountlist", ListView.class, "fy_tv_otherlogin", V},
        {"callevo_findpwddialog", "fy_iv_dialogback", IV, "fy_iv_dialogclose", IV, "fy_iv_userpwdshow1", IV,
            "fy_iv_userpwdshow2", IV, "fy_iv_selectedprotocol", IV, "fy_tv_dialogtitle", TV, "fy_tv_userprotocol", TV,
            "fy_tv_privacyprotocol", TV, "fy_tv_tologin", TV, "fy_ll_dialogcontent1view", LL,
            "fy_ll_dialogcontent2view", LL, "fy_ll_dialogregisterview", LL, "fy_ll_dialogphoneregisterview", LL,
            "fy_ll_dialoguserregisterview", LL, "fy_ll_dialoginvitationcodeview", LL,
            "fy_ll_userregisterview_protocol", LL, "fy_ll_view", LL, "fy_ll_dialogfindpwdview", LL,
            "fy_edit_dialoguseraccount", ET, "fy_edit_dialoguserpwd", ET, "fy_edit_dialoguserconfirmpwd", ET,
            "fy_edit_dialogphoneregisterphone", ET, "fy_edit_dialogphonesetphonecode", ET, "fy_edit_dialogphonepwd", ET,
            "fy_edit_dialogphoneconfirmpwd", ET, "fy_bt_registe", BT, "fy_bt_dialogphonegetphonecode", BT,
            "fy_bt_dialogfpwdgetphonecode", BT, "fy_bt_dialogfpwdmodifypwd", BT, "rl_topview", RL,
            "fy_web_dialogprotocol", WV},
        {"callevo_float_view", "float_view", FrameLayout.class, "float_view_icon_imageView", IV, "ll_menu", LL,
            "ll_menuinleftview", LL, "ll_menuinrightview", LL, "tv_leftaccount", TV, "tv_leftsecretmsg", TV,
            "tv_leftnews", TV, "tv_leftlibao", TV, "tv_leftkefu", TV, "tv_leftforum", TV, "tv_lefttuijian", TV,
            "tv_rightaccount", TV, "tv_rightsecretmsg", TV, "tv_rightnews", TV, "tv_rightlibao", TV,
            "tv_rightkefu", TV, "tv_rightforum", TV, "tv_righttuijian", TV},
        {"callevo_userinfodialog", "fy_wb_userinfo", WV},
        {"callevo_onekeylogin_account", "fy_tv_onekey_account", TV, "fy_iv_onekey_account", IV},
        {"callevo_onekeylogin_vistor", "fy_tv_onekey_visitor", TV, "fy_iv_onekey_visitor", IV},
        {"ui_game", "root_web_view", android.webkit.WebView.class, "gameBg", IV},
    };

    @Test
    public void layoutsAndResourcesLookedUpByNameArePresent() {
        // One activity supplies the resources and the inflater for every lookup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row is a layout name followed by pairs of id name and expected class; a row with
        // only a name, such as callevo_loadview, only has to inflate.
        for (Object[] layout : LAYOUTS) {
            // The lookup is by name and type, so a renamed or missing layout fails here with its
            // name in the message.
            int layoutId = SdkPrefs.getResourceId(activity, (String) layout[0], "layout");
            assertNotEquals("layout " + layout[0], 0, layoutId);
            // With a null parent the layout's own root comes back, attached to nothing.
            View root = LayoutInflater.from(activity).inflate(layoutId, null);
            // Starts at 1 and steps by two, so rows must have odd length; an id left without a
            // class would throw ArrayIndexOutOfBoundsException at layout[i + 1].
            for (int i = 1; i < layout.length; i += 2) {
                String where = layout[0] + "/" + layout[i];
                View view = root.findViewById(SdkPrefs.getResourceId(activity, (String) layout[i], "id"));
                // A missing id fails here with "layout/id" as the message, before the class check
                // could throw on null.
                assertNotNull(where, view);
                // isInstance lets a subclass pass but not a superclass: fy_ll_back must be an
                // ImageView whatever its name says, and a plain WebView fails a FyFilletWebView
                // row.
                assertTrue(where + " is " + view.getClass().getName(), ((Class<?>) layout[i + 1]).isInstance(view));
            }
        }
        // Layout params are cast to those of these parents.
        View floatView = LayoutInflater.from(activity).inflate(SdkPrefs.getResourceId(activity, "callevo_float_view", "layout"), null);
        // These checks inflate the layout afresh and carry no message; a missing id throws
        // NullPointerException instead of failing the assert.
        assertTrue(floatView.findViewById(SdkPrefs.getResourceId(activity, "float_view", "id")).getParent() instanceof FrameLayout);
        View web = LayoutInflater.from(activity).inflate(SdkPrefs.getResourceId(activity, "callevo_loginactivitydialog", "layout"), null);
        assertTrue(web.findViewById(SdkPrefs.getResourceId(activity, "fy_web_rl_loginactivity", "id")).getParent() instanceof LinearLayout);

        // Utils.setupWebView(.., true, ..) makes these web views see-through by their background's alpha.
        String[][] transparentWebs = {{"callevo_exitdialog", "fy_web_exitdialog"},
            {"callevo_loginactivitydialog", "fy_web_dialog_loginactivity"}, {"callevo_updatedialog", "result_updata"},
            {"callevo_userinfodialog", "fy_wb_userinfo"}};
        // Each pair is a layout and the id of its web view; a null background fails, and a missing
        // id throws NullPointerException.
        for (String[] pair : transparentWebs) {
            View root = LayoutInflater.from(activity).inflate(SdkPrefs.getResourceId(activity, pair[0], "layout"), null);
            assertNotNull(pair[1], root.findViewById(SdkPrefs.getResourceId(activity, pair[1], "id")).getBackground());
        }

        // The float logo is read as a bitmap.
        assertNotNull(BitmapFactory.decodeResource(activity.getResources(),
                SdkPrefs.getResourceId(activity, "callevo_float_logo", "drawable")));
        String[][] others = {
            {"drawable", "bg", "callevo_choose", "callevo_unchoose", "callevo_colorframe", "callevo_frame_fillet",
                "callevo_frame_topfillet", "callevo_hide", "callevo_tuijian", "callevo_loading", "callevo_login_background",
                "callevo_loginbutton", "callevo_pwdeye", "callevo_pwdeye2", "callevo_selected", "callevo_unselected",
                "callevo_shape_round_toast"},
            {"style", "callevo_MyDialog", "callevo_popwindowAnimation", "callevo_popwindowaccountlist"},
            {"color", "callevo_black", "callevo_colors", "callevo_transparent"},
            {"dimen", "callevo_web_radius"},
            {"string", "app_url", "app_key"},
        };
        // type[0] is the resource type and the rest are names of that type, so {"dimen",
        // "callevo_web_radius"} checks a single dimen.
        for (String[] type : others) {
            for (int i = 1; i < type.length; i++) {
                // The message names the type and the resource, such as "string app_key".
                assertNotEquals(type[0] + " " + type[i], 0, SdkPrefs.getResourceId(activity, type[i], type[0]));
            }
        }
    }
}
