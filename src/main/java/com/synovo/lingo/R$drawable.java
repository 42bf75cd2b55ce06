/*
 * Integer identifiers under six drawable names; the private constructor leaves the class usable
 * only through its static fields.
 */
package com.synovo.lingo;

public final class R$drawable {
    public static int back1 = 2130968576;
    public static int butbtn = 2130968577;
    public static int close = 2130968578;
    public static int dialog = 2130968600;
    public static int ic_launcher = 2130968610;
    public static int play = 2130968629;

    private R$drawable() {
    }
}
