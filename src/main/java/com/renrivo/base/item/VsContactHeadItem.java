/*
 * Mutable holder for one contact-picker row: ids, name, number, flags, head picture path, group
 * letter and the matched search text. Every private field has a plain getter and setter with no
 * checks. input is public and has neither.
 */
package com.renrivo.base.item;

/**
 * One row of the contact picker: a number of a contact.
 */
public class VsContactHeadItem {
    private String id;
    private String uid;
    private String name;
    private String number;
    private String local;
    private boolean selected;
    private boolean showHead;
    private String headPath;
    private boolean members;
    /** The contact's letter, "A"…"Z" or "#". */
    private String firstLetter;
    /** Whether this row is the first of its letter's group. */
    private boolean isFirstLetter;
    /** The search text this row matched. */
    public String input;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowHead() {
        return showHead;
    }

    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public boolean isMembers() {
        return members;
    }

    public void setMembers(boolean members) {
        this.members = members;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isFirstLetter() {
        return isFirstLetter;
    }

    /**
     * This shares the name setFirstLetter with the String setter, and the argument type picks the
     * overload. setFirstLetter(true) sets the group-start flag, while setFirstLetter("A") sets the
     * letter.
     */
    public void setFirstLetter(boolean isFirstLetter) {
        this.isFirstLetter = isFirstLetter;
    }
}
