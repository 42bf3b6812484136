/*
 * Shows a map screen that centres on the device's position, lets the user look up places by typed
 * name or by a long press on the map, and passes the chosen coordinates with a radius and tweet
 * count to the ShowTweet screen. A background polling thread and a GPS listener both store
 * positions in the UserInfo singleton, and getLocation reads that position back to centre the map.
 * The lat and lon strings hold the shared current position: getLocation, SearchLocation and the
 * long-press lookup overwrite them from worker threads, and the Show Tweets button sends whatever
 * they hold at that moment. Worker threads do geocoding off the UI thread and post header and map
 * changes back through runOnUiThread.
 */
package com.obmera.tweetsnoop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmera.tweetsnoop.utils.UserInfo;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DashBoard extends MapActivity implements View.OnClickListener,View.OnTouchListener {
private Button btnShare,btnInstruction,btnShowTweet,btnSettings;
private MapView mapView;
private TextView txtHeader,txtSearch;
private Button btnStandard,btnHybrid,btnSatellite,btnLocateMe,btnworldmap,btnSearch ;
private LinearLayout   zoomLayout; 
private AdView adView;
private MapController mapController;
private Spinner spRadius,spNoOfTweets;
/**
 * Last centred map point in microdegrees; it stays null until getLocation's UI step,
 * defaultLocateme or a search sets it, and the map-type buttons wrap their use of it in try
 * blocks.
 */
GeoPoint point;
private LocationManager locationManager;
private MyLocationListener mlocListener;
private MyLocationOverlay mMyLocationOverlay;
/**
 * Spinner choices filled by loadData: radius gets "1" to "20", tweet count gets "1" to "50".
 */
private String strradius[]=new String[20];
private String strnooftweets[]=new String[50];
/**
 * Settings are kept as strings so ArrayAdapter.getPosition can find them by equality in the
 * spinner lists, and they are passed as extras unchanged; defaults are radius 5 and 20 tweets.
 */
private String radius="5";
private String nooftweets="20";
private Geocoder geoCoder;
/**
 * Loop flag of the polling thread: it is set false on the main thread by the GPS listener or
 * onDestroy and is read by the poll thread.
 */
private boolean isNotClose=true;
/**
 * Stay "0.00" until a location is read or a place is picked, so Show Tweets before that sends 0,0.
 */
private String  lat="0.00",lon="0.00";
/**
 * Header text built by getValidAddressFormat; it is null until a geocode has produced an address.
 */
String location;
ProgressDialog progressDialog = null; 
/**
 * Time and position of the last touch-down, compared with the touch-up in onTouch to detect a long
 * press.
 */
private long oldtime;
private int oldXTouchValue;
private int oldYTouchValue;
@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dash_board);
        mapView = (MapView) findViewById(R.id.mapView);
		zoomLayout = (LinearLayout)findViewById(R.id.zoom);  
		// The map's own zoom controls are moved into the zoom layout so they sit where that layout
		// places them.
		View zoomView = mapView.getZoomControls();
		zoomLayout.addView(zoomView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mapView.displayZoomControls(true);
		mapController = mapView.getController(); 
		btnShare=(Button)findViewById(R.id.btnShareOnDashboard);
		btnInstruction=(Button)findViewById(R.id.btnInstructionOnDashboard);
		btnShowTweet=(Button)findViewById(R.id.btnShowTweetsOnDashboard);
		btnSettings=(Button)findViewById(R.id.btnSettingOnDashboard);
		txtHeader=(TextView)findViewById(R.id.txtHeaderOndashBoard);
		btnStandard=(Button)findViewById(R.id.btnStandard);
		btnHybrid=(Button)findViewById(R.id.btnHybrid);
		btnSatellite=(Button)findViewById(R.id.btnSatellite);
		btnLocateMe=(Button)findViewById(R.id.btnLocatMeOnDashboard);
		
		btnworldmap=(Button)findViewById(R.id.btnWordMapOnDashBaord);
		btnSearch=(Button)findViewById(R.id.btnSearchonDashboard);
		txtSearch=(TextView)findViewById(R.id.txtSearchonDashBoard);
		// The spinner arrays must be filled before showPopup binds adapters to them.
		loadData();
		// Polls last known locations every 60 s until the first GPS fix arrives or the screen is
		// destroyed. getLocation below may run before any location is stored.
		sendRequestForLastKnown();
		// Registers the GPS listener; its first fix also stops the polling thread started above.
		getGPSLocation();
		getLocation();
		btnShare.setOnClickListener(this);
		btnInstruction.setOnClickListener(this);
		btnShowTweet.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		btnSatellite.setOnClickListener(this);
		btnStandard.setOnClickListener(this);
		btnHybrid.setOnClickListener(this);
		btnLocateMe.setOnClickListener(this);
		btnworldmap.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		mapView.setOnTouchListener(this);
		// Adds an ad banner to the Addlayout container and requests an ad.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	     LinearLayout layout = (LinearLayout)findViewById(R.id.Addlayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dash_board, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v==btnShare)
		{
			// Each tab button first resets all four tab backgrounds, then highlights itself, so
			// only one tab looks selected.
			AllUnselect();
		btnShare.setBackgroundResource(R.drawable.share_sel);
		Intent intent=new Intent(this,Share.class);
		startActivity(intent);
		}
		else if(v==btnInstruction)
		{
			AllUnselect();
			btnInstruction.setBackgroundResource(R.drawable.instrucation_sel);
			Intent intent=new Intent(this,Instruction.class);
			startActivity(intent);	
		}
		else if(v==btnShowTweet)
		{
			AllUnselect();
			btnShowTweet.setBackgroundResource(R.drawable.showtweet_sel);
			Intent intent=new Intent(this,ShowTweet.class);		
			// Extras are strings; the receiving screen gets e.g. radius "5", nooftweets "20", and
			// the current lat/lon text.
			intent.putExtra("radius",radius);
			intent.putExtra("nooftweets",nooftweets);
			intent.putExtra("lat",lat);
			intent.putExtra("lon",lon);
			startActivity(intent);	
		}
		else if(v==btnSettings)
		{
			AllUnselect();
			btnSettings.setBackgroundResource(R.drawable.setting_sel);
			showPopup();
		}
		else if(v==btnHybrid)
		{
			try
			{
			// Hybrid and Satellite both switch the map to satellite imagery and recentre on point.
			mapView.setSatellite(true);
			mapController.animateTo(point);
			}catch(Exception ex){}
		}
		else if(v==btnSatellite)
		{
			try
			{
			mapView.setSatellite(true);
			mapController.animateTo(point);
			}catch(Exception ex){}
		}
		else if(v==btnStandard)
		{
			try
			{
			mapView.setSatellite(false);
			mapController.animateTo(point);
			}catch(Exception ex){ex.getStackTrace();}
		}
		else if(v==btnLocateMe)
		{
			// Recentres at once on the stored lat/lon, then getLocation rereads UserInfo in the
			// background and recentres again with the fresher fix.
			defaultLocateme();
			getLocation();
		}
		else if(v==btnworldmap)
		{
			try
			{
			// Zoom level 2 shows nearly the whole world, still centred on the last point.
			mapController.setZoom(2);
			mapController.animateTo(point);
			mapView.invalidate();
			}catch(Exception ex){ex.getStackTrace();}
		}
		else if(v==btnSearch)
		{
			// An empty search box does nothing.
			if(!txtSearch.getText().toString().equals("") )
			{
			SearchLocation(txtSearch.getText().toString());
			}
		}
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void loadData()
	{
		// i runs 1 to 50 and fills index i-1; only the first 20 values also go into the radius
		// array, e.g. i=21 writes strnooftweets[20]="21" and nothing in strradius.
		for(int i=1;i<51;i++)
		{
			if(i<21)
			{
				strradius[i-1]=i+"";
				strnooftweets[i-1]=i+"";
			}
			else
			{
				strnooftweets[i-1]=i+"";
			}
		}	
	}
	
	public  void showPopup() {
		 View layoutdetail = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings, null);
	     // The dialog is shown before its spinners are bound, so the adapters and selections are
	     // filled in while it is already open.
	     final AlertDialog settingsDetailAlert = new AlertDialog.Builder(this).setView(layoutdetail).show();
	     spNoOfTweets=(Spinner)layoutdetail.findViewById(R.id.spNoOfTweets);
	     spRadius=(Spinner) layoutdetail.findViewById(R.id.spRadius);
	     ArrayAdapter<String> arrayAdapterRadius=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,strradius);
	     spRadius.setAdapter(arrayAdapterRadius);
	     ArrayAdapter<String> arrayAdapterNoOfTweets=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,strnooftweets);
	     spNoOfTweets.setAdapter(arrayAdapterNoOfTweets);
	     // getPosition looks up the current string, e.g. radius "5" is at position 4, so the
	     // dialog opens on the current values.
	     spRadius.setSelection(arrayAdapterRadius.getPosition(radius));
	     spNoOfTweets.setSelection(arrayAdapterNoOfTweets.getPosition(nooftweets));
	     // Each spinner selection is written straight into radius or nooftweets, so a change is
	     // kept whether Save or Cancel is pressed; both buttons only dismiss the dialog.
	     spRadius.setOnItemSelectedListener(new MyOnItemSelectedListener());
	     spNoOfTweets.setOnItemSelectedListener(new MyOnItemSelectedListener());
	     Button btnSave=(Button)layoutdetail.findViewById(R.id.btnSaveSettings);
	     Button btnCancel=(Button)layoutdetail.findViewById(R.id.btnCancelSettings);
	     View.OnClickListener listener=new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				settingsDetailAlert.dismiss();	
	 			}
	 		};
	 		btnSave.setOnClickListener(listener);
	 		btnCancel.setOnClickListener(listener);
	}

	/**
	 * One listener class serves both spinners and tells them apart by comparing the parent with
	 * the stored spinner fields.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			if(parent==spRadius)
			{
				radius=parent.getItemAtPosition(pos).toString();
			}
			else if(parent==spNoOfTweets)
			{
				nooftweets=parent.getItemAtPosition(pos).toString();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Reads the stored position on a worker thread; if UserInfo holds no location the call fails,
	 * the outer catch swallows it, and lat, lon and the map stay unchanged.
	 */
	public void getLocation() {
		  Thread thread = new Thread(new Runnable() {
			  @Override
				public void run() {
				
				  try
					{
					  lat=UserInfo.getinstance().getLocation().getLatitude()+"";
					  lon=UserInfo.getinstance().getLocation().getLongitude()+"";
					  List<Address> addresses = new ArrayList<Address>();
					  Geocoder geocoder = new Geocoder(DashBoard.this, Locale.getDefault()); 
					  // Asks the geocoder for at most one address at the position, which may need
					  // a network lookup and so runs off the UI thread.
					  addresses = geocoder.getFromLocation(Double.parseDouble(lat),Double.parseDouble(lon), 1);
					  try{
						  if(addresses.size() >0)
							{
							  // Concatenating with "" turns a null country or locality into the
							  // text "null", which getValidAddressFormat tests for.
							  getValidAddressFormat(""+addresses.get(0).getCountryName(), ""+addresses.get(0).getLocality());
							}
						  }
					  catch(Exception ex){ex.fillInStackTrace();}
					  runOnUiThread(new Runnable() {
							@Override
							public void run() {
								txtHeader.setText(location);
								// Degrees are scaled to integer microdegrees, e.g. 12.345678
								// becomes 12345678.
								point=new GeoPoint((int)(Double.parseDouble(lat) *1E6),(int)(Double.parseDouble(lon)*1E6));
					        	 // The my-location overlay is created and added only once; later
					        	 // calls just recentre.
					        	 if(mMyLocationOverlay==null){
					        	 mMyLocationOverlay=new MyLocationOverlay(DashBoard.this,mapView);
					        	 mMyLocationOverlay.enableMyLocation();
					        	 mapView.getOverlays().add(mMyLocationOverlay);
					        	 }
					        	 mapController.animateTo(point);
					        	 // Zoom 17 is street level.
					        	 mapController.setZoom(17);
					 			mapView.invalidate();
							}
							});
						}
				  catch(Exception ex){ex.getStackTrace();}
				}
			});
		  thread.start();
	}
	
	public void AllUnselect()
	{
		btnShare.setBackgroundResource(R.drawable.share);
		btnInstruction.setBackgroundResource(R.drawable.instrucation);
		btnShowTweet.setBackgroundResource(R.drawable.showtweet);
		btnSettings.setBackgroundResource(R.drawable.setting);
		
	}
	
	private void sendRequestForLastKnown(){
		Thread th = new Thread(){
			@Override
			public void run(){
				// isNotClose turns false on the first GPS update or at onDestroy, which ends this
				// loop after its current sleep.
				while(isNotClose){
					getLocationFromNetworkProvider();
					try{
						Thread.sleep(60000);
					}catch(Exception e){}
				}
			}
		};
		th.start();		
	}
	
	/**
	 * Tries the network provider's last fix first and falls back to scanning all enabled providers
	 * when it has none or the call throws.
	 */
	private void getLocationFromNetworkProvider() {
		try{
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
   			Location mLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
   			if(mLoc != null) UserInfo.getinstance().setLocation(mLoc);
   			else{
   				getlastknownFromProvider();
   			}
		}catch(Exception e){
   			getlastknownFromProvider();
		}
	}

	private void getlastknownFromProvider() {
		try{
               Criteria criteria = new Criteria();
               criteria.setAccuracy(Criteria.ACCURACY_FINE);
               criteria.setAltitudeRequired(false);
               criteria.setBearingRequired(false);
               criteria.setCostAllowed(true);
               criteria.setPowerRequirement(Criteria.POWER_LOW);
               Location mLoc = null;
               LocationManager mLocationManager = (LocationManager)getSystemService( Context.LOCATION_SERVICE );
               List<String> mProviders = mLocationManager.getProviders(true);
               int mNumProviders = mProviders.size();
               // Stores each enabled provider's last fix in turn and stops at the first one that
               // reads back non-null from UserInfo.
               for(int mIndex=0;mIndex<mNumProviders;mIndex++){
                       mLoc = mLocationManager.getLastKnownLocation(mProviders.get(mIndex));
                       UserInfo.getinstance().setLocation(mLoc);
                       if(UserInfo.getinstance().getLocation() != null){
                               break;
                       }
               }
		}catch(Exception e){
		}
	} 

	private void getGPSLocation(){
		try{     
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			mlocListener = new MyLocationListener();
			// Asks for GPS updates at least 1 ms and 1 m apart, i.e. as often as the provider
			// delivers.
			locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 1,1, mlocListener);
		}catch(Exception e){
		}
	}
	
	class MyLocationListener implements LocationListener{
	    @Override
	    public void onLocationChanged(Location loc) {
	    	// The first GPS fix stops the polling loop; from then on only this listener updates
	    	// the stored location.
	    	isNotClose=false;
	    	UserInfo.getinstance().setLocation(loc);
	    }
	    @Override
	    public void onProviderDisabled(String arg0) {}
	    @Override
	    public void onProviderEnabled(String provider) {}
	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {}
	}

	/**
	 * Same recentring as getLocation's UI step, but uses the current lat/lon strings without
	 * rereading UserInfo, so it must run on the UI thread.
	 */
	public void defaultLocateme()
	{
	point=new GeoPoint((int)(Double.parseDouble(lat) *1E6),(int)(Double.parseDouble(lon)*1E6));
	if(mMyLocationOverlay==null){
	mMyLocationOverlay=new MyLocationOverlay(this,mapView);
	mMyLocationOverlay.enableMyLocation();
	mapView.getOverlays().add(mMyLocationOverlay);
	}
	mapController.animateTo(point);
	mapController.setZoom(17);
	mapView.invalidate();
	}
	
	public void SearchLocation(final String searchlocation)
	{
		// Called on the UI thread, so the dialog exists before the worker thread later hides it.
		showLoading();
		 Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
				
					List<Address> addresses = new ArrayList<Address>();
					 try {
				           // If the lookup throws or finds nothing, the map is not moved.
				           geoCoder = new Geocoder(DashBoard.this, Locale.getDefault()); 
				            addresses = geoCoder.getFromLocationName(searchlocation, 1);
				            if(addresses.size() > 0)
				            {
				            getValidAddressFormat(""+addresses.get(0).getCountryName(), ""+addresses.get(0).getLocality());
				            DashBoard.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									txtHeader.setText(location);
									txtSearch.setText("");
								}
							});
				            }
				            hideLoading();
				        } catch (Exception e) {
				        	hideLoading();
				            e.printStackTrace();
				            mapError("Google Map", "Internet is not available or Location not exist");
				        }
					 	// addresses stays the empty list if the lookup threw before assigning it,
					 	// so the map only moves when a place was found.
					 	if(addresses != null && addresses.size() > 0)
				        {
							// Overwrites the shared position so Show Tweets then searches around
							// the found place.
							lat=""+addresses.get(0).getLatitude();
							lon=""+ addresses.get(0).getLongitude();
							point=new GeoPoint((int) (Double.parseDouble(lat) *1E6),(int)(Double.parseDouble(lon)*1E6));
							    	DashBoard.this.runOnUiThread(new Runnable() { 
							    		@Override
										public void run() {
							    			mapController.animateTo(point);
											// Zoom 12 shows roughly a city around the found place.
											mapController.setZoom(12);
											 mapView.invalidate();
										}
									});
						}
				}
		 });
		thread.start();
	}

	public void mapError(final String title, final String message)
	{
		// Posts to the UI thread because it is called from the search worker thread; it clears the
		// search box and shows a one-button dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
						txtSearch.setText("");
						AlertDialog.Builder adb = new AlertDialog.Builder(DashBoard.this);
						adb.setTitle(title);
						adb.setMessage(message);
						adb.setPositiveButton("Close", null);
						adb.show();
			}
		});
	}
	
	/**
	 * Builds the header text, e.g. ("France","Paris") gives "Paris( France )", locality "null"
	 * with country "Germany" gives "Germany", and both "null" give an empty string.
	 */
	public void getValidAddressFormat(String country,String city) {
		if (!city.equals("null")) {
			location = city + "( " + country + " )";
		} else if (!country.equals("null")) {
			location = country;
		} else {
			location = "";
		}
	}
	
	/**
	 * Map overlay backed by a list of items; ItemizedOverlay reads them through size and
	 * createItem.
	 */
	public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();

		private Context context;
		
		public CustomItemizedOverlay(Drawable defaultMarker) {
			// boundCenterBottom anchors each marker's bottom centre on its map point.
			super(boundCenterBottom(defaultMarker));
		}
		
		public CustomItemizedOverlay(Drawable defaultMarker, Context context) {
			this(defaultMarker);
			this.context = context;
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mapOverlays.get(i);
		}

		@Override
		public int size() {
			return mapOverlays.size();
		}

		@Override
		protected boolean onTap(int index) {
			// Returning true marks every tap on an item as handled.
			return true;
		}

		public void addOverlay(OverlayItem overlay) {
			mapOverlays.add(overlay);
			// populate makes ItemizedOverlay reread size and createItem so the new item is drawn.
			this.populate();
		}

	}
	@Override
	public boolean onTouch(View v,MotionEvent motionEvent)
	{
	switch (motionEvent.getAction())
    {
     case MotionEvent.ACTION_DOWN:
    	 oldtime=System.currentTimeMillis();
    	 oldXTouchValue=(int)motionEvent.getX();
    	 oldYTouchValue=(int)motionEvent.getY();
    	break;
    case MotionEvent.ACTION_UP:
   	 // E.g. down at 0 ms and up at 1200 ms after moving 3 px in x and 2 px in y gives a long
   	 // press, and the touched point is looked up.
   	 int timeperiod=(int)(System.currentTimeMillis()-oldtime);
   	 int xdifference=Math.abs(oldXTouchValue-(int)motionEvent.getX());
   	 int ydifference=Math.abs(oldYTouchValue-(int)motionEvent.getY());
   	// a press held over one second without moving looks up the touched place
   	if(timeperiod>1000)
   	{
   		if(xdifference<=5 && ydifference<=5)
   		{
   		 Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
   		 // A 500 ms vibration signals that the long press was recognised.
   		 vibrator.vibrate(500);
   		 this.getLocationOnTouch((int)motionEvent.getX(), (int)motionEvent.getY());
   		}
   	}
    	break;
    }
 
	// Returning false leaves the event to the MapView, so panning and zooming still work.
	return false;	
	}
	 
	
	 public void showLoading(){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 // The dialog is created indeterminate and cancelable, then made
					 // non-cancelable so Back cannot close it while a lookup runs.
					 progressDialog = ProgressDialog.show(DashBoard.this, "", "Loading...", true,true);
					 progressDialog.setCancelable(false);
					 if(!progressDialog.isShowing()){
						   progressDialog.show();
					}
				}
			});
		  }

	 public void hideLoading(){
		 runOnUiThread(new Runnable() {
			@Override
			public void run() { 
				// Relies on progressDialog having been created by showLoading, which the callers
				// run on the UI thread before starting their worker.
				if(progressDialog.isShowing()){
					   progressDialog.cancel();
				}
			}
	     });
  }

	@Override
	protected void onDestroy() {
		// Unregisters the GPS listener and the my-location overlay, and ends the polling thread,
		// so no updates reach the destroyed activity.
		locationManager.removeUpdates(mlocListener);
		if(mMyLocationOverlay!=null) mMyLocationOverlay.disableMyLocation();
		isNotClose=false;
		super.onDestroy();
	}
	
	private void getLocationOnTouch(final int X,final int Y)
	{
		showLoading();
		 Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
				
			        // Converts the touched screen pixel to a map point using the current
			        // projection.
			        GeoPoint geoPoint = mapView.getProjection().fromPixels(X,Y);
			        List<Address> addresses = new ArrayList<Address>();
					 Geocoder geocoder = new Geocoder(DashBoard.this, Locale.getDefault());
			        try {
			            // Any failure, a null answer included, is caught here, and the loading
			            // dialog is hidden on both paths.
			            addresses = geocoder.getFromLocation(geoPoint.getLatitudeE6() / 1E6,geoPoint.getLongitudeE6() / 1E6, 1);
			            // lat and lon change only after the reverse geocode returns, so a failed
			            // lookup leaves the previous position for Show Tweets; a successful one
			            // updates it even when no address was found.
			            lat=""+geoPoint.getLatitudeE6() / 1E6;
		    			lon=""+geoPoint.getLongitudeE6() / 1E6;
			            if(addresses.size() > 0) 
			            {
			            getValidAddressFormat(""+addresses.get(0).getCountryName(), ""+addresses.get(0).getLocality());
			            DashBoard.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								txtHeader.setText(location);
							}
						});
			            }
			            hideLoading();
			        } catch (Exception e) {
			        	hideLoading();
			            e.printStackTrace();
			        }
				}
		 });
		thread.start();
	}
}
