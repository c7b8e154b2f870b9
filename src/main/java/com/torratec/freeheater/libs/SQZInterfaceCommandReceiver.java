/*
 * SQZActivity's broadcast receiver calls this for each intent whose action maps to it.
 */
package com.torratec.freeheater.libs;

import android.content.Context;
import android.content.Intent;

public interface SQZInterfaceCommandReceiver {

	void onCommandReceived ( Context c, Intent i );
}
