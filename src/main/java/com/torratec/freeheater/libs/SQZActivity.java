/*
 * Abstract base activity that gives subclasses local-broadcast dispatch, Handler message dispatch,
 * preference helpers, and banner plus interstitial ads. Subclasses supply maps from action strings
 * or message ids to handlers through the onGet hooks. onCreate reads the message map once, while
 * onResume rebuilds and registers the broadcast map and onPause unregisters it, so receivers are
 * live only while the activity is resumed. initAds starts the ads SDK, whose completion callback
 * calls setupAds. enterInterstitialAdFlow shows a loaded interstitial or calls
 * onInterstitialAdClosed directly, so a subclass continues the same way in both cases.
 */
package com.torratec.freeheater.libs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.torratec.freeheater.R;

import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings( "SpellCheckingInspection" )
public abstract class SQZActivity extends AppCompatActivity {

	final String	TAG = "SQZActivity";

	/**
	 * Built once in initAds and reused for every interstitial load.
	 */
	AdRequest		mInterstitialRequest;
	/**
	 * Null until a load succeeds, and reset to null at the start of each new load.
	 */
	protected InterstitialAd	mInterstitialAd;

	protected LocalBroadcastManager	mLocalBroadcastManager;
	protected SharedPreferences		mSharedPreferences;
	protected SharedPreferences.Editor mSharedPreferencesEditor;

	protected HashMap<Integer, SQZInterfaceMessageHandler> mHashMapMessageHandlers;
	/**
	 * Rebuilt from onGetLocalBroadcastReceivers on every onResume.
	 */
	protected HashMap<String, SQZInterfaceCommandReceiver> mHashMapLocalBroadcastReceivers;

	class SQZAdListener extends AdListener {

		@Override
		public void onAdLoaded ( )
		{
			// setupAds may find no placeholder view in the layout, so this is null-checked.
			if( mLinearLayoutAdNotLoaded != null )
			{
				mLinearLayoutAdNotLoaded.setVisibility( View.GONE );
			}
		}
	}

	protected AdView	mAdView = null;

	protected SQZAdListener	mSQZAdListener;

	protected FrameLayout	mFrameLayoutAd;
	protected LinearLayout	mLinearLayoutAdNotLoaded;

	protected AdRequest.Builder mAdRequestBuilder;
	protected AdRequest			mAdRequest;

	protected boolean	mbFlagServiceRunning;

	/**
	 * A single receiver serves every registered action and looks the action up in the current map;
	 * actions without an entry are ignored.
	 */
	protected BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver( )
	{

		@Override
		public void onReceive ( Context context, Intent intent )
		{
			String	strIntent = intent.getAction( );


			if( mHashMapLocalBroadcastReceivers != null )
			{
				if( mHashMapLocalBroadcastReceivers.containsKey( strIntent ) )
				{
					mHashMapLocalBroadcastReceivers.get( strIntent ).onCommandReceived( context, intent );
				}
			}
		}
	};

	protected HashMap<Integer, SQZInterfaceMessageHandler> onGetMessageHandlers ( )
	{
		return null;
	}

	protected HashMap<String, SQZInterfaceCommandReceiver> onGetLocalBroadcastReceivers ( )
	{
		return null;
	}

	/**
	 * Called after an interstitial is dismissed or fails to show, and also when none is loaded at
	 * flow entry.
	 */
	protected abstract void onInterstitialAdClosed ( );


	Handler mHandlerWorker = new Handler( )
	{
		@Override
		public void handleMessage ( Message msg )
		{
			// Ids with no entry, or with a null entry, are dropped.
			if( mHashMapMessageHandlers != null && mHashMapMessageHandlers.containsKey( msg.what ) )
			{
				if( mHashMapMessageHandlers.get( msg.what ) != null )
				{
					mHashMapMessageHandlers.get( msg.what ).onMessage( msg );
				}
			}

			// Removes any further queued messages with the same what. For example, three queued
			// sends of id 7 collapse into this one dispatch.
			removeMessages( msg.what );
		}
	};


	public void sendHandlerCommand ( int messageId )
	{
		// Takes a Message from the platform's recycled pool instead of allocating one.
		Message msg = Message.obtain( );
		msg.what = messageId;

		mHandlerWorker.sendMessage( msg );
	}

	public void sendHandlerCommand ( Message msg )
	{
		mHandlerWorker.sendMessage( msg );
	}

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		mLocalBroadcastManager = LocalBroadcastManager.getInstance( this );

