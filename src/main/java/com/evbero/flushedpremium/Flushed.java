/*
 * Hosts the game as a full-screen activity. onCreate publishes the instance as bottlesSingleton,
 * which the helper classes use for assets and system services, and each onResume builds a new
 * GLES2View and banner inside a FrameLayout. onPause pauses and drops that view and releases music
 * through SoundPlayer. The static methods showAd, hideAd, quit and openGooglePlay act through
 * bottlesSingleton, so they need onCreate to have run first. Ad changes go through a Handler so
 * the views are touched on the thread that created it.
 */
package com.evbero.flushedpremium;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Flushed extends Activity {
	private AdView adView;
	
	public boolean initialized = false;
	
	GLES2View view;


	private void makeView() {
		view = new GLES2View(
			getApplication(),
			true, // Use OpenGL ES2
			0, // Color buffer depth
			0 // Depth buffer depth
		);
	}
	
    private FrameLayout frameLayout;
	/**
	 * Set in onCreate and never cleared here; FileLoader, ImageLoader, NetworkManager, SoundPlayer
	 * and UserDataManager reach the activity through it.
	 */
	static Flushed bottlesSingleton; 
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);
		this.getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		bottlesSingleton = this;

	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A fresh view is built on every resume because onPause sets view to null.
		makeView();
		
		//ads...
		// The ad of the last resume is replaced, so it is destroyed first.
		if (adView != null) {
			adView.destroy();
		}
        adView = new AdView(bottlesSingleton, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        
        frameLayout = new FrameLayout(bottlesSingleton);
        // The layout set here is replaced below by frameLayout, where the game view is added first
        // so the banner draws on top of it.
        bottlesSingleton.setContentView(R.layout.main);
        frameLayout.addView          (view);
		LayoutParams adParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.TOP
		);     
	
        frameLayout.addView          (adView, adParams); 
	    setContentView(frameLayout);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        // The banner starts hidden and appears only when showAd posts a show message.
        adView.setVisibility(View.GONE);
        //...ads!
        
		view.onResume();
		
		SoundPlayer.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		view.onPause();
		SoundPlayer.onPause();
		// Dropping the reference makes the next onResume build a new view instead of reusing this
		// one.
		view = null;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
	}

	@Override
	public void onConfigurationChanged(Configuration newConf) {
		super.onConfigurationChanged(newConf);
	}
	
	/**
	 * The Handler is created while the activity is constructed, so it is bound to the main
	 * thread's looper; messages from showAd and hideAd are handled there.
	 */
	private final Handler adChangeHandler = new Handler() { 
		@Override public void handleMessage(Message msg) { 
		  String job = msg.getData().getString("job");
		  final int pos = msg.getData().getInt   ("pos");
		  final int x   = msg.getData().getInt   ("x"  );	
		  final int y   = msg.getData().getInt   ("y"  );	

		  if (job == "show") {
			  adView.setVisibility(View.VISIBLE);
			    // pos 0 sizes the banner to x by y pixels at bottom right, while 3 and 6 keep its
			    // natural size at top right and bottom right; any other value only makes it
			    // visible with its previous layout.
			    switch (pos) {
			    	case 0:
			    		adView.setLayoutParams(new FrameLayout.LayoutParams(x, y, Gravity.RIGHT | Gravity.BOTTOM));
			    		break;
			    	case 3:
			    		adView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
			    		break;
			    	case 6:
			    		adView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
			    		break;
			    }
		  } else if (job == "hide") {
			  adView.setVisibility(View.GONE);
		  }
		}
	};
	
    @Override
	public void onBackPressed() {
			// Locks the shared job array before claiming the next free slot; when all slots are
			// used the press is dropped. Not calling super.onBackPressed keeps the activity from
			// finishing on back.
			synchronized(GLES2View.jobs) {
			  if (GLES2View.jobsSize < GLES2View.jobs.length) {
					GLES2View.Job job = GLES2View.jobs[GLES2View.jobsSize];
					GLES2View.jobsSize++;
					// back press job
					job.type = 3;
				}
			}
    }
    
    
    public static void quit() {
    	// Clearing the remembered track through stopMusic stops onResume from restarting it if the
    	// activity is shown again.
    	SoundPlayer.stopMusic();
    	bottlesSingleton.finish();
    }
    
    
    public static void showAd(int pos, int x, int y) {
    	// Can be called from any thread: it only builds a message, and the handler applies it on
    	// its own thread.
    	final Message msg = bottlesSingleton.adChangeHandler.obtainMessage();
		Bundle msgData = new Bundle();
		msgData.putString("job", "show");
		msgData.putInt   ("pos", pos    );
		msgData.putInt   ("x"  , x      );
		msgData.putInt   ("y"  , y      );
		msg.setData(msgData);
		bottlesSingleton.adChangeHandler.sendMessage(msg);
    }
    
    
    public static void hideAd() {
    	final Message msg = bottlesSingleton.adChangeHandler.obtainMessage();
		Bundle msgData = new Bundle();
		msgData.putString("job", "hide");
		msg.setData(msgData);
		bottlesSingleton.adChangeHandler.sendMessage(msg);
    }

    public static void openGooglePlay(String appName) {
    	// Opens the store app through a market URI; when no activity handles that scheme, it falls
    	// back to the web store page for the same package.
    	try {
        	bottlesSingleton.startActivity(
    				new Intent(Intent.ACTION_VIEW,
    				Uri.parse("market://details?id=" + appName)));
        }
        catch (ActivityNotFoundException anfe) {
          bottlesSingleton.startActivity(
            new Intent(Intent.ACTION_VIEW,
            Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }
}
