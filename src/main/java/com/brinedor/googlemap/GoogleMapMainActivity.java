/*
 * Lets the user choose a location for one photo, found by the id passed in the intent. The
 * map-ready callback and network location fixes both feed placeMarker, which adds a single marker
 * at the photo's saved coordinates or, when those are both zero, at the first device fix, and then
 * stops location updates. Map taps move the marker and write the tapped coordinates into the
 * photo. The confirm menu item reverse-geocodes the coordinates on a background thread into a
 * position name, saves the photo and closes the screen, with a progress HUD shown meanwhile.
 */
package com.brinedor.googlemap;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brinedor.photoable.FullscreenActivity;
import com.brinedor.photoable.scan.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

import unnamed.AlbumManager;
import unnamed.ImageLayer;
import unnamed.ProgressHud;

/**
 * Lets the user set a photo's location. Latitude and longitude are kept in the ImageLayer as
 * floats.
 */
public class GoogleMapMainActivity extends FullscreenActivity implements LocationListener, OnMapReadyCallback {
	private SupportMapFragment mapFragment;
	/**
	 * Null until onMapReady runs, so code reached from location callbacks must check it before
	 * use.
	 */
	private GoogleMap googleMap;
	private ImageLayer photoLocation;
	/**
	 * The only marker, added once by placeMarker; while it is null, map taps update the photo but
	 * nothing moves on the map.
	 */
	private Marker marker;
	
	private LocationManager locationManager;
	/**
	 * Latest device fix; placeMarker uses it only when the photo has no saved coordinates.
	 */
	private LatLng currentLatLng;
	/**
	 * Set by placeMarker when it adds the marker, so the marker is added at most once, whether
	 * onMapReady or onLocationChanged gets there first.
	 */
	private boolean markerPlaced = false;
	
