/*
 * Holds int constants naming layout resources, one public static final field each, in the same
 * shape as the drawable table. The values share the high half 0x7f0c, rise with alphabetical name
 * order and are all distinct. As compile-time constants they are inlined into referencing classes,
 * so a changed value only reaches callers after they are recompiled.
 */
package app.resource.ids;

/**
 * Resource ids for layout resources
 */
public final class LayoutIds {

  public final static int abc_action_bar_title_item = 0x7f0c0000;

  public final static int abc_action_bar_up_container = 0x7f0c0001;

  public final static int abc_action_menu_item_layout = 0x7f0c0002;

  public final static int abc_action_menu_layout = 0x7f0c0003;

  public final static int abc_action_mode_bar = 0x7f0c0004;

  public final static int abc_action_mode_close_item_material = 0x7f0c0005;

  public final static int abc_activity_chooser_view = 0x7f0c0006;

  public final static int abc_activity_chooser_view_list_item = 0x7f0c0007;

  public final static int abc_alert_dialog_button_bar_material = 0x7f0c0008;

  public final static int abc_alert_dialog_material = 0x7f0c0009;

  public final static int abc_alert_dialog_title_material = 0x7f0c000a;

  public final static int abc_cascading_menu_item_layout = 0x7f0c000b;

  public final static int abc_dialog_title_material = 0x7f0c000c;

  public final static int abc_expanded_menu_layout = 0x7f0c000d;

  public final static int abc_list_menu_item_checkbox = 0x7f0c000e;

  public final static int abc_list_menu_item_icon = 0x7f0c000f;

  public final static int abc_list_menu_item_layout = 0x7f0c0010;

  public final static int abc_list_menu_item_radio = 0x7f0c0011;

  public final static int abc_popup_menu_header_item_layout = 0x7f0c0012;

  public final static int abc_popup_menu_item_layout = 0x7f0c0013;

  public final static int abc_screen_content_include = 0x7f0c0014;

  public final static int abc_screen_simple = 0x7f0c0015;

  public final static int abc_screen_simple_overlay_action_mode = 0x7f0c0016;

  public final static int abc_screen_toolbar = 0x7f0c0017;

  public final static int abc_search_dropdown_item_icons_2line = 0x7f0c0018;

  public final static int abc_search_view = 0x7f0c0019;

  public final static int abc_select_dialog_material = 0x7f0c001a;

  /**
   * abc_tooltip closes an unbroken run of 28 values starting at 0x7f0c0000.
   */
  public final static int abc_tooltip = 0x7f0c001b;

  /**
   * custom_dialog jumps twelve places to 0x7f0c0027, and the next field jumps a further 74 to
   * 0x7f0c0071, so neighbouring fields are not neighbouring values.
   */
  public final static int custom_dialog = 0x7f0c0027;

  public final static int notification_action = 0x7f0c0071;

  public final static int notification_action_tombstone = 0x7f0c0072;

  /**
   * Another gap of three, from 0x7f0c0072 to 0x7f0c0075, splits the notification fields into two
   * runs.
   */
  public final static int notification_template_custom_big = 0x7f0c0075;

  public final static int notification_template_icon_group = 0x7f0c0076;

  public final static int notification_template_part_chronometer = 0x7f0c0077;

  public final static int notification_template_part_time = 0x7f0c0078;

  /**
   * After a 17-value gap from 0x7f0c0078, the last four fields run consecutively from 0x7f0c0089
   * to 0x7f0c008c, for 39 fields in all.
   */
  public final static int select_dialog_item_material = 0x7f0c0089;

  public final static int select_dialog_multichoice_material = 0x7f0c008a;

  public final static int select_dialog_singlechoice_material = 0x7f0c008b;

  public final static int support_simple_spinner_dropdown_item = 0x7f0c008c;

}
