/*
 * Shared constants for the widget data code: SQLite table names with their column arrays, content
 * URI path segments with matching integer codes, intent extra keys, activity request codes, market
 * names, sizes and time spans. The activity below builds content URIs from SCHEME_CONTENT, a
 * provider base string and a MATCHER_* segment. It addresses columns by array index, such as
 * COLUMN_SETUP_CONTROL[1] or [3], so the order of names inside each array is part of the contract
 * with that code.
 */
package com.tornelor.android.data.widget.dressapps.util;

public class Constants {

	public static final boolean DEBUG_LOG = false;
	
	// --- SQLite
	public static final String TABLE_THEME_INFO = "tbl_theme_info";
	public static final String TABLE_WIDGET_INFO = "tbl_widget_data_info";
	public static final String TABLE_SEARCH_INFO = "tbl_search_data_info";
	public static final String TABLE_SETUP_CONTROL_INFO = "tbl_setup_control_info";
	/**
	 * Each setup_ table mirrors its plain counterpart but adds a provider_name column, as the
	 * COLUMN_SETUP_* arrays below show.
	 */
	public static final String TABLE_SETUP_WIDGET_INFO = "tbl_setup_widget_data_info";
	public static final String TABLE_SETUP_SEARCH_INFO = "tbl_setup_search_data_info";
	public static final String TABLE_SEARCH_HISTORY = "tbl_search_history";
	public static final String TABLE_BATCH_CONTROLLER = "tbl_batch_controller";
	public static final String TABLE_WIDGET_BATCH_DATA_INFO = "tbl_widget_batch_data_info";
	public static final String TABLE_SETUP_WIDGET_BATCH_DATA_INFO = "tbl_setup_widget_batch_data_info";
	public static final String TABLE_LIMITED_THEME_INFO = "tbl_limited_theme_info";
	public static final String TABLE_LIMITED_WIDGET_INFO = "tbl_limited_widget_data_info";
	public static final String TABLE_LIMITED_SEARCH_INFO = "tbl_limited_search_data_info";
	public static final String TABLE_LIMITED_WIDGET_BATCH_DATA_INFO = "tbl_limited_widget_batch_data_info";

	/**
	 * Every column array starts with "_id" at index 0; callers fill rows by position from index 1
	 * upward, so inserting or reordering names shifts which value lands in which column.
	 */
	public static final String[] COLUMN_THEME = { "_id", "ref_value",
			"preview_data", "title", "create_time", "version" };
	public static final String[] COLUMN_WIDGET = { "_id", "base_default",
			"base_press", "icon_press", "mike_press" };
	public static final String[] COLUMN_SEARCH = { "_id", "ref_value",
			"search_url", "ic_character", "ic_mike", "ic_search", "ic_delete",
			"ic_background", "ic_background_press", "search_background",
			"history_background", "seach_window", "seach_window_focus",
			"seach_window_press" };
	/**
	 * Index 1 is widget_id, 2 is provider_name_base and 3 is provider_name_set;
	 * AsBridgeActivity.setData selects on [3] and on [1] and writes [1], [2] and [3].
	 */
	public static final String[] COLUMN_SETUP_CONTROL = { "_id", "widget_id",
			"provider_name_base", "provider_name_set" };
	/**
	 * Same names as COLUMN_WIDGET with "provider_name" inserted at index 1, so base_default moves
	 * from index 1 to 2 and mike_press ends at 5.
	 */
	public static final String[] COLUMN_SETUP_WIDGET = { "_id",
			"provider_name", "base_default", "base_press", "icon_press",
			"mike_press" };
	/**
	 * COLUMN_SEARCH with "provider_name" inserted at index 1; the fourteen value columns then run
	 * from index 1 to 14, which is the range setSearch writes. Names must match the schema exactly
	 * as spelled here.
	 */
	public static final String[] COLUMN_SETUP_SEARCH = { "_id",
			"provider_name", "ref_value", "search_url", "ic_character",
			"ic_mike", "ic_search", "ic_delete", "ic_background",
			"ic_background_press", "search_background", "history_background",
			"seach_window", "seach_window_focus", "seach_window_press" };
	public static final String[] COLUMN_SEARCH_HISTORY = { "_id", "widget_id",
			"search_word", "date_time" };
	public static final String[] COLUMN_BATCH_CONTROLLER = { "_id",
			"batch_status", "status_update_time", "server_update_time",
			"server_register_time", "packege_name" };
	public static final String[] COLUMN_WIDGET_BATCH_DATA_INFO = { "_id",
			"tap_batch_default", "tap_batch_press", "new_batch_default",
			"new_batch_press", "tap_batch_icon_default",
			"tap_batch_icon_press", "new_batch_icon_default",
			"new_batch_icon_press" };
	public static final String[] COLUMN_SETUP_WIDGET_BATCH_DATA_INFO = { "_id",
			"provider_name", "tap_batch_default", "tap_batch_press",
			"new_batch_default", "new_batch_press", "tap_batch_icon_default",
			"tap_batch_icon_press", "new_batch_icon_default",
			"new_batch_icon_press" };
	
