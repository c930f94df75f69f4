/*
 * Copies each layout id from the app's generated R.id class into a constant of this package's own
 * class. Screens, the widget provider and the tests then look views up through ViewIds by the same
 * names. A view added to a layout needs a matching line here before code can reach it by this
 * name.
 */
package com.taldezo.app;

import com.appsbybrent.trackyourfast.R;

/** View ids used across the app: the R.id values. */
public final class ViewIds {
    public static final int btn_add_weight_date = R.id.btn_add_weight_date;
    public static final int btn_already_purchased = R.id.btn_already_purchased;
    /**
     * Opens the custom-goal dialog. Its edit_pick_goal field starts at the current custom hours,
     * 18 before any pick, and an empty or zero entry is refused.
     */
    public static final int btn_edit_custom_goal = R.id.btn_edit_custom_goal;
    /**
     * Like tapping text_fasting_start_time, opens a date picker and then a time picker that set a
     * new fast start; btn_reset_start_time puts the start back to the present moment.
     */
    public static final int btn_edit_start_time = R.id.btn_edit_start_time;
    public static final int btn_history_item_delete = R.id.btn_history_item_delete;
    public static final int btn_history_item_edit = R.id.btn_history_item_edit;
    public static final int btn_lockable_unlock = R.id.btn_lockable_unlock;
    public static final int btn_remove_ads = R.id.btn_remove_ads;
    public static final int btn_reset_start_time = R.id.btn_reset_start_time;
    /**
     * Starts a fast at once. While a fast runs, it asks before stopping and saving it, and
     * text_toggle_fasting reads start_fasting or stop_fasting to match.
     */
    public static final int btn_toggle_fasting = R.id.btn_toggle_fasting;
    public static final int btn_weight_goal_edit = R.id.btn_weight_goal_edit;
    public static final int btn_weight_item_delete = R.id.btn_weight_item_delete;
    public static final int chart_stats_item = R.id.chart_stats_item;
    /**
     * Checking it selects segment_16 and shows container_goal_progress; clearing it during a fast
     * hides that container and cancels the goal alarm.
     */
    public static final int checkbox_set_goal = R.id.checkbox_set_goal;
    public static final int container_fasting_in_progress = R.id.container_fasting_in_progress;
    public static final int container_goal_progress = R.id.container_goal_progress;
    public static final int container_ready_to_fast = R.id.container_ready_to_fast;
    public static final int container_time_fasted_days = R.id.container_time_fasted_days;
    public static final int container_weight_goal_content = R.id.container_weight_goal_content;
    /**
     * Its label is the goal progress as a one-decimal percent: 12.5% two hours into a 16-hour
     * goal, and 0.0% with no goal.
     */
    public static final int donut_goal_percent_complete = R.id.donut_goal_percent_complete;
    public static final int donut_weight_goal = R.id.donut_weight_goal;
    public static final int edit_add_weight = R.id.edit_add_weight;
    public static final int edit_pick_goal = R.id.edit_pick_goal;
    public static final int edit_update_goal_target = R.id.edit_update_goal_target;
    public static final int fab_stats_add = R.id.fab_stats_add;
    public static final int img_toggle_fasting = R.id.img_toggle_fasting;
    public static final int lock_stats = R.id.lock_stats;
    public static final int pager_stats_tabs = R.id.pager_stats_tabs;
    public static final int progress_lockable1 = R.id.progress_lockable1;
    public static final int progress_lockable2 = R.id.progress_lockable2;
    public static final int root_activity_main_pro = R.id.root_activity_main_pro;
    public static final int rv_fasting_history = R.id.rv_fasting_history;
    public static final int rv_weight_stats = R.id.rv_weight_stats;
    public static final int segment_16 = R.id.segment_16;
    public static final int segment_20 = R.id.segment_20;
    public static final int segment_24 = R.id.segment_24;
    /**
     * Once a custom goal is picked, its label carries the hours, as in Custom (30).
     */
    public static final int segment_custom = R.id.segment_custom;
    public static final int segment_kg = R.id.segment_kg;
    public static final int segment_lbs = R.id.segment_lbs;
    public static final int segment_stone = R.id.segment_stone;
    public static final int segments_goal = R.id.segments_goal;
    public static final int tablayout_stats_tabs = R.id.tablayout_stats_tabs;
    public static final int text_add_weight_title = R.id.text_add_weight_title;
    public static final int text_date_header = R.id.text_date_header;
    public static final int text_days = R.id.text_days;
    public static final int text_edit_dialog_title = R.id.text_edit_dialog_title;
    /**
     * The start plus the chosen goal hours, formatted like the start time; a 20-hour goal from
     * 08:00 ends at 04:00 the next day.
     */
    public static final int text_fasting_end_time = R.id.text_fasting_end_time;
    public static final int text_fasting_item_end_date = R.id.text_fasting_item_end_date;
    public static final int text_fasting_item_start_date = R.id.text_fasting_item_start_date;
    public static final int text_fasting_start_time = R.id.text_fasting_start_time;
    public static final int text_history_item_from = R.id.text_history_item_from;
    public static final int text_history_item_time_fasted = R.id.text_history_item_time_fasted;
    public static final int text_history_item_to = R.id.text_history_item_to;
    /**
     * Whole hours fasted with two digits, as in 02 two hours in and 00 right after a start.
     */
    public static final int text_hours = R.id.text_hours;
    public static final int text_mins = R.id.text_mins;
    public static final int text_stats_item_avg_fast_time = R.id.text_stats_item_avg_fast_time;
    public static final int text_stats_item_first_fast_date = R.id.text_stats_item_first_fast_date;
    public static final int text_stats_item_total_fasts = R.id.text_stats_item_total_fasts;
    public static final int text_stats_item_total_hours_fasted = R.id.text_stats_item_total_hours_fasted;
    /**
     * Hours and minutes left until the goal, as in 14 hours 0 mins two hours into a 16-hour goal.
     */
    public static final int text_time_until_goal = R.id.text_time_until_goal;
    public static final int text_toggle_fasting = R.id.text_toggle_fasting;
    public static final int text_update_goal_title = R.id.text_update_goal_title;
    public static final int text_weight_goal_current = R.id.text_weight_goal_current;
    public static final int text_weight_goal_lost = R.id.text_weight_goal_lost;
    public static final int text_weight_goal_remaining = R.id.text_weight_goal_remaining;
    public static final int text_weight_goal_start = R.id.text_weight_goal_start;
    public static final int text_weight_goal_target = R.id.text_weight_goal_target;
    public static final int text_weight_item_unit = R.id.text_weight_item_unit;
    public static final int text_weight_item_weight = R.id.text_weight_item_weight;
    // The home-screen widget's text (layout widget_fasting_monitor).
    public static final int text_widget_fasting = R.id.text_widget_fasting;
    public static final int view_no_fasts = R.id.view_no_fasts;

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private ViewIds() {
    }
}
