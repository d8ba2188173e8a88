package com.renrivo.base.item;

import java.io.Serializable;

/**
 * One IM message of a friend's conversation summary.
 */
public class ImMessageItem implements Serializable {
    /**
     * Keeps the serial form's identity fixed while the class changes.
     */
    private static final long serialVersionUID = 1L;
}
