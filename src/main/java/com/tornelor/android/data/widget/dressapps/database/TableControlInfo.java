/*
 * Pairs a widget id with two provider name strings, stored unchanged in public fields by the
 * constructor.
 */
package com.tornelor.android.data.widget.dressapps.database;

/**************************************************************************************
* The TableControlInfo container to DB Tabble
***************************************************************************************/
public class TableControlInfo {
	/** ウィジェットID */
	public int mWidgetId;
	/** 状態 */
	public String mProviderNameBase;
	public String mProviderNameSet;

	/**
	 * Creating the control Tabble
	 */
	public TableControlInfo(int widgetId, String providerNameBase,
			String providerNameset) {
		super();
		// providerNameset lands in mProviderNameSet; neither string is checked, so null passes
		// through.
		this.mWidgetId = widgetId;
		this.mProviderNameBase = providerNameBase;
		this.mProviderNameSet = providerNameset;
	}

}
