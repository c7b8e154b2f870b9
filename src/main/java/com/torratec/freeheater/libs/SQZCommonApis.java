/*
 * Static helper that shows a message as a long toast on the given context.
 */
package com.torratec.freeheater.libs;

import android.content.Context;
import android.widget.Toast;

public class SQZCommonApis {

	/**
	 * Shows strMessage to the user.
	 */
	public static void showMessage ( Context context, String strMessage )
	{
		Toast.makeText( context, strMessage, Toast.LENGTH_LONG ).show( );
	}
}
