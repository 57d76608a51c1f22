// Stand-in for the player library com.lzx.musiclibrary (not served by any registry): settings of
// the notification MusicManager shows while a song plays.
package com.lzx.musiclibrary.notification;

public class NotificationCreater {
    private final String targetClass;
    private final boolean createSystemNotification;
    private final boolean notificationCanClearBySystemBtn;
    private final boolean systemNotificationShowTime;
    private final int pendingIntentMode;

    private NotificationCreater(Builder builder) {
        targetClass = builder.targetClass;
        createSystemNotification = builder.createSystemNotification;
        notificationCanClearBySystemBtn = builder.notificationCanClearBySystemBtn;
        systemNotificationShowTime = builder.systemNotificationShowTime;
        pendingIntentMode = builder.pendingIntentMode;
    }

    /** Class name of the activity a tap on the notification opens. */
    public String getTargetClass() {
        return targetClass;
    }

    public boolean isCreateSystemNotification() {
        return createSystemNotification;
    }

    public boolean isNotificationCanClearBySystemBtn() {
        return notificationCanClearBySystemBtn;
    }

    public boolean isSystemNotificationShowTime() {
        return systemNotificationShowTime;
    }

    /** Flags for the notification's PendingIntent. */
    public int getPendingIntentMode() {
        return pendingIntentMode;
    }

    public static class Builder {
        private String targetClass;
        private boolean createSystemNotification;
        private boolean notificationCanClearBySystemBtn;
        private boolean systemNotificationShowTime;
        private int pendingIntentMode;

        public Builder setTargetClass(String targetClass) {
            this.targetClass = targetClass;
            return this;
        }

        public Builder setCreateSystemNotification(boolean createSystemNotification) {
            this.createSystemNotification = createSystemNotification;
            return this;
        }

        public Builder setNotificationCanClearBySystemBtn(boolean notificationCanClearBySystemBtn) {
            this.notificationCanClearBySystemBtn = notificationCanClearBySystemBtn;
            return this;
        }

        public Builder setSystemNotificationShowTime(boolean systemNotificationShowTime) {
            this.systemNotificationShowTime = systemNotificationShowTime;
            return this;
        }

        public Builder setPendingIntentMode(int pendingIntentMode) {
            this.pendingIntentMode = pendingIntentMode;
            return this;
        }

        public NotificationCreater build() {
            return new NotificationCreater(this);
        }
    }
}