	/**
	 * The LIMITED arrays repeat the lists of COLUMN_THEME, COLUMN_WIDGET, COLUMN_SEARCH and
	 * COLUMN_WIDGET_BATCH_DATA_INFO as separate arrays, so editing one list leaves its twin
	 * unchanged.
	 */
	public static final String[] COLUMN_LIMITED_THEME = { "_id", "ref_value",
			"preview_data", "title", "create_time", "version" };
	public static final String[] COLUMN_LIMITED_WIDGET = { "_id", "base_default",
			"base_press", "icon_press", "mike_press" };
	public static final String[] COLUMN_LIMITED_SEARCH = { "_id", "ref_value",
			"search_url", "ic_character", "ic_mike", "ic_search", "ic_delete",
			"ic_background", "ic_background_press", "search_background",
			"history_background", "seach_window", "seach_window_focus",
			"seach_window_press" };
	public static final String[] COLUMN_LIMITED_WIDGET_BATCH_DATA_INFO = { "_id",
		"tap_batch_default", "tap_batch_press", "new_batch_default",
		"new_batch_press", "tap_batch_icon_default",
		"tap_batch_icon_press", "new_batch_icon_default",
		"new_batch_icon_press" };
	
	// --- UriMatcher
	public static final String MATCHER_THEME = "theme";
	public static final String MATCHER_WIDGET = "widget";
	public static final String MATCHER_SEARCH = "search";
	public static final String MATCHER_CONTROL = "control";
	public static final String MATCHER_SETUP_WIDGET = "setup_widget";
	public static final String MATCHER_SETUP_SEARCH = "setup_search";
	public static final String MATCHER_HISTORY = "history";
	public static final String MATCHER_BATCH_CONTROLLER = "batch_controller";
	public static final String MATCHER_WIDGET_BATCH_DATA_INFO = "widget_batch_data_info";
	public static final String MATCHER_SETUP_WIDGET_BATCH_DATA_INFO = "setup_widget_batch_data_info";
	public static final String MATCHER_LIMITED_THEME = "limited_theme";
	public static final String MATCHER_LIMITED_WIDGET = "limited_widget";
	public static final String MATCHER_LIMITED_SEARCH = "limited_search";
	public static final String MATCHER_LIMITED_WIDGET_BATCH_DATA_INFO = "limited_widget_batch_data_info";
	

	/** IDENTIFIER:Matcher */
	public static final String IDENTIFIER = ".aswidget" + "/";

	//Matcher Numbers
	public static final int MATCHER_DEFAULT_NUM = 0;
	/**
	 * Codes 1 to 14 pair with the fourteen MATCHER_* strings above in the same order (theme is 1,
	 * limited_widget_batch_data_info is 14), and 0 is left for the default; each code must stay
	 * distinct.
	 */
	public static final int MATCHER_THEME_NUM = 1;
	public static final int MATCHER_WIDGET_NUM = 2;
	public static final int MATCHER_SEARCH_NUM = 3;
	public static final int MATCHER_CONTROL_NUM = 4;
	public static final int MATCHER_SETUP_WIDGET_NUM = 5;
	public static final int MATCHER_SETUP_SEARCH_NUM = 6;
	public static final int MATCHER_HISTORY_NUM = 7;
	public static final int MATCHER_BATCH_CONTROLLER_NUM = 8;
	public static final int MATCHER_WIDGET_BATCH_DATA_INFO_NUM = 9;
	public static final int MATCHER_SETUP_WIDGET_BATCH_DATA_INFO_NUM = 10;
	public static final int MATCHER_LIMITED_THEME_NUM = 11;
	public static final int MATCHER_LIMITED_WIDGET_NUM = 12;
	public static final int MATCHER_LIMITED_SEARCH_NUM = 13;
	public static final int MATCHER_LIMITED_WIDGET_BATCH_DATA_INFO_NUM = 14;

	// --- SchemeName
	public static final String SCHEME_CONTENT = "content://";

