/*
 * Keeps the device's CPU and, if enabled, its GPU busy with endless busy work while a sound loops
 * and a partial wake lock is held. onCreate posts a notification, then initVars prepares the
 * player, wake lock and optional GPUImage, readPreferences loads the heat level, and serviceMain
 * starts the sound and runs run() on a new thread. run() sizes and launches the CPU workers and
 * one GPU worker. Every worker spins until the shared mbFlagExit is set, either by the stop
 * broadcast or by the watchdog. run() then broadcasts the stopped status and calls stopSelf.
 */
package com.torratec.freeheater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.torratec.freeheater.libs.SQZInterfaceCommandReceiver;
import com.torratec.freeheater.libs.SQZInterfaceIntentHandler;
import com.torratec.freeheater.libs.SQZInterfaceMessageHandler;
import com.torratec.freeheater.libs.SQZService;

import java.util.HashMap;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;

public class ServiceMain extends SQZService {

	/**
	 * Serves both as the watchdog period and as the pause each worker takes before its loop
	 * starts.
	 */
	final int START_DELAY	= 1000;
	/**
	 * Length of marrayData and the bound of every random index into it, so r.nextInt(ARRAY_SIZE)
	 * always lands in 0..1023.
	 */
	final int ARRAY_SIZE	= 1024;
	/**
	 * 1024 x 1024 pixels at 4 bytes each gives the 4,194,304-byte input bitmap the GPU worker
	 * filters.
	 */
	final int PICTURE_WIDTH	= 1024;
	final int PICTURE_HEIGHT = 1024;

	PowerManager			mPowerManager;
	PowerManager.WakeLock	mWakeLock;

	MediaPlayer	mMediaPlayer	= null;

	int		miMaxThreads;
	/**
	 * Wall-clock time of the last healthy watchdog tick, compared against the current time on each
	 * run.
	 */
	long	mlTickAutoThreads;

	int		miHeatingTempearture;

	/**
	 * Shared scratch array that every HighCPULoad thread reads and writes at random slots with no
	 * locking; it starts as all zeros.
	 */
	int[]	marrayData;

	/**
	 * Stays null when the GPU preference is off, in which case HighGPULoad returns at once.
	 */
	GPUImage	mGPUImage = null;

	protected SQZInterfaceCommandReceiver	mILocalBroadcastHandlerServiceGetStatus	= new SQZInterfaceCommandReceiver()
			{
				@Override
				public void onCommandReceived ( Context context, Intent i )
				{
					broadcastCurrentStatus();
				}
			};

	/**
	 * Only sets the flag; the wait loop in run() sees it within about 100 ms and performs the
	 * shutdown.
	 */
	protected SQZInterfaceCommandReceiver	mILocalBroadcastHandlerStop				= new SQZInterfaceCommandReceiver()
			{
				@Override
				public void onCommandReceived ( Context context, Intent i )
				{
					mbFlagExit = true;
				}
			};

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the service,
	 * and the watchdog runs there.
	 */
	Handler mHandlerAuto = new Handler( );

	// watchdog: if the main thread gets starved for 5 seconds, give up
	Runnable mRunnableAutoThreads = new Runnable( )
	{
		@Override
		public void run ( )
		{
			long lTick = System.currentTimeMillis( );

			Log.i( "fh", String.format( "%d", lTick - mlTickAutoThreads ) );

			// Ticks are posted 1000 ms apart, so a gap of 5000 ms or more means that thread
			// stalled. For example, a previous tick at 10,000 and now 15,200 gives a gap of 5,200,
			// which stops the service.
			if( lTick - mlTickAutoThreads >= 5000 )
			{
				Toast.makeText( ServiceMain.this, getString( R.string.service_main_unable_to_run ), Toast.LENGTH_LONG ).show( );
				mbFlagExit = true;
				return;
			}

			// Updated only on a healthy tick, and the runnable is not reposted once the exit flag
			// is set.
			mlTickAutoThreads = lTick;

			if( mbFlagExit )
			{
				return;
			}

			mHandlerAuto.postDelayed( this, START_DELAY );
		}
	};

	/**
	 * Maps each local broadcast action string to the receiver that handles it.
	 */
	protected HashMap<String, SQZInterfaceCommandReceiver> onGetLocalBroadcastReceivers ( )
	{
		return new HashMap<String, SQZInterfaceCommandReceiver>( )
		{
			{
				put( AppCommon.LOCAL_MESSAGE_SERVICE_GET_STATUS, mILocalBroadcastHandlerServiceGetStatus );
				put( AppCommon.LOCAL_MESSAGE_SERVICE_STOP, mILocalBroadcastHandlerStop );
			}
		};
	}

	@Override
	public void onCreate ( )
	{
		super.onCreate( );
		setNotification( AppCommon.SERVICE_ID, ActivityMain.class, getString( R.string.app_name ), "", R.drawable.ic_notification );

		// Order matters: serviceMain uses the player from initVars, and the thread it starts reads
		// miHeatingTempearture from readPreferences.
		initVars( );
		readPreferences( );
		serviceMain( );
	}