		// The preference file is named after the package of the runtime subclass, so subclasses in
		// different packages get separate files.
		mSharedPreferences = getSharedPreferences( getClass( ).getPackage( ).getName( ), MODE_PRIVATE );

		mSharedPreferencesEditor = mSharedPreferences.edit( );

		// Read only here, so a subclass cannot swap message handlers after creation.
		mHashMapMessageHandlers	= onGetMessageHandlers( );
	}

	public void initAds ( )
	{
		mInterstitialRequest = new AdRequest.Builder( ).build( );

		// setupAds runs only after SDK initialization completes, and not once the activity is destroyed.
		MobileAds.initialize( this, new OnInitializationCompleteListener( )
		{
			@Override
			public void onInitializationComplete ( InitializationStatus initializationStatus )
			{
				if( !isDestroyed( ) )
				{
					setupAds( );
				}
			}
		} );
	}


	@Override
	public void onResume ( )
	{
		super.onResume( );

		// The map is rebuilt and re-registered on each resume; onPause unregisters only under the
		// same non-null check.
		mHashMapLocalBroadcastReceivers = onGetLocalBroadcastReceivers( );
		if( mHashMapLocalBroadcastReceivers != null )
		{
			Iterator<String>	iterator	= mHashMapLocalBroadcastReceivers.keySet( ).iterator( );
			IntentFilter		filter		= new IntentFilter( );

			while ( iterator.hasNext( ) )
			{
				filter.addAction( iterator.next( ) );
			}

			mLocalBroadcastManager.registerReceiver( mLocalBroadcastReceiver, filter );
		}

		if( mAdView != null )
		{
			mAdView.resume( );
		}
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers in this process get it. Extras are
	 * optional.
	 */
	protected void notifyService ( String action, Bundle extras )
	{
		Intent intent = new Intent( );
		intent.setAction( action );
		if( extras != null )
		{
			intent.putExtras( extras );
		}

		mLocalBroadcastManager.sendBroadcast( intent );
	}


	@Override
	public void onPause ( )
	{
		if( mHashMapLocalBroadcastReceivers != null )
		{
			mLocalBroadcastManager.unregisterReceiver( mLocalBroadcastReceiver );
		}


		if( mAdView != null )
		{
			mAdView.pause( );
		}

		super.onPause( );
	}

	protected void requestAdsBanner ( )
	{
		try
		{
			// Any exception, including a null mAdView or builder, is ignored, and then no banner
			// loads.
			mAdView.loadAd( mAdRequestBuilder.build( ) );
		}
		catch ( Exception e )
		{
		}
	}

	protected void requestAdsInterstitial ( )
	{
		// Cleared first, so enterInterstitialAdFlow falls back to onInterstitialAdClosed while a
		// new load is in flight.
		mInterstitialAd = null;

		InterstitialAd.load( this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", mInterstitialRequest, new InterstitialAdLoadCallback( )
		{
			@Override
			public void onAdLoaded ( InterstitialAd interstitialAd )
			{
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				mInterstitialAd = interstitialAd;

				Log.i( TAG, "onAdLoaded" );

				// The content callback can only be attached once an ad instance exists.
				setupInterstitalCallback( );
			}

			@Override
			public void onAdFailedToLoad ( LoadAdError loadAdError )
			{
				// Handle the error
				Log.i( TAG, "onAdFailedToLoad" );
				mInterstitialAd = null;
			}
		} );
	}

	void setupInterstitalCallback ( )
	{
		// Every outcome except an impression starts a fresh load. A normal show then dismiss
		// triggers two loads, and the later success overwrites mInterstitialAd.
		mInterstitialAd.setFullScreenContentCallback( new FullScreenContentCallback( )
		{
			@Override
			public void onAdClicked ( )
			{
				// Called when a click is recorded for an ad.
				Log.d( TAG, "Ad was clicked." );
				requestAdsInterstitial( );
			}

			@Override
			public void onAdDismissedFullScreenContent ( )
			{
				// Called when ad is dismissed.
				Log.d( TAG, "Ad dismissed fullscreen content." );
				requestAdsInterstitial( );

				// Dismissal and failure to show both end in onInterstitialAdClosed, so the
				// subclass proceeds either way.
				onInterstitialAdClosed( );
			}

			@Override
			public void onAdFailedToShowFullScreenContent ( AdError adError )
			{
				// Called when ad fails to show.
				Log.e( TAG, "Ad failed to show fullscreen content." );
				requestAdsInterstitial( );

				onInterstitialAdClosed( );
			}

			@Override
			public void onAdImpression ( )
			{
				// Called when an impression is recorded for an ad.
				Log.d( TAG, "Ad recorded an impression." );
			}

			@Override
			public void onAdShowedFullScreenContent ( )
			{
				// Called when ad is shown.
				Log.d( TAG, "Ad showed fullscreen content." );
				requestAdsInterstitial( );
			}
		} );
	}

	protected void setupAds ( )
	{
		requestAdsInterstitial( );


		mFrameLayoutAd = findViewById( R.id.frameLayoutAd );
		// Both views are looked up by id and may be absent; without them there is no placeholder
		// click or banner.
		mLinearLayoutAdNotLoaded  = findViewById( R.id.linearLayoutAdNotLoaded );

		if( mLinearLayoutAdNotLoaded != null )
		{
			mLinearLayoutAdNotLoaded.setClickable( true );
			// Clicking the placeholder first opens a listing in the store app. If that throws, it
			// opens the browser, and if that also throws, it shows the address in a message.
			mLinearLayoutAdNotLoaded.setOnClickListener( new View.OnClickListener( )
			{
				@Override
				public void onClick( View view )
				{
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/dev?id=0000000000000000000" ) );
					intent.setClassName( "com.android.vending", "com.android.vending.AssetBrowserActivity" );
					intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					try
					{
						startActivity( intent );
					}
					catch ( Exception e )
					{
						Intent intentBrowser = new Intent( );
						intentBrowser.setAction( Intent.ACTION_VIEW );
						intentBrowser.setData( Uri.parse( "http://www.developer.example" ) );
						try
						{
							startActivity( intentBrowser );
						}
						catch ( Exception e1 )
						{
							SQZCommonApis.showMessage( SQZActivity.this, "http://www.developer.example" );
						}
					}
				}
			} );
		}


		// Destroys a banner left from an earlier setupAds call before a new one is created.
		if( mAdView != null )
		{
			mAdView.destroy( );
			mAdView = null;
		}

		// The builder is created only once; banner loads call build() on it again each time.
		if( mAdRequestBuilder == null )
		{
			mAdRequestBuilder = new AdRequest.Builder( );
			mAdRequest = mAdRequestBuilder.build( );
		}

		if( mFrameLayoutAd != null )
		{
			mAdView = new AdView( this );
			// SMART_BANNER sizes the banner to the screen width.
			mAdView.setAdSize( AdSize.SMART_BANNER );
			mAdView.setAdUnitId( "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY" );

			mFrameLayoutAd.addView( mAdView );
			mAdView.forceLayout( );

			mSQZAdListener = new SQZAdListener( );
			mAdView.setAdListener( mSQZAdListener );

			requestAdsBanner( );
		}

	}

	protected void enterInterstitialAdFlow ( )
	{
		if( mInterstitialAd != null )
		{
			mInterstitialAd.show( this );
		}
		else
		{
			onInterstitialAdClosed( );
		}
	}

	@Override
	protected void onDestroy ( )
	{
		// Drops pending messages so no handler runs after the activity is gone.
		mHandlerWorker.removeCallbacksAndMessages( null );

		if( mAdView != null )
		{
			try
			{
				mAdView.destroy( );
			}
			catch ( Exception e )
			{
			}
		}

		super.onDestroy( );
	}

	public String safeGetString ( String strKey, String strDefaultValue )
	{
		// An empty stored value is treated as missing. For example, a stored "" with default "x"
		// returns "x".
		String strRet = mSharedPreferences.getString( strKey, strDefaultValue );

		if( strRet.equals( "" ) )
		{
			strRet = strDefaultValue;
		}

		return( strRet );
	}


	/**
	 * The int is stored as a string. An unparsable value falls back to the default, and then to 0:
	 * a stored "abc" with default "5" gives 5, and with default "n/a" gives 0.
	 */
	public int safeGetInt ( String strKey, String strDefaultValue )
	{
		String	strRet	= mSharedPreferences.getString( strKey, strDefaultValue );
		int		iRet;

		try
		{
			iRet = Integer.valueOf( strRet );
		}
		catch ( Exception e )
		{
			try
			{
				iRet = Integer.valueOf( strDefaultValue );
			}
			catch ( Exception e2 )
			{
				iRet = 0;
			}
		}

		return( iRet );
	}
}