	// --- Themewidget extras define
	public static final String EXTRA_PROVIDER_BASE = "ProviderBase";
	/**
	 * AsBridgeActivity reads SearchType from its start intent and forwards it; "icon", "icon_tap"
	 * and "icon_new" send it to the settings screen, while any other value, null included, takes
	 * the search path.
	 */
	public static final String EXTRA_SEARCH_TYPE = "SearchType";
	public static final String EXTRA_SEARCH_TYPE_MIKE = "mike";
	public static final String EXTRA_SEARCH_TYPE_ICON = "icon";
	public static final String EXTRA_SEARCH_TYPE_ICON_TAP = "icon_tap";
	public static final String EXTRA_SEARCH_TYPE_ICON_NEW = "icon_new";
	public static final String EXTRA_SEARCH_TYPE_SEARCH = "search";
	public static final String EXTRA_ORIGIN_REF = "Ref";
	/**
	 * AsBridgeActivity puts the literal "StopService" instead of this constant, so the two
	 * spellings must stay equal for readers of the extra to find it.
	 */
	public static final String EXTRA_STOP_SERVICE = "StopService";
	

	// --- Request code define
	public static final int REQUEST_CODE_SETTING = 0;
	/**
	 * Passed to startActivityForResult and matched again in AsBridgeActivity.onActivityResult, so
	 * the three values must differ from one another.
	 */
	public static final int REQUEST_CODE_SEARCH = 1;
	public static final int REQUEST_CODE_CONFIGURE = 2;

	// --- CharacterCode
	public static final String CHARACTER_CODE = "UTF-8";

	// --- ProgressDialog
	public static final String DIALOG_MSG_LOADING = "Loading...";
	public static final String DIALOG_MSG_CREATE = "Create data...";
	public static final String DIALOG_MSG_SETTING = "Setting...";

	// --- Size define
	public static final int LOADING_IMAGE_SIZE = 36;
	public static final int EMPTY_PREVIEW_WIDTH = 200;
	public static final int EMPTY_PREVIEW_HEIGHT = 100;
	public static final int PREVIEW_WIDTH = 240;
	public static final int PREVIEW_HEIGHT = 60;
	public static final int SEARCH_BASE_WIDTH = 360;
	public static final int SEARCH_BASE_HEIGHT = 60;
	public static final int SEARCH_TEXTFIELD_WIDTH = 256;
	public static final int SEARCH_TEXTFIELD_HEIGHT = 40;
	public static final int SEARCH_LOGO_WIDTH = 48;
	public static final int SEARCH_LOGO_HEIGHT = 48;
	public static final int SEARCH_HISTORY_WIDTH = 360;
	public static final int SEARCH_HISTORY_HEIGHT = 510;
	public static final int SEARCH_IC_WIDTH = 32;
	public static final int SEARCH_IC_HEIGHT = 32;
	public static final int SEARCH_IC_BK_WIDTH = 48;
	public static final int SEARCH_IC_BK_HEIGHT = 48;
	public static final int WIDGET_WIDTH = 300;
	public static final int WIDGET_HEIGHT = 80;
	public static final int WIDGET_ICON_WIDTH = 80;
	public static final int WIDGET_ICON_HEIGHT = 80;
	public static final int SEARCH_HISTORY_MAX_COUNT = 5;
	
	// --- UrlDefine
	public static final String DEFAULT_REF = "android";
	
	// --- Manifest define
	public static final String META_DATA_MARKET = "MARKET";
	
	// --- MARKET define
	public static final String MARKET_NAME_GOOGLE_PLAY = "google_play";
	/**
	 * Compared against AsUtils.getMarketName in the install listener; a name matching neither
	 * constant falls back to the same store URL as MARKET_NAME_GOOGLE_PLAY.
	 */
	public static final String MARKET_NAME_BAIDU = "baidu";

	// --- PartyTrack define
	public static final String PARTY_TRACK_APPKEY_GOOGLE_PLAY = "";
	public static final int PARTY_TRACK_APPID_GOOGLE_PLAY = 0;
	public static final String PARTY_TRACK_APPKEY_BAIDU = "";
	public static final int PARTY_TRACK_APPID_BAIDU = 0;
	
	// --- Batch status
	/** バッチ対象外　*/
	public static final int BATCH_STATUS_NONE = 0;
	/** バッチ対象 */
	public static final int BATCH_STATUS_TAP = 1;
	/** バッチ対象 ステータス変更検索窓タップ時 */
	public static final int BATCH_STATUS_NEW = 2;

	
	/** 全角文字除去（先頭） */
	public static final String TWO_BYTE_CHARACTER_TRIM = "^[\\s　]*";
	/** 全角文字除去（末尾） */
	public static final String TWO_BYTE_CHARACTER_TRIM2 = "[\\s　]*$";

	// --- HeaderType
	public static final int HEADER_TYPE_INSTRUCT = 1;
	public static final int HEADER_TYPE_RECOMEND = 2;
	

	// --- Time seconds
	public static final int ONE_DAY_SECONDS = 24 * 60 * 60;
	/**
	 * Both products are folded at compile time: 24*60*60 = 86400 and 15*60 = 900, far inside int
	 * range.
	 */
	public static final int QUARTER_HOURS_SECONDS = 15 * 60;
}
