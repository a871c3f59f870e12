/*
 * Shows a title-less full-screen window hosting the view held in ApplicationState.fView, and
 * closes itself at once when that view is missing. A static reference to the live instance lets
 * the static closeAd finish the screen from outside, and the back key also goes through it.
 * onStart and onStop hand the screen to ApplicationState's state checks.
 */
package com.brinedor.fullscreenad;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brinedor.ad.ApplicationState;

import com.brinedor.photoable.scan.R;

public class FullScreenAdActivity extends Activity {
	
	private static FullScreenAdActivity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		
		// requestWindowFeature has to run before setContentView, since Android rejects window
		// features requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_fullad);
		FrameLayout container = (FrameLayout) findViewById(R.id.container);
		if (ApplicationState.fView != null && ApplicationState.fView.get() != null){
    		//show ad view
    		if(ApplicationState.fView.get().getParent() != null){
    			((ViewGroup)ApplicationState.fView.get().getParent()).removeView(ApplicationState.fView.get());
    		}
    		// The view is detached from any earlier parent first, because addView throws when a
    		// view already has one.
    		container.addView(ApplicationState.fView.get());
    	}else{
    		closeAd();
    	}
    	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ApplicationState.setIsNeedInterstitialAd(false);
		ApplicationState.checkAppStateAfterOnStart(this);

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ApplicationState.checkAppStateAfterOnStop(this);
	}
	
	/**
	 * isLaunchShowing is cleared even with no live instance; nulling instance after finishing with
	 * a fade-out makes a second call do nothing.
	 */
	public static void closeAd(){
		try {
			ApplicationState.isLaunchShowing = false;
			if (instance != null) {
				instance.finish();
				instance.overridePendingTransition(0, R.anim.alpha_opaque_transparent);
				instance = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Back is consumed here so the screen closes through closeAd rather than the default
		// finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			closeAd();
			isHandled = true;
		}
		if(! isHandled){
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}
	
	
}
