/*
 * Holds one row of the notification table as NotificationService.getScrollData reads it; the
 * fields are set only in the constructor and only read after that.
 */
package com.lanvomex.datastore;

/**
 * One stored push message.
 */
public class XGNotification {
    private int id;
    private String title;
    private String content;
    /**
     * Kept as the stored text, not parsed.
     */
    private String update_time;

    public XGNotification(int id, String title, String content, String update_time) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.update_time = update_time;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