	/**
	 * Non-null only while the HUD is shown; showProgress and dismissProgress check it to avoid a
	 * second HUD or a second dismiss.
	 */
	private ProgressHud progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_googlemap);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The up arrow only closes the screen, without the geocoding and updatePhotoSync call done
		// by the confirm item.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
        FragmentManager fm = getSupportFragmentManager();
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        
        // A missing extra gives id 0. Without a photo and its photo path the screen closes before
        // map or location setup, so later callbacks can assume photoLocation is set.
        long photoId = getIntent().getLongExtra("PHOTOINFOFLAG", 0);
        photoLocation = AlbumManager.getInstance().getPhoto(photoId);
        if (photoLocation == null || photoLocation.getPhotoPath() == null) {
        	finish();
        	return;
        }
        
        // onMapReady arrives later, so googleMap is still null while early location fixes come in.
        mapFragment.getMapAsync(this);
        
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Uses the network provider, at most every 400 ms or 1000 m. Updates stop once a marker is
        // placed or the screen is destroyed.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 400, 1000, this);
	}
	
	@Override
	protected void onDestroy() {
		dismissProgress();
		// Stops the updates that still run when the screen closes before a marker was placed.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}
	
	@Override  
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
		this.googleMap.getUiSettings().setZoomControlsEnabled(true);
		this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		this.googleMap.setBuildingsEnabled(true);
		
		this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning true consumes marker taps, so the map's default marker handling
				// (centering and info window) does not run.
				return true;
			}
		});
		
		this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Casting to float keeps about seven significant digits, matching the float
				// LATITUDE and LONGITUDE fields of the entity.
				photoLocation.setLatitude((float)(latLng.latitude));
				photoLocation.setLongitude((float)(latLng.longitude));
				if (marker != null) {
					marker.setPosition(latLng);
				}
			}
		});
		
		this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {  
            private float lastZoom = -1;  
            @Override    
            public void onCameraChange(CameraPosition cameraPosition) {
            	if (cameraPosition.zoom != lastZoom) {
	            	lastZoom = cameraPosition.zoom;
            	}
            }  
        });

        // Adds the marker at once when the photo already has coordinates or a fix came in before
        // the map was ready; otherwise a later onLocationChanged does it.
        placeMarker();
	}

	@Override
	public void onLocationChanged(Location location) {
		// A fix that arrives before the map is ready is kept for onMapReady, since placeMarker
		// needs googleMap.
		currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		if(googleMap != null){
			placeMarker();
		}
	}
	
	/**
	 * Both branches add a draggable azure marker, zoom to level 10 and stop location updates.
	 * Example: saved (48.85, 2.35) puts the marker there with no fix needed; saved (0, 0) with no
	 * fix yet returns without setting markerPlaced, so the next fix tries again. Any error is
	 * caught and printed.
	 */
	private void placeMarker () {
		try {
			if (!markerPlaced) {
				LatLng latLng = null;
				float lat = photoLocation.getLatitude();
				float lng = photoLocation.getLongitude();
				// Exact comparison with zero means a real point at (0, 0) is treated as no saved
				// location.
				if (lat == 0 && lng == 0) {
					if(currentLatLng != null){
						markerPlaced = true;
						MarkerOptions markerOptions = new MarkerOptions().position(currentLatLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).draggable(true);
						marker = googleMap.addMarker(markerOptions);
						// Only this branch writes the device fix into the photo, so confirming
						// without a tap still stores the shown location.
						photoLocation.setLatitude((float)(currentLatLng.latitude));
						photoLocation.setLongitude((float)(currentLatLng.longitude));
						CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 10.0f);
						googleMap.animateCamera(cameraUpdate);
						locationManager.removeUpdates(this);
					}
				} else {
					markerPlaced = true;
					latLng = new LatLng(lat, lng);
					MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).draggable(true);
					marker = googleMap.addMarker(markerOptions);
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 10.0f);
					googleMap.animateCamera(cameraUpdate);
					locationManager.removeUpdates(this);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The remaining LocationListener callbacks are required by the interface and left empty.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_duihao) {
			showProgress();
			// Geocoder.getFromLocation blocks on network I/O, so it runs on a new thread and hands
			// UI work back through runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run () {
					try
                    {
                        // Asks for at most one address for the photo's current coordinates, which
                        // reflect any map tap made before confirming.
                        List<Address> locations = new Geocoder(GoogleMapMainActivity.this, Locale.getDefault()).getFromLocation(photoLocation.getLatitude(), photoLocation.getLongitude(), 1);
                        if (locations != null && locations.size() > 0) {
                        	Address address =locations.get(0);
                        	if (address != null) {
                        		// Parts are joined with spaces and null parts are skipped. With no
                        		// sub-admin area, "Ontario" and "Canada" give " Ontario Canada".
                        		// The result goes into the photo's position name.
                        		String position = "";
                        		String country = address.getCountryName();
                        		String adminA = address.getAdminArea();
                        		String subA = address.getSubAdminArea();
                        		if (subA != null) {
                        			position = position + subA;
                        		}
                        		if (adminA != null) {
                        			position = position + " " + adminA;
                        		}
                        		if (country != null) {
                        			position = position + " " + country;
                        		}
                        		photoLocation.setPositionName(position);
                        	}
                        }
                        // A geocoding error skips this, so the screen stays open with the progress
                        // dismissed.
                        runOnUiThread(new Runnable() {
                        	public void run() {
                        		finish();
                        	}
                        });
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                        	public void run() {
                        		dismissProgress();
                        	}
                        });
                    }
					// Runs after both the success and the error path, so the coordinates are saved
					// even when geocoding fails; only the position name depends on an address
					// coming back.
					AlbumManager.getInstance().updatePhotoSync(photoLocation);
				}
			}).start();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the menu with the confirm item appear.
		getMenuInflater().inflate(R.menu.menu_googlemap, menu);
		return true;
	}
	
	
	/**
	 * Creates the HUD only when none is showing, so repeated confirm taps do not stack dialogs;
	 * cancelling it goes through dismissProgress.
	 */
	public void showProgress () {
		if (this.progressDialog == null) {
			this.progressDialog = ProgressHud.createProgressHud(this, "", true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dismissProgress();
				}
			}, false);
		}
	}
	
	/**
	 * Does nothing when no HUD exists, so onDestroy, the cancel listener and the error path can
	 * each call it without checking first.
	 */
	public void dismissProgress () {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
}
