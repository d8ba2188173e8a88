/*
 * Holds one piece of text and a flag for whether it is shown highlighted.
 */
package com.renrivo.base.item;

public class FilterColorItem {
    public String content;
    public boolean hightlight;

    public FilterColorItem() {


    }

    public FilterColorItem(String content, boolean hightlight) {

        this.content = content;
        this.hightlight = hightlight;
    }


}
