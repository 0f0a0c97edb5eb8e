package com.tornelor.android.data.widget.dressapps.database;

/**************************************************************************************
* The TableSearchDataInfo container to DB Tabble
***************************************************************************************/
public class TableSearchDataInfo {
	/** Provider name */
	public String mProviderName;
	/** ref */
	public String mRef;
	/** 検索画面 （ＵＲＬ）*/
	public String mSearchUrl;
	/** 検索ウィジェット */
	/** ロゴ　（ＢＬＯＢ） */
	public byte[] mIcCharacter;
	/**  マイク使用 （ＢＬＯＢ） */
	public byte[] mIcMike;
	/**  検索使用 （ＢＬＯＢ） */
	public byte[] mIcSearch;
	/**  削除使用 （ＢＬＯＢ） */
	public byte[] mIcDelete;
	/**  背景 （ＢＬＯＢ） */
	public byte[] mIcBackground;
	/**  背景押下 （ＢＬＯＢ） */
	public byte[] mIcBackgroundPress;
	/**  検索ウィンドウ背景　（ＢＬＯＢ） */
	public byte[] mSeachBg;
	/**  Android履歴背景　（ＢＬＯＢ） */
	public byte[] mHistoryBg;
	/**  背景１　（ＢＬＯＢ） */
	public byte[] mSearchWindow;
	/**  背景２　（ＢＬＯＢ） */
	public byte[] mSearchWindowFocus;
	/**  背景３　（ＢＬＯＢ） */
	public byte[] mSearchWindowPress;
	/**
	 * Creating the search Tabble
	 */
	public TableSearchDataInfo(String providerName, String ref, String searchUrl,
			byte[] icCharacter, byte[] icMike, byte[] icSearch,
			byte[] icDelete, byte[] icBackground, byte[] icBackgroundPress,
			byte[] seachBg, byte[] historyBg, byte[] searchWindow,
			byte[] searchWindowFocus, byte[] searchWindowPress) {
		// Arrays are stored by reference without copying, so the caller must not reuse them for
		// other images. Parameter order follows the fields. The eleven byte[] parameters share one
		// type, so a swapped image compiles and only shows up as a wrong picture.
		super();
		mProviderName = providerName;
		mRef = ref;
		mSearchUrl = searchUrl;
		mIcCharacter = icCharacter;
		mIcMike = icMike;
		mIcSearch = icSearch;
		mIcDelete = icDelete;
		mIcBackground = icBackground;
		mIcBackgroundPress = icBackgroundPress;
		mSeachBg = seachBg;
		mHistoryBg = historyBg;
		mSearchWindow = searchWindow;
		mSearchWindowFocus = searchWindowFocus;
		mSearchWindowPress = searchWindowPress;
	}

}
