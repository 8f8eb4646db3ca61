/*
 * Looks up data for a coordinate pair in the background and hands each outcome back to the hosting
 * activity through activity.postTask, always paired with the WeatherAction the caller supplied.
 * Reverse geocoding and elevation each run as an AsyncTask on the shared thread pool, and weather
 * comes from a lazily created shared WeatherService. As a lifecycle observer it starts the
 * ElevationTimer on resume, cancels it on pause, and drops it on destroy. The activity field must
 * be set, through the one-argument constructor, before any lookup is started.
 */
package com.normerex.smarttools.nova.streetview.observer;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import app.weather2.WeatherAction;
import app.weather2.WeatherService;

import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;

import model.ActionResult;
import app.weather.WeatherData;

import timers.ElevationTimer;

import logging.ErrorLogger;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class TaskScheduler implements LifecycleObserver {
	
	/**
	 * Supplies the Context for Geocoder, ConnectivityManager and WeatherService, and receives
	 * every result; every use of it sits inside a try that logs failures.
	 */
	public StreetViewMainActivity activity;
	
	public Boolean enabled = false;
	
	// livedata source
    public MutableLiveData<ActionResult> results = new MutableLiveData<>();
    
    public final LinkedList pendingEvents = new LinkedList<>();

    public final LinkedList pendingRequests = new LinkedList<>();

    public ElevationTimer timer;
    
    /**
     * Packs the arguments as {lat, lng, action}; doInBackground unpacks them by those indexes. The
     * thread pool executor lets this run alongside other tasks instead of queuing behind them, and
     * a launch failure is only logged, so no result is posted.
     */
    public final void startGeocode(double latitude, double longitude, WeatherAction action) {
    	
    	try {
    		
    		GeocodeTask task = new GeocodeTask();
    		Object[] params = new Object[] { latitude, longitude, action };
    
    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    	} catch (Exception e) {
    		ErrorLogger.getInstance().log(e);
    	}
    }
    
    /**
     * Produces {location text, action}; the location is never null, and is empty when nothing
     * could be resolved.
     */
    public final class GeocodeTask extends AsyncTask<Object, Void, Object[]> {		
		@Override
		public final Object[] doInBackground(Object... params) {
	
			
	    	// lance une requete pour recuperer l'adresse depuis les coordonnees GPS
			double lat = (double)params[0];
			double lng = (double)params[1];
			WeatherAction action = (WeatherAction)params[2];
			
			String currentLocationString = "";
			
	    	try {
	    		
				// Recuperation des informations depuis le geocoder
				Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
	
				// test si une connexion reseau est disponible
				ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
	
				// With no active network the literal text "No connection" is returned as the
				// location, not an error.
				if (!isConnected) { 
					
					return new Object[] { "No connection", action };
				}
	
				// Api Geocoder Android
				List<Address> listAddresses = geocoder.getFromLocation(lat , lng, 1);
	
				if (listAddresses.size() == 0) return new Object[] { "", action };
	
				Address address = listAddresses.get(0);
	
				// recupere les champs de l'adresse
	            String streetString = address.getAddressLine(0);
	            String adminAreaString = address.getAdminArea();
	            String cityString = address.getLocality();
	            String countryString = address.getCountryName();
	            String postalCodeString = address.getPostalCode();
	
	            // Counts whether the street line was used; only when it stays 0 are the coarser
	            // fields joined.
	            int bLocation = 0;
	            if (streetString != null && streetString.length() > 0) {
	
	                // si la region "Unnamed Road" apparait, on affiche les autres coordonnees de l'adresse
	                if (!streetString.contentEquals("Unnamed Road")) {
	
	                    currentLocationString = streetString;
	                    bLocation ++;
	                }
	            }
	
	            // concatene les champs de l'adresse si la localisation plus precise n'est pas disponible
				if (bLocation == 0) {
	
					if (adminAreaString != null && adminAreaString.length() > 0) {
						
						currentLocationString += adminAreaString + ", ";
	                }
					
					if (cityString != null && cityString.length() > 0) {
						
	                    currentLocationString += cityString + ", ";
	                }
					
					if (countryString != null && countryString.length() > 0) {
						
						currentLocationString += countryString+ ", ";
	                }
	
					if (postalCodeString != null && postalCodeString.length() > 0) {
						
	                    currentLocationString += postalCodeString+ ", ";
	                }
	
					// retire le dernier separateur si au moins un champ de l'adresse a ete ajoute
	                if (currentLocationString.length() > 0) {
	                    // Drops the trailing ", " left by the last appended field.
	                    currentLocationString = currentLocationString.substring(0, currentLocationString.length() - 2);
	                }
	            }

	            return new Object[] { currentLocationString, action };
    		
    		} catch (Exception e) {
    			
    			ErrorLogger.getInstance().log(e);
    			// The action is still returned, so the activity gets a callback even on failure.
    			return new Object[] { "", action };
    		}
		}
		
		@Override
        public final void onPostExecute(Object[] result) {
			
			Object[] obj_result = result;
			
			try {
				
				//pass up data to UI update
				super.onPostExecute(obj_result);
	            String currentLocationString = (String)obj_result[0];
                    
                WeatherAction action = (WeatherAction)obj_result[1];
                	
                activity.postTask(action, currentLocationString);
			
			} catch (Exception e) {
        			
        		ErrorLogger.getInstance().log(e);
   		}
        }	
    }
	
    /**
     * Same parameter layout as startGeocode: {lat, lng, action}.
     */
    public final void startElevation(double latitude, double longitude, WeatherAction action) {
    	
    	try {
    		
    		ElevationTask task = new ElevationTask();
    		Object[] params = new Object[] { latitude, longitude, action };
    		
    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    	} catch (Exception e) {
    		ErrorLogger.getInstance().log(e);
    	}
    }
    
    public final class ElevationTask extends AsyncTask<Object, Void, Object[]> {		
		@Override
		public final Object[] doInBackground(Object... params) {
		
			double lat = (double)params[0];
			double lng = (double)params[1];
			WeatherAction action = (WeatherAction)params[2];
			
	    	// NaN stays the result when there is no entity, no elevation tag, or any exception.
	    	double elevation = Double.NaN;
	        
			try {

				HttpClient client = new DefaultHttpClient();
    		    HttpContext localContext = new BasicHttpContext();
    		    
				// The base URL can be overridden by the service.elevation system property;
				// coordinates are appended in Java's double format, for example
				// "locations=48.5,2.25".
				String elevationString = System.getProperty("service.elevation", "https://maps.googleapis.com/maps/api/elevation") + "/xml?locations="+ lat + "," + lng +"&sensor=true&key=YOUR_API_KEY";
    		    
    				String getURL = elevationString;
				HttpGet get = new HttpGet(getURL);
    		    HttpResponse responses = client.execute(get, localContext);
    		    HttpEntity entity = responses.getEntity();
    		   
    		    if (entity != null) {
    		        //get content and convert to string
    		        InputStream is = entity.getContent();
    		        int ch;
    		        // Reads the whole response body into the buffer before searching it.
    		        StringBuffer b = new StringBuffer();
    		        while ((ch = is.read()) != -1) {
    		            b.append((char) ch);
    		        }
    		        
    		        if (b.indexOf("<elevation>") != -1) {
    		        
    		        	// Example: "<elevation>35.2</elevation>" takes the text between the two
    		        	// tags and parses 35.2. A missing closing tag makes substring throw, which
    		        	// is caught and leaves NaN.
    		        	String elevationResponse = b.substring((b.indexOf("<elevation>") + "<elevation>".length()), b.indexOf("</elevation>"));
    		            elevation = Double.parseDouble(elevationResponse);
    		        }
    		        
    		        is.close();
    		    }
			} catch (Exception e) {
			
				ErrorLogger.getInstance().log(e);
			}
	       
			return new Object[] { elevation, action };
		}
		
		@Override
        public final void onPostExecute(Object[] result) {
			
			Object[] obj_result = result;
			
			try {
				
				//pass up data to UI update
				super.onPostExecute(obj_result);
	            // Unboxes the Double, so NaN reaches postTask unchanged.
	            double elevation = (double)obj_result[0];

                WeatherAction action = (WeatherAction)obj_result[1];
                	
           		activity.postTask(action, elevation);

			} catch (Exception e) {
        			
        		ErrorLogger.getInstance().log(e);
   		}
		}
    }

       
    /**
     * Creates the shared WeatherService under a lock on its class, so concurrent first calls build
     * only one instance. The callback forwards the WeatherData with the caller's action.
     */
    public final void requestLocation(double latitude, double longitude, WeatherAction action) {
    	
    	try {
    		
            WeatherService apiService;
            synchronized (WeatherService.class) {
                if (WeatherService.instance == null) {
                    WeatherService.instance = new WeatherService(activity);
                }
                apiService = WeatherService.instance;
            }

            apiService.fetchWeather(latitude, longitude, new WeatherService.WeatherCallback()
            {
                @Override
                public void onResult(WeatherData weatherData) {
                    activity.postTask(action, weatherData);
                }

 			});
    	}
    	catch (Exception e) {
    		
    		ErrorLogger.getInstance().log(e);
    	}
    }
    
    public TaskScheduler() {}
    
    /**
     * Use this constructor so activity is set.
     */
    public TaskScheduler(StreetViewMainActivity activity) { this.activity = activity; }
    
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	private void create() {
	
	}
	
	/**
	 * Builds the timer on first resume. It is started only while its paused flag is set, and the
	 * flag is then cleared, so a resume after a pause restarts it once.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void resume() {
		
    	if (timer == null) timer = new ElevationTimer(this);

    	if (timer.paused) {
			
			timer.start();
			timer.paused = false;
		}
	}
	
	/**
	 * Cancels the timer and marks it paused so the next resume restarts it.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	private void pause() {
	
    	if (timer != null) {

    		// stop current timer
    		timer.cancel();
    		timer.paused = true;
		}
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	private void stop() {

	}
	
	/**
	 * A fresh LiveData has no observers, so later posts to results reach nobody who subscribed
	 * before. The timer is nulled so a later resume builds a new one.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	private void destroy() {
	
		// lache les ressources
		results = new MutableLiveData<>();
		
    	if (timer != null) {

			timer.cancel();
			timer = null;
		}
	}
}