	/**
	 * Each release step has its own try, so a throw from stop() still lets release() and the
	 * wake-lock release run. Nulling the fields makes a second call a no-op.
	 */
	protected void releaseResources ( )
	{
		if( mMediaPlayer != null )
		{
			try
			{
				mMediaPlayer.stop( );
			}
			catch ( Exception e )
			{
			}

			try
			{
				mMediaPlayer.release( );
			}
			catch ( Exception e )
			{
			}

			mMediaPlayer = null;
		}


		if( mWakeLock != null )
		{
			try
			{
				mWakeLock.release( );
			}
			catch ( Exception e )
			{
			}

			mWakeLock = null;
		}

		super.releaseResources( );
	}

	void initVars ( )
	{
		// MediaPlayer.create returns null on failure; the resulting exception is then swallowed by
		// the try in serviceMain.
		mMediaPlayer = MediaPlayer.create( this, R.raw.s );

		// keep CPU on
		try
		{

			mPowerManager = (PowerManager) getSystemService( Context.POWER_SERVICE );
			// A partial wake lock keeps the CPU running with the screen off. It is acquired
			// without a timeout and held until releaseResources.
			mWakeLock = mPowerManager.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "FreeHeater::MyWakelockTag" );
			mWakeLock.acquire( );
		}
		catch ( Exception e )
		{
		}

		marrayData = new int[ARRAY_SIZE];

