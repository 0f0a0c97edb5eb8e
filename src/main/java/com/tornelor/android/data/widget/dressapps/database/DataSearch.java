/*
 * Bundles one search entry: two strings and eleven int values, all set once by the constructor and
 * kept in public, mutable fields with no checks.
 */
package com.tornelor.android.data.widget.dressapps.database;

/**************************************************************************************
* The DataSearch container to ContentProvider
***************************************************************************************/
public class DataSearch {
	/**
	 * Both strings are stored as given, so a null argument stays null in the field.
	 */
	public String mRef;
	public String mUrl;
	public int mIcLogoResId;
	public int mIcMikeResId;
	public int mIcSearchResId;
	public int mIcDeleteResId;
	public int mBtnDefault;
	public int mBtnPress;
	public int mScreenBase;
	public int mHistoryBg;
	public int mTextFiledDefault;
	public int mTextFiledFocus;
	public int mTextFiledPress;

	/**
	 * Creating the data bundle
	 */
	public DataSearch(String ref, String url, int icLogoResId,
			int icMikeResId, int icSearchResId, int icDeleteResId,
			int btnDefault, int btnPress, int screenBase,
			int historyBg, int textFiledDefault, int textFiledFocus,
			int textFiledPress){
        // Each argument goes to the field of the same name, in declaration order; the neighbouring
        // int parameters share one type, so swapping two at a call site compiles and silently
        // mislabels the values.
        this.mRef = ref;
        this.mUrl = url;
        this.mIcLogoResId = icLogoResId;
        this.mIcMikeResId = icMikeResId;
        this.mIcSearchResId = icSearchResId;
        this.mIcDeleteResId = icDeleteResId;
        this.mBtnDefault = btnDefault;
        this.mBtnPress = btnPress;
        this.mScreenBase = screenBase;
        this.mHistoryBg = historyBg;
        this.mTextFiledDefault = textFiledDefault;
        this.mTextFiledFocus = textFiledFocus;
        this.mTextFiledPress = textFiledPress;
    }

}
