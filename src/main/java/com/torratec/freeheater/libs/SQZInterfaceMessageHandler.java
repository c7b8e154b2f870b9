package com.torratec.freeheater.libs;

import android.os.Message;

// handler interface, used for "switch/case" like use
public interface SQZInterfaceMessageHandler {

	/**
	 * Runs on the activity's handler thread for a Message whose what matches its key.
	 */
	void onMessage ( Message msg );
}
