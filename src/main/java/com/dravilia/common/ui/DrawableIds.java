/*
 * Holds int constants naming drawable resources; LoadingToast passes success, wrong, warn and wifi
 * to ImageView.setImageResource as toast icons. Fields given a value where they are declared are
 * compile-time constants that javac copies into callers, so a changed value reaches another class
 * only when that class is recompiled. The four blank finals set in the static block are read at
 * run time instead. Every value must equal the id the app's resource build gave the drawable, or
 * the wrong image is shown.
 */
package com.dravilia.common.ui;

/**
 * UI资源ID
 */
public final class DrawableIds {

	/**
	 * Entries are ordered by name, not value. main_button_invalid_tvc comes before
	 * map_position_icon although its value is larger, so position in the list tells nothing about
	 * neighbouring or free values.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
	public static final int abc_btn_borderless_material = 2130837505;
	public static final int abc_btn_check_material = 2130837506;
	public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;
	public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;
	public static final int abc_btn_default_mtrl_shape = 2130837509;
	public static final int abc_btn_radio_material = 2130837510;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
	public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;
	public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
	public static final int abc_cab_background_internal_bg = 2130837517;
	public static final int abc_cab_background_top_material = 2130837518;
	public static final int abc_cab_background_top_mtrl_alpha = 2130837519;
	public static final int abc_dialog_material_background_dark = 2130837520;
	public static final int abc_dialog_material_background_light = 2130837521;
	public static final int abc_edit_text_material = 2130837522;
	public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;
	public static final int abc_ic_clear_mtrl_alpha = 2130837524;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;
	public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;
	public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;
	public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;
	public static final int abc_ic_search_api_mtrl_alpha = 2130837533;
	public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;
	public static final int abc_item_background_holo_dark = 2130837535;
	public static final int abc_item_background_holo_light = 2130837536;
	public static final int abc_list_divider_mtrl_alpha = 2130837537;
	public static final int abc_list_focused_holo = 2130837538;
	public static final int abc_list_longpressed_holo = 2130837539;
	public static final int abc_list_pressed_holo_dark = 2130837540;
	public static final int abc_list_pressed_holo_light = 2130837541;
	public static final int abc_list_selector_background_transition_holo_dark = 2130837542;
	public static final int abc_list_selector_background_transition_holo_light = 2130837543;
	public static final int abc_list_selector_disabled_holo_dark = 2130837544;
	public static final int abc_list_selector_disabled_holo_light = 2130837545;
	public static final int abc_list_selector_holo_dark = 2130837546;
	public static final int abc_list_selector_holo_light = 2130837547;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;
	public static final int abc_popup_background_mtrl_mult = 2130837549;
	public static final int abc_ratingbar_full_material = 2130837550;
	public static final int abc_spinner_mtrl_am_alpha = 2130837551;
	public static final int abc_spinner_textfield_background_material = 2130837552;
	public static final int abc_switch_thumb_material = 2130837553;
	public static final int abc_switch_track_mtrl_alpha = 2130837554;
	public static final int abc_tab_indicator_material = 2130837555;
	public static final int abc_tab_indicator_mtrl_alpha = 2130837556;
	public static final int abc_text_cursor_mtrl_alpha = 2130837557;
	public static final int abc_textfield_activated_mtrl_alpha = 2130837558;
	public static final int abc_textfield_default_mtrl_alpha = 2130837559;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;
	public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;
	public static final int abc_textfield_search_material = 2130837562;
	public static final int bg_countdown_shape = 2130837572;
	public static final int bg_custom_toast_shape = 2130837573;
	public static final int button_main_round = 2130837587;
	public static final int button_main_round_text = 2130837588;
	public static final int button_sub_round = 2130837589;
	public static final int button_sub_round_red = 2130837590;
	public static final int button_sub_round_text = 2130837591;
	public static final int button_sub_round_yellow = 2130837592;
	public static final int ic_launcher = 2130837596;
	/**
	 * loading1 to loading12 take rising values in the text order of their names (loading1,
	 * loading10, loading11, loading12, loading2 … loading9), not in frame order. So loading2 is
	 * loading1 + 4, and no frame's id can be worked out as loading1 plus its number minus one.
	 */
	public static final int loading1 = 2130837627;
	public static final int loading10 = 2130837628;
	public static final int loading11 = 2130837629;
	public static final int loading12 = 2130837630;
	public static final int loading2 = 2130837631;
	public static final int loading3 = 2130837632;
	public static final int loading4 = 2130837633;
	public static final int loading5 = 2130837634;
	public static final int loading6 = 2130837635;
	public static final int loading7 = 2130837636;
	public static final int loading8 = 2130837637;
	public static final int loading9 = 2130837638;
	/**
	 * main_button_invalid_tvc through text_button_pressed_tvc hold consecutive values from
	 * 2130837680 to 2130837686 in name order, spread among other entries. A new entry still takes
	 * its value from the resource build, not the next number in such a run.
	 */
	public static final int main_button_invalid_tvc = 2130837680;
	public static final int main_button_normal_tvc = 2130837681;
	public static final int map_position_icon = 2130837645;
	public static final int more_icon = 2130837647;
	public static final int notification_template_icon_bg = 2130837682;
	public static final int row_pressed = 2130837656;
	public static final int row_pressed2 = 2130837657;
	public static final int sub_button_invalid_tvc = 2130837683;
	public static final int sub_button_normal_tvc = 2130837684;
	/**
	 * Declared without a value and set in the static block, so this is not a constant expression.
	 * It cannot be a switch case label, and it is read when DrawableIds is first initialized.
	 */
	public static final int success;
	public static final int text_button_normal_tvc = 2130837685;
	public static final int text_button_pressed_tvc = 2130837686;
	/**
	 * Like success, these are blank finals. Their order in LoadingToast.iconResIds (0 success, 1
	 * wrong, 2 warn, 3 wifi) is what showToast's index selects, so reordering that array changes
	 * which icon each index shows.
	 */
	public static final int warn;
	public static final int wifi;
	public static final int wrong;

	static {
		// Each blank final must be assigned exactly once in this block; a missing or second
		// assignment is a compile error.
		success = 2130837673;
		warn = 2130837675;
		wifi = 2130837676;
		wrong = 2130837677;
	}

}
