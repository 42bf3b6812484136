/*
 * Shows one tweet passed in by intent, with its author image and a banner ad, and offers buttons
 * to go back or share the tweet text by SMS, email, Facebook or Twitter. Every share path takes
 * its message from `tvText`, so the text shown is the text sent. Facebook and Twitter are tried
 * only when a Wi-Fi or mobile network is connected, and their tokens live in the private
 * "TweetSnoop" preferences. Network sends run on new threads, and results come back through
 * `messageBox` or toasts posted onto the UI thread.
 */
package com.obmera.tweetsnoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.obmera.tweetsnoop.facebook.BaseDialogListener;
import com.obmera.tweetsnoop.imageloading.ImageLoader;
import com.obmera.tweetsnoop.modal.Tweet;
import com.obmera.tweetsnoop.tweeter.PrepareRequestTokenActivity;
import com.obmera.tweetsnoop.tweeter.TwitterUtils;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class TweetDetail extends Activity implements View.OnClickListener {

	 Button btnBack,btnSMS,btnEmail,btnFacebook,btnTweeter;
	 Facebook facebook; 
	 public ImageLoader imageLoader;
	    public SharedPreferences prefs;
	    private AdView adView;
		public ImageView iv;
	   
	    TextView tvName,tvAccount,tvText,tvTime,tvLocation; 
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.tweet_detail);
	        
	        imageLoader = new ImageLoader(getApplicationContext());

	        btnBack= (Button) findViewById(R.id.btnBackOnTwitterDetail);
	        btnSMS = (Button) findViewById(R.id.btnSMSTweetDetail);
	        btnEmail= (Button) findViewById(R.id.btnEmailTweetDetail);
	        btnFacebook= (Button) findViewById(R.id.btnFacebookTweetDetail);
	        btnTweeter = (Button) findViewById(R.id.btnTweetTweetDetail);
	       
	        Intent intent= getIntent();
	        // The launching intent must carry a `Tweet` under "tweet", because `t` is used below
	        // without a null check.
	        Tweet t = (Tweet) intent.getSerializableExtra("tweet");
	        
	        	tvName  = (TextView) findViewById(R.id.txtNameonTwitterDetail);
	        	tvAccount = (TextView) findViewById(R.id.txtAccountonTweetDetail);
	        	tvTime = (TextView) findViewById(R.id.txtTimeonTweetDetail);
	        	tvText = (TextView) findViewById(R.id.txtDetailTweetDetail);
	        	tvLocation = (TextView) findViewById(R.id.txtLocationonTweetDetail);
	       		iv = (ImageView) findViewById(R.id.ivonTweetDetail);
	       		
	       		// Unlike the fields below, a null or empty name leaves the layout's own text in
	       		// place instead of setting a value.
	       		if(t.getName() != null && ! t.getName().equalsIgnoreCase("") )
	       			tvName.setText(t.getName());
	       		
	       		// Null or empty values still show the label with nothing after it, e.g. "Account :
	       		// ".
	       		if(t.getAccount() != null && ! t.getAccount().equalsIgnoreCase("") )
	       			tvAccount.setText("Account : "+t.getAccount());
	       		else
	       			tvAccount.setText("Account : ");
	       		
	       		if(t.getTime() != null && ! t.getTime().equalsIgnoreCase("") )
	       			tvTime.setText("Time : "+t.getTime());
	       		else
	       			tvTime.setText("Time : ");
	       		
	       		if(t.getText() != null && ! t.getText().equalsIgnoreCase("") )
	       			tvText.setText(t.getText());
	       		else
	       			tvText.setText("");
	       		
	       		if(t.getLocation() != null && ! t.getLocation().equalsIgnoreCase("") )
	       			tvLocation.setText("Location : "+t.getLocation());
	       		else
	       			tvLocation.setText("Location : ");
	       		
	       		imageLoader.DisplayImage(t.getImage(), iv);
	       			
	        btnBack.setOnClickListener(this);
	        btnSMS.setOnClickListener(this);
	        btnEmail.setOnClickListener(this);
	        btnFacebook.setOnClickListener(this);
	        btnTweeter.setOnClickListener(this);
	        // The same preference file holds the Twitter credentials read by `TwitterUtils` and
	        // the Facebook token and expiry stored below.
	        prefs = getSharedPreferences("TweetSnoop", MODE_PRIVATE);
	        
	        // The banner is added to the `Addlayout` container and its request starts at once,
	        // after the rest of the screen is set up.
	        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	            LinearLayout layout = (LinearLayout)findViewById(R.id.Addlayout);
	            layout.addView(adView);
	            adView.loadAd(new AdRequest());
	    }

		/**
		 * Buttons are matched by reference against the fields set in `onCreate`, so only those
		 * five views do anything here.
		 */
		public void onClick(View v) {
			if(v == btnBack)
			{
				finish();
			}

			else if(v == btnSMS)
			{
				SendSMS();
			}
			else if(v == btnEmail)
			{
				SendEmail();
			}
			else if(v == btnFacebook)
			{
				// When no network is connected, a dialog is shown and no Facebook object is
				// created.
				if(haveNetworkConnection())
					facebookIntegration();
				else
					messageBox("Internet is not available", "Facebook");
			}
			else if(v ==btnTweeter)
			{
				
				if(haveNetworkConnection())
				{
					// An authenticated user tweets straight away. Otherwise the token activity
					// starts with the current text passed as "tweet_msg".
					if (TwitterUtils.isAuthenticated(prefs)) { 
						// sendTweet sends on its own thread and then shows the result.
						sendTweet(); 
				    } else {
				    	
				    	 	Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class); 
				    	 	i.putExtra("tweet_msg",tvText.getText().toString());
				            startActivity(i);
				    }
				}
				else
				{
					messageBox("Internet is not available", "Twitter");
				}
					
			}

		
		}
		
		//------------------ FACEBOOK INTEGRATION ---------------------------
		String[] permissions = {"offline_access", "publish_stream", "user_photos", "publish_checkins","read_stream","photo_upload"};
		    
		/**
		 * Restores any stored token and expiry into a new `Facebook` object. If the session is not
		 * valid, it forces the login dialog and posts after login completes; if it is valid, it
		 * posts at once. Both paths post on a new thread.
		 */
		private void facebookIntegration() {
			
			facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			prefs = getSharedPreferences("TweetSnoop", MODE_PRIVATE);
		     String access_token = prefs.getString("access_token", null);
		     long expires = prefs.getLong("access_expires", 0);
		     if(access_token != null) {
		      facebook.setAccessToken(access_token);
		     }
		     // 0 is the default for a missing expiry, so no expiry is set when none was stored.
		     if(expires != 0) {
		      facebook.setAccessExpires(expires);
		 }
			 
			 if(!facebook.isSessionValid()) 
			 {
			  
			    // Calling Authorize Function to write texts to facebook  
			    facebook.authorize(this, permissions, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() { 
			     public void onComplete(Bundle values) {
			      // The token, the expiry and the "fbcheckin" flag are each saved with their own
			      // commit, so later calls can skip login while the session stays valid.
			      prefs.edit().putString("access_token", facebook.getAccessToken()).commit();
			      prefs.edit().putLong("access_expires", facebook.getAccessExpires()).commit();
			      prefs.edit().putBoolean("fbcheckin", true).commit();
			      
			      // create new Bundle Object to pass text to facebook, off the UI thread
			      new Thread() {
			       public void run() {
			      try
			      {
				         Bundle parameters = new Bundle();
				         
					        // Text longer than 140 characters is cut to its first 135. For
					        // example, a 200-character text posts characters 0–134, while a
					        // 140-character text is posted whole.
					        if(tvText.getText().toString().length() > 140)
					        {
					        	parameters.putString("message", tvText.getText().toString().substring(0, 135));
					        }
					        else
					        	parameters.putString("message", tvText.getText().toString());
					        
					        parameters.putString("name", getString(R.string.app_name));
					        parameters.putString("link", "http://www.appmaker.example");
					        parameters.putString("caption", " ");
					        parameters.putString("description", " ");
					        // This call blocks this worker thread. Its response is not checked, so
					        // the success toast appears whenever it returns without throwing.
					        facebook.request("me/feed", parameters, "POST");
					        
					        // Shown after request returns whatever its response; any exception
					        // tells the user that no post was made.
					        runOnUiThread(new Runnable() { public void run() {
					        Toast toast = Toast.makeText(getApplicationContext(), "Wall updated successfully",Toast.LENGTH_SHORT);
							toast.show();					        
					        }});
			     }catch (Exception e) {
			    	 // `messageBox` moves itself onto the UI thread, so it can be called from this
			    	 // worker thread.
			    	 messageBox("No wall post made", "Facebook");
				}
			       }
			      }.start();
				
			    }

			    // Login errors and cancellation are ignored, so the user gets no message and
			    // nothing is posted.
			    @Override
			    public void onFacebookError(FacebookError error) {
			    }

			    @Override
			    public void onError(DialogError e) {
			    }

			    @Override
			    public void onCancel() {
			    }
			  });
			 } 
			 else
			 {
				  // The user session is already active, so post to the wall directly
				  
			
				  new Thread() {
				   public void run() {
				  try {
					      
				         // Same post as in onComplete, built here because the stored session is
				         // still valid; also off the UI thread.
				         Bundle parameters = new Bundle();
				         
					        // Same 140/135 cut as the post made after login.
					        if(tvText.getText().toString().length() > 140)
					        {
					        	parameters.putString("message", tvText.getText().toString().substring(0, 135));
					        }
					        else
					        	parameters.putString("message", tvText.getText().toString());
					        
					        parameters.putString("name", getString(R.string.app_name));
					        parameters.putString("link", "http://www.appmaker.example");
					        parameters.putString("caption", " ");
					        parameters.putString("description", " ");
					        facebook.request("me/feed", parameters, "POST");
					        
					        runOnUiThread(new Runnable() { public void run() {
					        Toast toast = Toast.makeText(getApplicationContext(), "Wall updated successfully",Toast.LENGTH_SHORT);
							toast.show();					        
					        }});
			     }catch (Exception e) {
			    	 messageBox("No wall post made", "Facebook");
				}
				   }
				  }.start();
				
			 }

			
		}
			
		
		//------------------ END FACEBOOK INTEGRATION --------------------------
		
		// ------------------ SEND EMAIL ------------------------
		
		public void SendEmail()
		{
			// Opens a plain-text send with empty recipient and subject and the tweet text as the
			// body, letting the system choose the app.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, tvText.getText().toString());
			emailIntent.setType("text/plain");
			startActivity(emailIntent);
		}
		
		
		// ------------------ END SEND EMAIL --------------------
		
		// ------------------ SEND SMS ------------------------
				
				public void SendSMS()
				{
					// Opens the messaging app with the tweet text already filled in as the SMS
					// body.
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.putExtra("sms_body", tvText.getText().toString()); 
					sendIntent.setType("vnd.android-dir/mms-sms");
					startActivity(sendIntent);
				}
				
				
		// ------------------ END SEND SMS --------------------
				
		public void sendTweet(){
	    	// Runs off the UI thread so the network send does not block it, then shows the result.
	    	Thread t = new Thread(){
	        	public void run(){
	        		try{
	        			// Uses the same 140/135 cut as the Facebook post. Any exception from the
	        			// send prints a stack trace and shows "Request Failed" instead of the
	        			// success message.
	        			if(tvText.getText().toString().length() > 140)
	             			TwitterUtils.sendTweet(prefs, tvText.getText().toString().substring(0, 135));
	             		else TwitterUtils.sendTweet(prefs,tvText.getText().toString());
	        			messageBox("Request Succeeded", "Alert");
	        		}catch(Exception ex){
	        			ex.printStackTrace();
	        			messageBox("Request Failed", "Alert");
	        		}
	        	}
	        };    	
	    	t.start();
	    }
		
		/**
		 * Safe to call from any thread, because the dialog is built and shown inside
		 * `runOnUiThread`. Pressing OK sets `RESULT_OK` with this activity's launching intent as
		 * the result data. The activity stays open.
		 */
		public void messageBox(final String message,final String title)
	    {
	    	runOnUiThread(new Runnable(){
		           public void run(){
		    	
		    	AlertDialog.Builder alertbox = new AlertDialog.Builder(TweetDetail.this);
    		    alertbox.setTitle(title);
    		    alertbox.setMessage(message);
    		    
    		    alertbox.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	       			      public void onClick(DialogInterface arg0, int arg1) {
	       			        
	       			    	  Intent intent = getIntent();
	       			          setResult(RESULT_OK, intent);
	       			    	 
	       			       
	       			      }
	       			    });
    			alertbox.show();
		           }
	    	});
	    }
		
		/**
		 * Reports the outcome of a Facebook dialog through short toasts, using the enclosing
		 * activity's application context.
		 */
		public class UpdateStatusListener extends BaseDialogListener {
		    public void onComplete(Bundle values) {
		      final String postId = values.getString("post_id");
		      // A missing "post_id" in the returned values is reported as no post made.
		      if (postId != null) {
		    	  Toast toast = Toast.makeText(TweetDetail.this.getApplicationContext(), "Wall updated successfully",Toast.LENGTH_SHORT);
			        toast.show();
		      } else {
		    	  Toast toast = Toast.makeText(TweetDetail.this.getApplicationContext(), "No wall post made",Toast.LENGTH_SHORT);
			        toast.show();
		      }
		    }

		    public void onFacebookError(FacebookError error) {
		      Toast.makeText(TweetDetail.this.getApplicationContext(), "Facebook Error: " + error.getMessage(),Toast.LENGTH_SHORT).show();
		    }

		    public void onCancel() {
		    	Toast toast = Toast.makeText(TweetDetail.this.getApplicationContext(), "Update status cancelled",Toast.LENGTH_SHORT);
		        toast.show();
		    }
		  }
		
		/**
		 * Checks every network the connectivity service reports. It returns true only if some
		 * network whose type name is "WIFI" or "MOBILE" (any case) is connected, so networks of
		 * any other type never count.
		 */
		private boolean haveNetworkConnection() {
			boolean haveConnectedWifi = false;
			boolean haveConnectedMobile = false;

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						haveConnectedWifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						haveConnectedMobile = true;
			}
			return haveConnectedWifi || haveConnectedMobile;
		}
		}
