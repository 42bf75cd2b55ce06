/*
 * Integer identifiers under text entry names, one static int per name, grouped by topic:
 * achievements, digits, difficulty modes, error messages, leaderboards and sign-in messages. The
 * values rise strictly in declaration order. The class cannot be instantiated, and its fields are
 * not final, so each read happens at run time.
 */
package com.synovo.lingo;

public final class R$string {
    /**
     * Four achievement names have a paired toast_text entry; achievement_bored and
     * achievement_really_bored have none.
     */
    public static int achievement = 2131230720;
    public static int achievement_arrogant = 2131230721;
    public static int achievement_arrogant_toast_text = 2131230722;
    public static int achievement_bored = 2131230723;
    public static int achievement_humble = 2131230724;
    public static int achievement_humble_toast_text = 2131230725;
    public static int achievement_leet = 2131230726;
    public static int achievement_leet_toast_text = 2131230727;
    public static int achievement_prime = 2131230728;
    public static int achievement_prime_toast_text = 2131230729;
    public static int achievement_really_bored = 2131230730;
    public static int achievements_exception = 2131230731;
    public static int app_id = 2131230733;
    public static int app_name = 2131230734;
    public static int choose_difficulty = 2131230742;
    public static int clear = 2131230743;
    /**
     * digit0 through digit9 hold ten consecutive values in digit order.
     */
    public static int digit0 = 2131230762;
    public static int digit1 = 2131230763;
    public static int digit2 = 2131230764;
    public static int digit3 = 2131230765;
    public static int digit4 = 2131230766;
    public static int digit5 = 2131230767;
    public static int digit6 = 2131230768;
    public static int digit7 = 2131230769;
    public static int digit8 = 2131230770;
    public static int digit9 = 2131230771;
    /**
     * easy and hard each have a matching mode_explanation entry.
     */
    public static int easy = 2131230772;
    public static int easy_mode_explanation = 2131230773;
    /**
     * Four error entries combine opening or closing with filename or metadata.
     */
    public static int error_closing_filename = 2131230774;
    public static int error_closing_metadata = 2131230775;
    public static int error_opening_filename = 2131230776;
    public static int error_opening_metadata = 2131230777;
    public static int event_number_chosen = 2131230778;
    public static int event_start = 2131230779;
    public static int hard = 2131230780;
    public static int hard_mode_explanation = 2131230781;
    public static int initial_input = 2131230782;
    /**
     * The three leaderboard entries are main, month and week.
     */
    public static int leaderboard_main = 2131230783;
    public static int leaderboard_month = 2131230784;
    public static int leaderboard_week = 2131230785;
    public static int leaderboards_exception = 2131230786;
    public static int ok = 2131230787;
    public static int players_exception = 2131230788;
    public static int see_your_progress = 2131230789;
    public static int show_achievements = 2131230790;
    public static int show_leaderboards = 2131230791;
    public static int show_snapshots_error = 2131230792;
    /**
     * The sign-in entries are spread across the alphabetical order rather than grouped together.
     */
    public static int sign_in_to_upload_this_score = 2131230793;
    public static int sign_in_why = 2131230794;
    public static int sign_out = 2131230795;
    public static int signed_out_greeting = 2131230796;
    public static int signin_other_error = 2131230797;
    public static int status_exception_error = 2131230799;
    public static int title_activity_main = 2131230800;
    public static int what_score_do_you_deserve = 2131230801;
    public static int write_snapshot_error = 2131230802;
    public static int you_are_signed_in = 2131230803;
    public static int you_win = 2131230804;
    public static int your_progress_will_be_uploaded = 2131230805;

    private R$string() {
    }
}
