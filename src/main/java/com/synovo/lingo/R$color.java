/*
 * Integer identifiers under two color names, held in non-final static fields.
 */
package com.synovo.lingo;

public final class R$color {
    public static int background = 2130837506;
    public static int ic_background_color = 2130837520;

    private R$color() {
    }
}
