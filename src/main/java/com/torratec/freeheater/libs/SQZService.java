package com.torratec.freeheater.libs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torratec.freeheater.AppCommon;

import java.util.HashMap;

/**
 * Base of the app's services: the subclass's run() works until mbFlagExit, local broadcasts are
 * dispatched by action as in SQZActivity, and setNotification puts the service in the foreground.
 */
public abstract class SQZService extends Service implements Runnable {

	/**
	 * Read by every worker thread and set from others, so it is volatile.
	 */
	protected volatile boolean	mbFlagExit = false;

	protected LocalBroadcastManager	mLocalBroadcastManager;
	protected SharedPreferences		mSharedPreferences;

	protected HashMap<String, SQZInterfaceCommandReceiver> mHashMapLocalBroadcastReceivers;

	protected BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver( )
	{

		@Override
		public void onReceive ( Context context, Intent intent )
		{
			String	strIntent = intent.getAction( );

			if( mHashMapLocalBroadcastReceivers != null && mHashMapLocalBroadcastReceivers.containsKey( strIntent ) )
			{
				mHashMapLocalBroadcastReceivers.get( strIntent ).onCommandReceived( context, intent );
			}
		}
	};

	protected HashMap<String, SQZInterfaceCommandReceiver> onGetLocalBroadcastReceivers ( )
	{
		return null;
	}

	/**
	 * Handlers for the intents that start the service, keyed by their action.
	 */
	protected HashMap<String, SQZInterfaceIntentHandler> onGetActionIntentHandlers ( )
	{
		return null;
	}

	protected HashMap<Integer, SQZInterfaceMessageHandler> onGetMessageHandlers ( )
	{
		return null;
	}

	@Override
	public void onCreate ( )
	{
		super.onCreate( );

		mLocalBroadcastManager = LocalBroadcastManager.getInstance( this );

		// The same file as SQZActivity's, so the service reads what the screen saved.
		mSharedPreferences = getSharedPreferences( getClass( ).getPackage( ).getName( ), MODE_PRIVATE );

		mHashMapLocalBroadcastReceivers = onGetLocalBroadcastReceivers( );
		if( mHashMapLocalBroadcastReceivers != null )
		{
			IntentFilter	filter = new IntentFilter( );

			for( String strAction : mHashMapLocalBroadcastReceivers.keySet( ) )
			{
				filter.addAction( strAction );
			}

			mLocalBroadcastManager.registerReceiver( mLocalBroadcastReceiver, filter );
		}
	}

	@Override
	public int onStartCommand ( Intent intent, int flags, int startId )
	{
		HashMap<String, SQZInterfaceIntentHandler>	handlers = onGetActionIntentHandlers( );

		if( intent != null && handlers != null && handlers.containsKey( intent.getAction( ) ) )
		{
			handlers.get( intent.getAction( ) ).onIntent( intent );
		}

		return( super.onStartCommand( intent, flags, startId ) );
	}

	@Override
	public IBinder onBind ( Intent intent )
	{
		return null;
	}

	/**
	 * Puts the service in the foreground; a tap on the notification opens activity.
	 */
	protected void setNotification ( int id, Class<?> activity, String title, String text, int smallIcon )
	{
		if( Build.VERSION.SDK_INT >= 26 )
		{
			NotificationChannel channel = new NotificationChannel( AppCommon.APP_NOTIFICATION_CHANNEL, title, NotificationManager.IMPORTANCE_LOW );
			getSystemService( NotificationManager.class ).createNotificationChannel( channel );
		}

		PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, new Intent( this, activity ), Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0 );

		Notification notification = new NotificationCompat.Builder( this, AppCommon.APP_NOTIFICATION_CHANNEL )
				.setContentTitle( title )
				.setContentText( text )
				.setSmallIcon( smallIcon )
				.setContentIntent( pendingIntent )
				.setOngoing( true )
				.build( );

		startForeground( id, notification );
	}

	/**
	 * Undoes what onCreate and setNotification set up; runs when the service is destroyed.
	 */
	protected void releaseResources ( )
	{
		if( mHashMapLocalBroadcastReceivers != null )
		{
			mLocalBroadcastManager.unregisterReceiver( mLocalBroadcastReceiver );
			mHashMapLocalBroadcastReceivers = null;
		}

		stopForeground( true );
	}

	@Override
	public void onDestroy ( )
	{
		releaseResources( );

		super.onDestroy( );
	}
}
