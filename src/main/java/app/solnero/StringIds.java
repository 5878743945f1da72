/*
 * Declares fixed int constants in two groups. The first group is set at declaration, so each is a
 * compile-time constant that the compiler copies into referring classes and that can serve as a
 * switch case label. The dialog_rating group is declared blank and assigned once in a static
 * initializer, so those values are fixed only when the class initializes and are read from this
 * class at run time.
 */
package app.solnero;

public final class StringIds {
     /**
      * Changing a value here is seen by other classes only after they are recompiled, since
      * constant values are inlined where they are used.
      */
     public static final int abc_action_bar_home_description = 0x7f0e0000;
     public static final int abc_action_bar_up_description = 0x7f0e0001;
     public static final int abc_action_menu_overflow_description = 0x7f0e0002;
     public static final int abc_action_mode_done = 0x7f0e0003;
     public static final int abc_activity_chooser_view_see_all = 0x7f0e0004;
     public static final int abc_activitychooserview_choose_application = 0x7f0e0005;
     public static final int abc_capital_off = 0x7f0e0006;
     public static final int abc_capital_on = 0x7f0e0007;
     public static final int abc_font_family_body_1_material = 0x7f0e0008;
     public static final int abc_font_family_body_2_material = 0x7f0e0009;
     public static final int abc_font_family_button_material = 0x7f0e000a;
     public static final int abc_font_family_caption_material = 0x7f0e000b;
     public static final int abc_font_family_display_1_material = 0x7f0e000c;
     public static final int abc_font_family_display_2_material = 0x7f0e000d;
     public static final int abc_font_family_display_3_material = 0x7f0e000e;
     public static final int abc_font_family_display_4_material = 0x7f0e000f;
     public static final int abc_font_family_headline_material = 0x7f0e0010;
     public static final int abc_font_family_menu_material = 0x7f0e0011;
     public static final int abc_font_family_subhead_material = 0x7f0e0012;
     public static final int abc_font_family_title_material = 0x7f0e0013;
     public static final int abc_search_hint = 0x7f0e001e;
     public static final int abc_searchview_description_clear = 0x7f0e001f;
     public static final int abc_searchview_description_query = 0x7f0e0020;
     public static final int abc_searchview_description_search = 0x7f0e0021;
     public static final int abc_searchview_description_submit = 0x7f0e0022;
     public static final int abc_searchview_description_voice = 0x7f0e0023;
     public static final int abc_shareactionprovider_share_with = 0x7f0e0024;
     public static final int abc_shareactionprovider_share_with_application = 0x7f0e0025;
     public static final int abc_toolbar_collapse_description = 0x7f0e0026;
     public static final int search_menu_title = 0x7f0e00e6;
     public static final int status_bar_notification_info_overflow = 0x7f0e00f4;

     /**
      * Blank finals must each be assigned exactly once in the static block below, or the class
      * fails to compile.
      */
     public static final int dialog_rating_message;
     public static final int dialog_rating_negative;
     public static final int dialog_rating_neutral;
     public static final int dialog_rating_positive;
     public static final int dialog_rating_title;

     static {
          // Being assigned here rather than at declaration, these fields are not constant
          // expressions, so they cannot be used as switch case labels.
          dialog_rating_message = 0x7f0e006a;
          dialog_rating_negative = 0x7f0e006b;
          dialog_rating_neutral = 0x7f0e006c;
          dialog_rating_positive = 0x7f0e006d;
          dialog_rating_title = 0x7f0e006e;
     }
}
