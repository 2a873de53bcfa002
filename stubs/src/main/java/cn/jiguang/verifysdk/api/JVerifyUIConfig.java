// Stand-in for JVerification's sign-in page settings (cn.jiguang.verifysdk). The page is never shown here, so
// the builder only accepts the settings.
package cn.jiguang.verifysdk.api;

import android.view.View;

public class JVerifyUIConfig {
    private JVerifyUIConfig() {
    }

    /**
     * Each setter here ignores its arguments and returns the same builder, and build() gives an
     * empty config, unlike JVerification, whose builder keeps these settings to lay out its
     * sign-in page.
     */
    public static class Builder {
        public Builder setLogoImgPath(String name) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setNavTransparent(boolean transparent) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavReturnImgPath(String name) {
            return this;
        }

        public Builder setLogoHeight(int dp) {
            return this;
        }

        public Builder setLogoWidth(int dp) {
            return this;
        }

        public Builder setLogoOffsetY(int dp) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberSize(int sp) {
            return this;
        }

        public Builder setNumFieldOffsetY(int dp) {
            return this;
        }

        public Builder setLogBtnImgPath(String name) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setLogBtnOffsetY(int dp) {
            return this;
        }

        public Builder setSloganOffsetY(int dp) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setPrivacyOffsetY(int dp) {
            return this;
        }

        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) {
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
