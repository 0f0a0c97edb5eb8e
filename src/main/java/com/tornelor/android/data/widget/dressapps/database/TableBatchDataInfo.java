/*
 * Holds a provider name and eight byte arrays from one batch row;
 * AsUtils.convertCursorToBatchDataInfo builds it from the cursor's first row and leaves an array
 * null when its column is SQL NULL.
 */
package com.tornelor.android.data.widget.dressapps.database;

/**************************************************************************************
* The TableBatchDataInfo container to DB Tabble
***************************************************************************************/
public class TableBatchDataInfo {
	/*Provider base name*/
	public String mProviderName;
	/** 起動可否*/
	public byte[] mTapBatch;
	public byte[] mTapBatchPress;
	public byte[] mNewBatch;
	public byte[] mNewBatchPress;
	/** ショートカットアイコン */
	public byte[] mTapIconBatch;
	public byte[] mTapIconBatchPress;
	public byte[] mNewIconBatch;
	public byte[] mNewIconBatchPress;

	/**
	 * Creating the batch Tabble
	 */
	public TableBatchDataInfo(String providerName, byte[] tapBatch,
			byte[] tapBatchPress, byte[] newBatch, byte[] newBatchPress,
			byte[] tapIconBatch, byte[] tapIconBatchPress, byte[] newIconBatch,
			byte[] newIconBatchPress) {
		super();
		mProviderName = providerName;
		// The arrays are stored by reference, not copied, so changing one later changes what this
		// object holds.
		mTapBatch = tapBatch;
		mTapBatchPress = tapBatchPress;
		mNewBatch = newBatch;
		mNewBatchPress = newBatchPress;
		mTapIconBatch = tapIconBatch;
		mTapIconBatchPress = tapIconBatchPress;
		mNewIconBatch = newIconBatch;
		mNewIconBatchPress = newIconBatchPress;
	}

}
