/*
 * Full-screen Activity that hosts a MoreGameAd in a white RelativeLayout filling the window.
 * onCreate builds the layout and tries to show the ad at once; if show throws PBException,
 * pendingShow is set and onReceiveAd retries when an ad arrives. The orientation at creation is
 * saved under "ori" so a recreated instance can compare it and log a change. Dismissing the ad
 * screen finishes the Activity.
 */
package com.gardenor.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;
import com.gardenor.util.PBLog;

public class AdActivity extends Activity implements AdListener {
	private MoreGameAd moreGameAd = null;
	private RelativeLayout container = null;
    private final static String TAG = AdActivity.class.getName();
    /**
     * True only after the first show in onCreate failed; onReceiveAd checks it so an ad that
     * arrives later is shown then.
     */
    private boolean pendingShow = false;
    /**
     * Captured in onCreate and written to the saved state so the next instance can detect a
     * rotation.
     */
    private int orientation = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Recreated after a rotation, the layout and ad are built again for the new orientation.
		if (savedInstanceState != null && 
				getResources ().getConfiguration().orientation != savedInstanceState.getInt("ori")) {
            PBLog.i("Orientation Changed");
        }
		
		orientation = getResources ().getConfiguration().orientation;
		
		container = new RelativeLayout(this);
		container.setBackgroundColor(Color.WHITE);
		setContentView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		moreGameAd = new MoreGameAd(this);
		moreGameAd.setPlacementID("test");
		moreGameAd.setAdListener(this);
		try {
			// The show call comes after setAdListener so a failure here can still be recovered
			// through onReceiveAd.
			moreGameAd.show(container, "");
		} catch (PBException e) {
			pendingShow = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onDismissScreen() {
		finish();
	}

	@Override
	public void onFailedToReceiveAd(PBException e) {
        PBLog.d(TAG, "onFailedToReceiveAd");
	}

	@Override
	public void onAdClick() {
	}

	@Override
	public void onPresentScreen() {
	}

	@Override
	public void onReceiveAd() {
		try {
			if (pendingShow) {
				moreGameAd.show(container, "");
				// Cleared only after show succeeds; if show throws, the flag stays true and a
				// later onReceiveAd tries again, while the exception itself is dropped.
				pendingShow = false;
			}
		} catch (PBException e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set in onCreate.
		if (moreGameAd != null) {
			// Refreshes the ad's button state each time the Activity returns to the foreground,
			// not only on creation.
			moreGameAd.updateBtnState();
		}
	}	
	
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Key must match the one read in onCreate for the orientation comparison.
        outState.putInt("ori", orientation);
        super.onSaveInstanceState(outState);
    }
}
