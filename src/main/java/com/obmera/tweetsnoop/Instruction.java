/*
 * Shows a help page with icon legends and usage tips as inline HTML in a WebView, adds an ad
 * banner, and closes itself when Back is pressed.
 */
package com.obmera.tweetsnoop;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Instruction extends Activity implements View.OnClickListener{
Button btnBack;
WebView wv;
private AdView adView;

@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.instruction);
	btnBack=(Button)findViewById(R.id.btnBackOnInstruction);
	wv=(WebView)findViewById(R.id.wvInstruction);
	String html="<font color='white'><p style='float:left;width:100%;' ><img width='30px' height='30px' style='float:left;' " +
	"src=\"world.png\" />  <span style='margin-left:20px;margin-top:3px;'> Zoom Out</span></p> <p style='float:left;width:100%;' ><img width='30px' height='30px' style='float:left;' " +
	"src=\"marker.png\" />  <span style='margin-left:20px;margin-top:3px;'> Your Current Location</span></p> <p style='float:left;width:100%;' ><img width='30px' height='30px' style='float:left;' " +
	"src=\"tweet.png\" />  <span style='margin-left:20px;margin-top:3px;'> Show Tweets in selected location </span></p> <br/>" +
	"Zoom in Press and hold the desired location for 1 second<br/><br/>Press \u2018Show Tweets\u2019 to check out some tweets around that area.<br/><br/>Click on tweet to share it or view included links<br/><br/>BE WARNED, this app is very addictive \u2026.</font>";
	// The base URL points at the app's drawable resources, so the relative image names in the
	// HTML, such as world.png, load from there.
	wv.loadDataWithBaseURL("file:///android_res/drawable/", html, "text/html", "UTF-8",null);
	wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	// A transparent background lets the layout show behind the white HTML text.
	wv.setBackgroundColor(Color.TRANSPARENT);
	btnBack.setOnClickListener(this);
	adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
    LinearLayout layout = (LinearLayout)findViewById(R.id.Addlayout);
	layout.addView(adView);
	adView.loadAd(new AdRequest());
}

@Override
public void onClick(View v) {
	if(v==btnBack)
	{
	// Finishing returns to the screen that opened this one.
	finish();	
	}
}

}
