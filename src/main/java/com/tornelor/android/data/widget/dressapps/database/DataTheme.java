/*
 * Holds one theme entry: a ref string, a title and two int values, copied as given from the
 * constructor into public fields.
 */
package com.tornelor.android.data.widget.dressapps.database;

/**************************************************************************************
* The DataTheme container to ContentProvider
***************************************************************************************/
public class DataTheme {
	public String mRef;
    public int mPreviewResId;
    public String mTitle;
    public int mDataId;

    /**
	 * Creating the theme data
	 */
    public DataTheme(String ref, int previewResId, String title, int dataId){
        // No argument is checked, so null strings are stored as null.
        this.mRef = ref;
        this.mPreviewResId = previewResId;
        this.mTitle = title;
        this.mDataId = dataId;
    }

}
