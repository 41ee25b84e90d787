package app.core.model;

import app.common.data.AppConfig;

/** The event settings of an ad download: tags and labels of its reports, referrer, scene and which events are sent. */
public class Account2 implements AppConfig {
    public String clickTag;
    public String itemTag;
    public String clickLabel;
    public String continueLabel;
    public String pauseLabel;
    public String installLabel;
    public String startLabel;
    public String denyLabel;
    public String refer;
    public int scene;
    public boolean clickEventEnabled;
    public boolean v3EventEnabled;
    public boolean extraEventEnabled;

    @Override
    public String getAppKey() {
        return clickTag;
    }

    @Override
    public String getAppSecret() {
        return refer;
    }

    @Override
    public boolean isPremium() {
        return v3EventEnabled;
    }

    public static class AccountBuilder {
        private final Account2 account = new Account2();

        public AccountBuilder setClickTag(String tag) {
            account.clickTag = tag;
            return this;
        }

        public AccountBuilder setItemTag(String tag) {
            account.itemTag = tag;
            return this;
        }

        public AccountBuilder setClickLabel(String label) {
            account.clickLabel = label;
            return this;
        }

        public AccountBuilder setContinueLabel(String label) {
            account.continueLabel = label;
            return this;
        }

        public AccountBuilder setPauseLabel(String label) {
            account.pauseLabel = label;
            return this;
        }

        public AccountBuilder setInstallLabel(String label) {
            account.installLabel = label;
            return this;
        }

        public AccountBuilder setStartLabel(String label) {
            account.startLabel = label;
            return this;
        }

        public AccountBuilder setDenyLabel(String label) {
            account.denyLabel = label;
            return this;
        }

        public AccountBuilder setRefer(String refer) {
            account.refer = refer;
            return this;
        }

        public AccountBuilder setScene(int scene) {
            account.scene = scene;
            return this;
        }

        public AccountBuilder setClickEventEnabled(boolean enabled) {
            account.clickEventEnabled = enabled;
            return this;
        }

        public AccountBuilder setV3EventEnabled(boolean enabled) {
            account.v3EventEnabled = enabled;
            return this;
        }

        public AccountBuilder setExtraEventEnabled(boolean enabled) {
            account.extraEventEnabled = enabled;
            return this;
        }

        public AccountBuilder setAppKey(String key) {
            return setClickTag(key);
        }

        public AccountBuilder setAppSecret(String secret) {
            return setRefer(secret);
        }

        public AccountBuilder setPremium(boolean premium) {
            return setV3EventEnabled(premium);
        }

        public Account2 build() {
            return account;
        }
    }
}
