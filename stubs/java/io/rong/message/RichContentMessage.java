package io.rong.message;

import io.rong.imlib.RongIMClient;

/** Stand-in for the IM SDK's rich content message (the SDK can't be had). */
public class RichContentMessage extends RongIMClient.MessageContent {
    private final String title;
    private final String content;
    /**
     * Stored but has no getter here, whereas the SDK's rich content message exposes its image
     * address.
     */
    private final String imgUrl;
    private String extra;

    public RichContentMessage(String title, String content, String imgUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    @Override
    public String getObjectName() {
        return "RC:ImgTextMsg";
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return title;
    }
}
