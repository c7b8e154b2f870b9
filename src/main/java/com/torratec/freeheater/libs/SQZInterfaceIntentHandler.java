/*
 * Takes an Intent; ServiceMain supplies no handlers of this type.
 */
package com.torratec.freeheater.libs;

import android.content.Intent;

public interface SQZInterfaceIntentHandler {

	void onIntent ( Intent intent );
}
