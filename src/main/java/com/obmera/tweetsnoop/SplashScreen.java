/*
 * Shows the splash layout and then, on a background thread, waits in 100 ms steps until
 * `_splashTime` has passed or `_active` becomes false. Whether the wait ends normally or by
 * interruption, it then opens `DashBoard` and finishes this activity.
 */
package com.obmera.tweetsnoop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity{
	
	   protected boolean _active = true;
	    /**
	     * Splash length in milliseconds. With 100 ms steps, 2000 means up to 20 sleeps before the
	     * dashboard opens.
	     */
	    protected int _splashTime = 2000;
		private Thread splashThread;
 
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.splash_screen);
	        
	        LoadSplash();
	    }
	    	    
	    // the thread to wait for splash duration, then open the dashboard
	    public void LoadSplash()
	    {
	        splashThread = new Thread() {
	            public void run() {
	                try {
	                    int waited = 0;
	                    // The loop ends early as soon as `_active` reads false after a sleep,
	                    // because the condition checks `_active` again before each step.
	                    while (_active && (waited < _splashTime)) {
	                        sleep(100);
	                        if (_active) {
	                            waited += 100;
	                        }
	                        else{
	                        	waited = 0;
	                        }
	                    }
	                } catch (InterruptedException e) {
	                    // do nothing
	                } finally {
	                	// This sits in `finally`, so the dashboard starts and the splash closes
	                	// even when the sleep is interrupted.
	                	Intent intent = new Intent(SplashScreen.this, DashBoard.class);
						SplashScreen.this.startActivity(intent);   
	                	SplashScreen.this.finish();
	                }
	            }
	        };
	        splashThread.start();
	    }
	    
}
