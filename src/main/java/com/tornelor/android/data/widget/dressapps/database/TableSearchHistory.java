package com.tornelor.android.data.widget.dressapps.database;

/**************************************************************************************
* The TableSearchHistory container to DB Tabble
***************************************************************************************/
public class TableSearchHistory {
	/**	Row Id	*/
	public int mRowId;
	/**	Search word history	*/
	public String mWord;
	/**	Update time	*/
	public int mDateTime;
	/**
	 * Creating the seach history Tabble
	 */
	public TableSearchHistory(int rowId, String word, int dateTime) {
		// Stores row id, word and time as given, without checks. The word may be null.
		super();
		mRowId = rowId;
		mWord = word;
		mDateTime = dateTime;
	}

}