		if( mSharedPreferences.getBoolean( AppCommon.PREFERENCE_GPU, true ) )
		{
			mGPUImage = new GPUImage( this );
		}
		else
		{
			mGPUImage = null;
		}
	}

	void readPreferences ( )
	{
		// run() treats any value but the three PREFERENCE_VALUE_TEMPERATURE_* as medium.
		miHeatingTempearture = mSharedPreferences.getInt( AppCommon.PREFERENCE_HEATING_TEMPREATURE, AppCommon.PREFERENCE_VALUE_TEMPERATURE_MIDDLE );
	}

	void serviceMain ( )
	{
		try
		{
			mMediaPlayer.setLooping( true );
			mMediaPlayer.start( );
		}
		catch ( Exception e )
		{
		}

		// run() blocks in its wait loop, so it gets its own thread rather than the caller's.
		new Thread( this ).start( );
	}


	void broadcastCurrentStatus ( )
	{
		Intent i = new Intent( );
		i.setAction( AppCommon.LOCAL_MESSAGE_SERVICE_STATUS_RUNNING );

		mLocalBroadcastManager.sendBroadcast( i );
	}


	int getNumberOfCores ( )
	{
		int		iNumCores = 1;

		Runtime runtime = Runtime.getRuntime( );
		iNumCores = runtime.availableProcessors( );

		return( iNumCores );
	}

	@Override
	public void run ( )
	{
		int		iCount = 0;


		// Worked example with 4 cores: API 23+ gives 4*4*2 = 32 threads, and below API 23 gives
		// 16. A single core gives 4 on either branch.
		if( Build.VERSION.SDK_INT >= 23 )
		{
			if( getNumberOfCores( ) == 1 )
			{
				miMaxThreads = 4;
			}
			else
			{
				miMaxThreads = getNumberOfCores( ) * getNumberOfCores( ) * 2;
			}
		}
		else
		{
			if( getNumberOfCores( ) == 1 )
			{
				miMaxThreads = 4;
			}
			else
			{
				miMaxThreads = getNumberOfCores( ) * getNumberOfCores( );
			}
		}


		// adjust max threads by heating temperature setting
		switch ( miHeatingTempearture )
		{
			case AppCommon.PREFERENCE_VALUE_TEMPERATURE_LOW:
				miMaxThreads = miMaxThreads / 4;
				break;

			case AppCommon.PREFERENCE_VALUE_TEMPERATURE_MIDDLE:
				miMaxThreads = miMaxThreads / 2;
				break;

			case AppCommon.PREFERENCE_VALUE_TEMPERATURE_HIGH:
				miMaxThreads = miMaxThreads / 1;
				break;

			default:			// medium
				miMaxThreads = miMaxThreads / 2;
				break;
		}

		// eliminate 0 threads case
		if( miMaxThreads <= 0 )
		{

			// force a minimum value
			switch ( miHeatingTempearture )
			{
				case AppCommon.PREFERENCE_VALUE_TEMPERATURE_LOW:
					miMaxThreads = 1;
					break;

				case AppCommon.PREFERENCE_VALUE_TEMPERATURE_MIDDLE:
					miMaxThreads = 2;
					break;

				case AppCommon.PREFERENCE_VALUE_TEMPERATURE_HIGH:
					miMaxThreads = 4;
					break;

				default:		// medium
					miMaxThreads = 2;
					break;
			}
		}


		Log.i( "fh", String.format( "Total CPU threads: %d", miMaxThreads ) );


		// CPU workers default to on; with them off only the GPU thread and this wait loop run.
		if( mSharedPreferences.getBoolean( AppCommon.PREFERENCE_CPU, true ) )
		{
			for( iCount = 0; iCount < miMaxThreads; iCount++ )
			{
				new Thread( new HighCPULoad( "Thread" + String.valueOf( iCount ) ) ).start( );
			}
		}

		// start gpu load (uses cpu only for preparing data)
		new Thread( new HighGPULoad( ) ).start( );


		// Announced as running only after the workers have been launched.
		broadcastCurrentStatus( );

		// Seeded just before the first post, so the first check measures the gap from now.
		mlTickAutoThreads = System.currentTimeMillis( );
		mHandlerAuto.postDelayed( mRunnableAutoThreads, START_DELAY );

		// wait for termination
		while ( !mbFlagExit )
		{
			try
			{
				Thread.sleep( 100 );
			}
			catch ( InterruptedException e )
			{
				e.printStackTrace( );
			}
		}

		// done, notify client and exit
		Intent i = new Intent( );
		// The stopped status is broadcast before stopSelf tears the service down.
		i.setAction( AppCommon.LOCAL_MESSAGE_SERVICE_STATUS_STOPPED );
		mLocalBroadcastManager.sendBroadcast( i );

		// release service resources
		stopSelf( );

	}


	// threads generating CPU load
	class HighCPULoad implements Runnable {
		String mstrName;

		double	mdA;

		double	mdB;
		double	mdC;

		public HighCPULoad ( String strName )
		{
			mstrName = strName;
		}


		@Override
		public void run ( )
		{
			long	l1, l2, l3, l4, l5;
			double	d1, d2, d3, d4, d5;

			try
			{
				// Workers start looping one START_DELAY after launch.
				Thread.sleep( START_DELAY );
			}
			catch ( Exception e )
			{
			}

			// Each worker has its own Random instance.
			Random r = new Random( );

			while ( !mbFlagExit )
			{
				// startup data
				l1 = marrayData[r.nextInt( ARRAY_SIZE )];
				l2 = marrayData[r.nextInt( ARRAY_SIZE )];
				l3 = l1 * l2;

				if( l2 != 0 )
				{
					l3 = l3 / l2;
				}
				else
				{
					l3 = l3 * l2;
				}

				// The multiply and divide cancel whenever l2 is nonzero, so l4 equals l2. For
				// example, l1 = 3 and l2 = 5 give l3 = 15, then 3, and l4 = 5.
				l4 = l2 + l3 - l3;


				d1 = r.nextDouble( );
				d2 = r.nextDouble( );
				d3 = Math.pow( d1, d2 ) * l4;
				d4 = d3 * d2;

				// nextDouble can return exactly 0, so the divide is guarded; otherwise d3 is
				// recomputed as (d3*d2)/d2.
				if( d2 != 0 )
				{
					d3 = d4 / d2;
				}

				l5 = (long) ( r.nextDouble( ) * d3 );

				// math stuff, using doubles
				d5 = l5 * 5;
				d3 = l5 * d5;
				d4 = d2 * d5;
				mdC = d3 * d4;
				mdA = mdC * d4;
				mdB = d3 * mdA;
				// The algebra reduces to |d3*d4| = |25 * l5^3 * d2|, since mdB = d3^2 * d4^2. Java
				// narrows doubles beyond int range to Integer.MAX_VALUE when cast.
				mdA = Math.sqrt( mdB );

				marrayData[r.nextInt( ARRAY_SIZE )] = (int) mdA;
			}
		}
	}


	// threads generating GPU load
	class HighGPULoad implements Runnable {

		public HighGPULoad ( )
		{
		}


		@Override
		public void run ( )
		{
			if( mGPUImage == null )
			{
				return;
			}

			Random r = new Random( );


			// Create a bitmap
			Bitmap inputBitmap = Bitmap.createBitmap( PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888 );


			// fill pictures
			for( int x = 0; x < PICTURE_WIDTH; x++ )
			{
				for( int y = 0; y < PICTURE_HEIGHT; y++ )
				{
					// Fills about one million pixels with random ARGB values on the CPU before any
					// GPU work starts.
					inputBitmap.setPixel( x, y, r.nextInt( ) );
				}
			}

			// The fill can take a while, so the exit flag is checked before sleeping and entering
			// the GPU loop.
			if( mbFlagExit )
			{
				return;
			}

			Bitmap outputBitmap = null;

			try
			{
				Thread.sleep( START_DELAY );
			}
			catch ( Exception e )
			{
			}


			// Create the filter
			GPUImage3x3ConvolutionFilter		convolution			= new GPUImage3x3ConvolutionFilter( );


			while ( !mbFlagExit )
			{
				// Each pass returns a new 4 MiB bitmap; recycle frees its pixels so passes don't
				// pile up memory.
				mGPUImage.setFilter( convolution );

				// Passing false leaves inputBitmap un-recycled, so the same input is reused on
				// every pass.
				outputBitmap = mGPUImage.getBitmapWithFilterApplied( inputBitmap, false );

				outputBitmap.recycle( );
			}
		}
	}


	@Override
	protected HashMap<String, SQZInterfaceIntentHandler> onGetActionIntentHandlers ( )
	{
		return null;
	}


	@Override
	protected HashMap<Integer, SQZInterfaceMessageHandler> onGetMessageHandlers ( )
	{
		return null;
	}
}
