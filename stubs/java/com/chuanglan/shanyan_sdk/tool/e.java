// Stand-in for the Shanyan one-key sign-in SDK's auth page settings (com.chuanglan.shanyan_sdk.tool.e, builder e.b): the page is not drawn, so only the agreement box's state is kept.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class e {
    public final boolean privacyChecked;

    e(boolean privacyChecked) {
        this.privacyChecked = privacyChecked;
    }

    public static class b {
        boolean privacyChecked;

        /**
         * Agreement box ticked when the page opens.
         */
        public b g(boolean checked) {
            privacyChecked = checked;
            return this;
        }

        /**
         * Like every setter here except g(boolean), this returns the builder unchanged, so the
         * custom view is never shown and its listener's onClick is never called, unlike the real
         * SDK, which adds the view to the auth page.
         */
        public b a(View view, boolean finish, boolean bottom, ShanYanCustomInterface listener) {
            return this;
        }

        public b a(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return this;
        }

        public b a(Drawable background) {
            return this;
        }

        public b j(boolean flag) {
            return this;
        }

        public b a(boolean flag) {
            return this;
        }

        public b d(boolean flag) {
            return this;
        }

        public b f(int numberOffsetY) {
            return this;
        }

        public b h(int numberSize) {
            return this;
        }

        public b g(int numberColor) {
            return this;
        }

        public b a(String logBtnText) {
            return this;
        }

        public b c(int logBtnTextColor) {
            return this;
        }

        public b c(boolean logBtnTextBold) {
            return this;
        }

        public b c(Drawable logBtnBackground) {
            return this;
        }

        public b d(int logBtnTextSize) {
            return this;
        }

        public b b(int logBtnOffsetY) {
            return this;
        }

        public b a(int logBtnHeight) {
            return this;
        }

        public b e(int logBtnWidth) {
            return this;
        }

        public b d(Drawable uncheckedImg) {
            return this;
        }

        public b b(Drawable checkedImg) {
            return this;
        }

        public b i(boolean flag) {
            return this;
        }

        public b a(String name, String url) {
            return this;
        }

        public b b(String name, String url) {
            return this;
        }

        public b a(String begin, String separator1, String separator2, String separator3, String end) {
            return this;
        }

        public b e(boolean flag) {
            return this;
        }

        public b b(boolean flag) {
            return this;
        }

        public b b(String uncheckedToast) {
            return this;
        }

        public b k(int privacyTextSize) {
            return this;
        }

        public b f(boolean flag) {
            return this;
        }

        public b b(int checkboxWidth, int checkboxHeight) {
            return this;
        }

        public b a(int left, int top, int right, int bottom) {
            return this;
        }

        public b a(int baseColor, int linkColor) {
            return this;
        }

        public b j(int privacyOffsetY) {
            return this;
        }

        public b i(int privacyOffsetX) {
            return this;
        }

        public b h(boolean flag) {
            return this;
        }

        public e a() {
            return new e(privacyChecked);
        }
    }
}
