package com.renrivo.base.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One device contact. phoneNumList, localNameList and mContactUid hold one entry per number.
 */
public class VsContactItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mContactId;
    public String mContactName;
    /** "A"…"Z", or "#" for a name that starts with anything else. */
    public String mContactFirstLetter;
    public String mContactPhotoId;
    /**
     * These lists are parallel: index i of each one describes the contact's i-th number, so they
     * must grow and shrink together.
     */
    public ArrayList<String> phoneNumList = new ArrayList<String>();
    public ArrayList<String> localNameList = new ArrayList<String>();
    public ArrayList<String> mContactUid = new ArrayList<String>();
    public ArrayList<String> mContactCliendid = new ArrayList<String>();
    public ArrayList<Boolean> ISVsPhone = new ArrayList<Boolean>();
    /**
     * False until set.
     */
    public boolean isVsUser = false;
}
