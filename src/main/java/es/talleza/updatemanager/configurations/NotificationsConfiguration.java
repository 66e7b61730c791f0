/*
 * Notification settings, mostly resource ids for icons and strings, with no setters and built only
 * through the nested Builder. The Builder starts every field at the library's own drawables and
 * strings. The constructor copies every builder field, so a builder can be changed and built again
 * without altering configurations it already produced. Besides the main update notification, it
 * carries a success title and subtitle, and a separate group for an insufficient-space notice with
 * its own action label and icon.
 */
package es.talleza.updatemanager.configurations;

import es.talleza.updatemanager.R;

public class NotificationsConfiguration {

    /**
     * The constructor always replaces this 5000 with the builder's value, whose default is also
     * 5000.
     */
    private int notificationId = 5000;
    private int iconResource;
    private int iconActionResource;
    private int titleResource;
    private int messageResource;
    /**
     * Boxed Boolean: false from the builder default, but null if useInstallAction(null) was
     * passed, which throws when unboxed.
     */
    private Boolean useInstallAction;
    private int actionLabelResource;
    private int installSuccessMessageResource;
    private int installSuccessMessageSubtitleResource;
    /**
     * These four insufficient-space fields form one group: title, subtitle, action label and
     * action icon.
     */
    private int notificationInsufficientSpaceTitleResource;
    private int notificationInsufficientSpaceSubtitleResource;
    private int notificationInsufficientSpaceActionLabelResource;
    private int notificationInsufficientSpaceActionIconResource;

    /**
     * Copies each builder field as it is at this moment; later builder changes do not reach this
     * object.
     */
    public NotificationsConfiguration(NotificationsConfiguration.Builder builder) {
        this.notificationId = builder.notificationId;
        this.iconResource = builder.iconResource;
        this.iconActionResource = builder.iconActionResource;
        this.titleResource = builder.titleResource;
        this.messageResource = builder.messageResource;
        this.useInstallAction = builder.useInstallAction;
        this.actionLabelResource = builder.actionLabelResource;
        this.installSuccessMessageResource = builder.installSuccessMessageResource;
        this.installSuccessMessageSubtitleResource = builder.installSuccessMessageSubtitleResource;
        this.notificationInsufficientSpaceTitleResource = builder.notificationInsufficientSpaceTitleResource;
        this.notificationInsufficientSpaceSubtitleResource = builder.notificationInsufficientSpaceSubtitleResource;
        this.notificationInsufficientSpaceActionLabelResource = builder.notificationInsufficientSpaceActionLabelResource;
        this.notificationInsufficientSpaceActionIconResource = builder.notificationInsufficientSpaceActionIconResource;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getTitleResource() {
        return titleResource;
    }

    public int getMessageResource() {
        return messageResource;
    }

    public int getIconActionResource() {
        return iconActionResource;
    }

    public int getActionLabelResource() {
        return actionLabelResource;
    }

    public int getInstallSuccessMessageResource() {
        return installSuccessMessageResource;
    }

    public int getInstallSuccessMessageSubtitleResource() {
        return installSuccessMessageSubtitleResource;
    }

    public int getNotificationInsufficientSpaceTitleResource() {
        return notificationInsufficientSpaceTitleResource;
    }

    public int getNotificationInsufficientSpaceSubtitleResource() {
        return notificationInsufficientSpaceSubtitleResource;
    }

    public int getNotificationInsufficientSpaceActionLabelResource() {
        return notificationInsufficientSpaceActionLabelResource;
    }

    public int getNotificationInsufficientSpaceActionIconResource() {
        return notificationInsufficientSpaceActionIconResource;
    }

    public Boolean getUseInstallAction() {
        return useInstallAction;
    }

    /**
     * Fluent builder: each with method stores one value and returns this, so calls chain. For
     * example, new Builder().withNotificationId(7).build() gives id 7 with every other setting at
     * its default.
     */
    public static final class Builder {
        /**
         * Stays false unless useInstallAction is called.
         */
        private Boolean useInstallAction = false;
        private int notificationId = 5000;
        /**
         * Defaults point at the library's bundled drawables and strings, so a caller overrides
         * only the ones it needs.
         */
        private int iconResource = R.drawable.update_manager_ic_stat_android;
        private int iconActionResource = R.drawable.ic_stat_update_manager_install;
        private int titleResource = R.string.UpdateManagerNotificationTitle;
        private int messageResource = R.string.UpdateManagerNotificationMessage;
        private int actionLabelResource = R.string.UpdateManagerNotificationActionLabel;
        private int installSuccessMessageResource = R.string.UpdateManagerNotificationSuccess;
        private int installSuccessMessageSubtitleResource = R.string.UpdateManagerNotificationSuccessSubtitle;
        private int notificationInsufficientSpaceTitleResource = R.string.UpdateManagerNotificationInsufficientSpaceTitle;
        private int notificationInsufficientSpaceSubtitleResource = R.string.UpdateManagerNotificationInsufficientSpaceSubtitle;
        private int notificationInsufficientSpaceActionLabelResource = R.string.UpdateManagerNotificationInsufficientSpaceActionLabel;
        private int notificationInsufficientSpaceActionIconResource = R.drawable.update_manager_ic_action_settings;

        public Builder() {
        }

        public Builder withNotificationInsufficientSpaceActionIconResource(int val) {
            notificationInsufficientSpaceActionIconResource = val;
            return this;
        }

        public Builder withNotificationInsufficientSpaceTitleResource(int val) {
            notificationInsufficientSpaceTitleResource = val;
            return this;
        }

        public Builder withNotificationInsufficientSpaceSubtitleResource(int val) {
            notificationInsufficientSpaceSubtitleResource = val;
            return this;
        }

        public Builder withNotificationInsufficientSpaceActionLabelResource(int val) {
            notificationInsufficientSpaceActionLabelResource = val;
            return this;
        }

        public Builder withInstallSuccessMessageResource(int val) {
            installSuccessMessageResource = val;
            return this;
        }

        public Builder withInstallSuccessMessageSubtitleResource(int val) {
            installSuccessMessageSubtitleResource = val;
            return this;
        }

        /**
         * Takes a boxed Boolean and stores it as given, null included.
         */
        public Builder useInstallAction(Boolean val) {
            useInstallAction = val;
            return this;
        }

        public Builder withNotificationId(int val) {
            notificationId = val;
            return this;
        }

        public Builder withIconResource(int val) {
            iconResource = val;
            return this;
        }

        public Builder withIconActionResource(int val) {
            iconActionResource = val;
            return this;
        }

        public Builder withActionLabelResource(int val) {
            actionLabelResource = val;
            return this;
        }

        public Builder withTitleResource(int val) {
            titleResource = val;
            return this;
        }

        public Builder withMessageResource(int val) {
            messageResource = val;
            return this;
        }

        /**
         * Can be called more than once; each call makes a separate configuration from the current
         * values.
         */
        public NotificationsConfiguration build() {
            return new NotificationsConfiguration(this);
        }
    }
}
