/*
 * Integer identifiers under four layout names, reached only through static fields since
 * construction is private.
 */
package com.synovo.lingo;

public final class R$layout {
    public static int activity_ad = 2131165184;
    public static int activity_end = 2131165185;
    public static int gdxdialogs_inputtext = 2131165187;
    public static int tapsell_layout_image = 2131165200;

    private R$layout() {
    }
}
