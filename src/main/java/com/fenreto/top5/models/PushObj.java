package com.fenreto.top5.models;

/**
 * A push request queued under push_notifications for the receiver. category is 0 for an action on
 * a review or photo at a business (title is then the business name) and 1 for one between users
 * (follow, compliment, thanks); type tells the action within the category.
 */
public class PushObj {
    private int category;
    private int type;
    private String senderName;
    private String receiverUid;
    private String title;

    public PushObj() {
    }

    public PushObj(int category, int type, String senderName, String receiverUid) {
        this.category = category;
        this.type = type;
        this.senderName = senderName;
        this.receiverUid = receiverUid;
    }

    public PushObj(int category, int type, String senderName, String receiverUid, String title) {
        this(category, type, senderName, receiverUid);
        this.title = title;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getReceiverUid() {
        return receiverUid;
    }

    public String getTitle() {
        return title;
    }
}
