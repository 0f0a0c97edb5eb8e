/*
 * Holds a provider name and four byte arrays; AsUtils.convertCursorToWidgetDataInfo fills them
 * from the base_default, base_press, icon_press and mike_press columns of the cursor's first row.
 */
package com.tornelor.android.data.widget.dressapps.database;

/**************************************************************************************
* The TableWidgetDataInfo container to DB Tabble
***************************************************************************************/
public class TableWidgetDataInfo {
	/*Provider base name*/
	public String mProviderName;
	/** 起動可否*/
	public byte[] mBaseDefalut;
	public byte[] mBasePress;
	/** ショートカットアイコン */
	public byte[] mIconPress;
	public byte[] mMikePress;

	/**
	 * Creating the widget Tabble
	 */
	public TableWidgetDataInfo(String providerName, byte[] baseDefalut,
			byte[] basePress, byte[] iconPress, byte[] mikePress) {
		super();
		mProviderName = providerName;
		// mBaseDefalut takes the base_default blob; the arrays are kept by reference, not copied.
		mBaseDefalut = baseDefalut;
		mBasePress = basePress;
		mIconPress = iconPress;
		mMikePress = mikePress;
	}


}
