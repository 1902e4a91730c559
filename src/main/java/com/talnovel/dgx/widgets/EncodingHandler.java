/*
 * Declares one private constant: opaque black in ARGB form.
 */
package com.talnovel.dgx.widgets;

public final class EncodingHandler {

    private static final int BLACK = 0xFF000000;
}
