// Stand-in for the Gism (UC / Alibaba ad tracking) SDK: the event builders whose build() result
// goes to GismSDK.onEvent.
package com.gism.sdk;

/**
 * Builders keep their setters' values, and build() wraps them in a GismEvent whose text, such as
 * "pay:true:6.0" after isPaySuccess(true) and payAmount(6), is what GismSDK.onEvent records; unset
 * values appear as false, null or 0.
 */
public class GismEventBuilder {

    /**
     * An event for GismSDK.onEvent; its text is what the stand-in records.
     */
    public static class GismEvent {
        private final String text;

        GismEvent(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static RoleEventBuilder onRoleEVent() {
        return new RoleEventBuilder();
    }

    public static UpgradeEventBuilder onUpgradeEvent() {
        return new UpgradeEventBuilder();
    }

    public static class RegisterEventBuilder {
        private boolean success;
        private String type;

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            this.type = type;
            return this;
        }

        public GismEvent build() {
            return new GismEvent("register:" + success + ":" + type);
        }
    }

    public static class PayEventBuilder {
        private boolean success;
        private float amount;

        public PayEventBuilder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            this.amount = amount;
            return this;
        }

        public GismEvent build() {
            return new GismEvent("pay:" + success + ":" + amount);
        }
    }

    public static class RoleEventBuilder {
        public GismEvent build() {
            return new GismEvent("createRole");
        }
    }

    public static class UpgradeEventBuilder {
        private int level;

        public UpgradeEventBuilder level(int level) {
            this.level = level;
            return this;
        }

        public GismEvent build() {
            return new GismEvent("upgrade:" + level);
        }
    }
}
