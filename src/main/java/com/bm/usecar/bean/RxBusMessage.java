package com.bm.usecar.bean;

/**
 * Message sent over RxBus: who sent it, whom it is for, and what it carries.
 */
public class RxBusMessage {
    private String from;
    private String to;
    private Object content;

    public RxBusMessage(String from, String to, Object content) {
        this.from = from;
        this.to = to;
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Object getContent() {
        return content;
    }
}
