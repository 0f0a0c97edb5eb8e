package com.tornelor.android.data.widget.dressapps.database;

/**************************************************************************************
* The TableBatchController container to DB Tabble
***************************************************************************************/
public class TableBatchController {
	/** Batch status */
	public int mBatchStatus;
	/** Batch status update time */
	public int mBatchStatusUpdateTime;
	/** Server's application update time */
	public int mServerUpdateTime;
	/** Server's registered time for the application */
	public String mServerRegisterTime;
	/** New app package name */
	public String mNewPackageName;

	/**
	 * Creating the Batch Control Tabble
	 */
	public TableBatchController(int batchStatus, int batchStatusUpdateTime,
			int serverUpdateTime, String serverRegisterTime, String newPackageName) {
		// Stores the five values without checks, and the String fields may be null. Times are
		// plain ints, with no unit enforced here.
		super();
		mBatchStatus = batchStatus;
		mBatchStatusUpdateTime = batchStatusUpdateTime;
		mServerUpdateTime = serverUpdateTime;
		mServerRegisterTime = serverRegisterTime;
		mNewPackageName = newPackageName;
	}

}
