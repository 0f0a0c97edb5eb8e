/*
 * Carries four int values, named as widget resource ids, set once by the constructor and kept in
 * public fields that callers may change later.
 */
package com.tornelor.android.data.widget.dressapps.database;

/**************************************************************************************
* The DataWidget container to ContentProvider
***************************************************************************************/
public class DataWidget {
	public int mDefaultResId;
    public int mBasePressResId;
    public int mIconPressResId;
    public int mMikePressResId;
    /**
	 * Creating the widget data
	 */
    public DataWidget(int defaultResId, int basePressResId, int iconPressResId, int mikePressResId) {
        // Arguments map by position; all four are int, so a swapped pair compiles unnoticed.
        this.mDefaultResId = defaultResId;
        this.mBasePressResId = basePressResId;
        this.mIconPressResId = iconPressResId;
        this.mMikePressResId = mikePressResId;
    }
}
