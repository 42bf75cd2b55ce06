/*
 * Integer identifiers under two theme style names, held in mutable static fields.
 */
package com.synovo.lingo;

public final class R$style {
    public static int GdxTheme = 2131296256;
    public static int Theme_Transparent = 2131296262;

    private R$style() {
    }
}
