/*
 * Integer identifiers under twelve view names. Because the fields are static but not final, they
 * are read at run time rather than inlined and cannot serve as switch case labels.
 */
package com.synovo.lingo;

public final class R$id {
    public static int adContainer = 2131034150;
    public static int adContainer2 = 2131034151;
    public static int cancelBtn = 2131034163;
    public static int closeBtn = 2131034170;
    public static int exitBtn = 2131034175;
    public static int gdxDialogsEditTextInput = 2131034182;
    public static int gdxDialogsEnterMessage = 2131034183;
    public static int gdxDialogsEnterTitle = 2131034184;
    public static int layout_root = 2131034192;
    public static int rvHeader = 2131034205;
    public static int tapsell_nativead_cta = 2131034222;
    public static int titleTxt = 2131034234;

    private R$id() {
    }
}
