/*
 * Plain holder for one article's title, author, picture address and link address. It has one
 * getter and setter per field and no checks, so any field may be null until set.
 */
package com.renrivo.base.im;

/**
 * One article of a TXTIMG rich message.
 */
public class CustomTxtImgMessage {
    private String title;
    private String author;
    private String img;
    private String linkurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }
}
