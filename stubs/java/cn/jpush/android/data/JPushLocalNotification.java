// Stand-in for JPush's cn.jpush.android.data.JPushLocalNotification (the JPush SDK is not served):
// the data of one local notification.
package cn.jpush.android.data;

import java.util.Date;

public class JPushLocalNotification {
    private long builderId;
    private long notificationId;
    private String title;
    private String content;
    private Date broadcastTime = new Date();

    public void setBuilderId(long builderId) { this.builderId = builderId; }
    public long getBuilderId() { return builderId; }
    public void setNotificationId(long notificationId) { this.notificationId = notificationId; }
    public long getNotificationId() { return notificationId; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setContent(String content) { this.content = content; }
    public String getContent() { return content; }
    public void setBroadcastTime(Date broadcastTime) { this.broadcastTime = broadcastTime; }
    public long getBroadcastTime() { return broadcastTime.getTime(); }
}
