/*
 * Shows the device's GPS position, local date and time zone, and polar angles derived from them,
 * and opens VuePolaris with those angles. onCreate checks whether the "gps" provider is enabled
 * and requests updates every second. Each fix in onLocationChanged runs calculcoordinates,
 * dateHeureTimeZone and calculPolaire in that order, because calculPolaire reads the longitude and
 * clock fields the first two store. The fix also registers the GPS status listener, which counts
 * status events without a fix and asks for updates again after too many. The button passes the
 * angle, universal time and hemisphere letter to VuePolaris as one slash-separated string.
 */
package com.AlmeVel.synscaninit2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener,LocationListener, GpsStatus.Listener
{


	/**
	 * Provider name that obtenirPosition passes to requestLocationUpdates.
	 */
	private String choix_source="gps";

	private LocationManager lManager;
	private Location location;
	private double latitude_GPS=0;
	private double longitude_GPS=0;
	private double altitude_GPS;
	
	private int nbsatellite;
	
	private double temps_GPS;
	private float precision_GPS;


	private int nbjour ;
	private double tempsUniversel;
	public double angleP; 
	public double pscope;
    private String positionlat;
	private String positionlongi;
	
	private int daylightSave; 
	private int timeZone;  
	private int annee;  
	private int mois;  
	private int jour;  
	private int heure;  
	private int heureEu;  
	private int minute;  
	private int seconde; 

	private String aMpM;
	private String daylightSaveYes;
	private String timeZonePositiv;
	public String pscopetexte;
	public String anglePtexte;

	/**
	 * Intent extra key; VuePolaris reads the packed values with the same key "a".
	 */
	final String transfert1="a";
	public ProgressBar progressbar;
	/**
	 * Set true by each fix and cleared by each GPS status event, so an event that finds it false
	 * means no fix arrived since the previous event.
	 */
	public boolean flagSat=false;
	/**
	 * Counts consecutive status events without a fix; each fix resets it to 0.
	 */
	private int compteur;


	// gestion de la position du reticule


	public boolean flagreticle = true;


	@Override// methode appelée au lancement de l'activite 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getActionBar().setDisplayShowHomeEnabled(true);
	 	getActionBar().setIcon(R.mipmap.ic_launcher);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));	 	
		getActionBar().setDisplayShowCustomEnabled(true);
		setContentView(R.layout.activity_main);
		Log.d("debug","demarrage ok");

		lManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// The provider check only sets a toast and the title; updates are requested below even
		// when GPS is off, and onProviderEnabled reports when it comes on.
		choisirSource();
			obtenirPosition();
		

		findViewById(R.id.button).setOnClickListener(this);
		
		progressbar = (ProgressBar)findViewById(R.id.progressBar);
	    progressbar.setVisibility(View.VISIBLE);
		
	}


	@Override 
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}



	@Override
	public void onClick(View v)  // methode appelée par click sur bouton 
	{
		if (location == null) return; // pas encore de position GPS
		// Fields are joined with "/" as angle, universal time, hemisphere; VuePolaris splits on
		// "/" and reads them by position, e.g. "21.27/12.5/N".
		String a=""+angleP+"/"+tempsUniversel+"/"+this.positionlat;

		Intent intent = new Intent(this, VuePolaris.class);
		intent.putExtra(transfert1, a);
		startActivity(intent);
	}


	public void calculcoordinates()

	{

		latitude_GPS = location.getLatitude() ;
		longitude_GPS = location.getLongitude() ;
		altitude_GPS = location.getAltitude() ;
		precision_GPS = location.getAccuracy ();
		nbsatellite=3;//nombre de satellites 
		temps_GPS = location.getTime(); // in ms

		// Above 250 m a flat 50 m is removed, otherwise a share of altitude*50/250, e.g. 300 m
		// becomes 250 m and 100 m becomes 80 m.
		altitude_GPS= location.getAltitude();
		if (altitude_GPS > 250)
			altitude_GPS=altitude_GPS-50;
		else
			altitude_GPS=altitude_GPS-(altitude_GPS*50/250);
		// Only positive values give E and N, so exactly zero shows as W or S.
		if (longitude_GPS > 0)
			positionlongi="E" ;
		else
			positionlongi="W";
		if (latitude_GPS > 0)
			positionlat="N" ; 
		else
			positionlat="S" ; 
		
		TextView tv = (TextView) findViewById(R.id.editText1) ;
        // Prints whole degrees, then the fraction times 60 rounded to the nearest minute, e.g.
        // longitude -1.9 shows "001° 54' W".
        tv.setText (String.format("%03d", (int) Math.abs(longitude_GPS))+"° "+ String.format("%02d", (int)(Math.abs(longitude_GPS - (int) longitude_GPS) * 60.0 +0.5)) + "' " + positionlongi +"   "
                + String.format("%02d", (int) Math.abs(latitude_GPS)) +"° "+String.format("%02d", (int)(Math.abs(latitude_GPS - (int) latitude_GPS) * 60+0.5))  + "' " + positionlat);
	    tv = (TextView) findViewById(R.id.editText12);   
        tv.setText (String.valueOf((int)altitude_GPS) +" m");
	
	}


	public void dateHeureTimeZone()
		
		{
			Calendar cal = Calendar.getInstance();
			jour = cal.get(Calendar.DAY_OF_MONTH);
			mois = cal.get(Calendar.MONTH)+1;
			annee = cal.get(Calendar.YEAR);
			// HOUR runs from 0 to 11, so adding 12 for PM gives the 24-hour value, e.g. 2 PM gives
			// 14 and noon gives 12.
			heure = cal.get(Calendar.HOUR);
			if (cal.get(Calendar.AM_PM)==Calendar.PM)
				{
					heureEu = heure+12;
					aMpM="PM";
				}
			else
				{
					heureEu = heure;
					aMpM="AM";
				}
			minute = cal.get(Calendar.MINUTE);
			seconde = cal.get(Calendar.SECOND);
			// Both offsets are in milliseconds; the divisions by 3600000 below turn them into
			// hours.
			timeZone = cal.get(Calendar.ZONE_OFFSET); 
			daylightSave = cal.get(Calendar.DST_OFFSET);
			// Only an offset of exactly one hour shows YES.
			if (daylightSave==3600000) daylightSaveYes= "YES"; 
			else daylightSaveYes= "NO";  
			
			// Integer division gives the signed whole hours and the float difference gives the
			// minutes, e.g. 19800000 ms shows " +05:30" and -12600000 ms shows "-03:30"; zero
			// shows "00:00" with no sign.
			if (timeZone>0) 
				
			timeZonePositiv=" +"+String.format("%02d",timeZone/3600000)+":"+String.format("%02d",Math.abs((int)((timeZone/3600000f-timeZone/3600000)*60)));
			else timeZonePositiv=String.format("%02d",timeZone/3600000)+":"+String.format("%02d",Math.abs((int)((timeZone/3600000f-timeZone/3600000)*60)));
			TextView tv = (TextView) findViewById(R.id.editText2);   
	        tv.setText (timeZonePositiv);
	        tv = (TextView) findViewById(R.id.editText3);   
            tv.setText (String.format("%02d",mois)+"/"+String.format("%02d",jour)+"/"+ String.valueOf(annee) );
	        tv = (TextView) findViewById(R.id.editText4);  
            tv.setText (String.format("%02d",heureEu)+":"+String.format("%02d", minute) +":"+String.format("%02d",seconde)+"   "+String.format("%02d",heure)+":"+String.format("%02d", minute) +":"+String.format("%02d",seconde)+aMpM);
	        tv = (TextView) findViewById(R.id.editText5);  
            tv.setText (daylightSaveYes);
	}

	public void calculPolaire()
	{
        nbjour = Calendar.getInstance().get (Calendar.DAY_OF_YEAR) ;
       
        // Converts local clock time to hours by subtracting the zone and DST offsets and adding
        // minutes as a fraction, e.g. 14:30 with a one-hour zone and one-hour DST gives 12.5;
        // seconds are ignored.
        tempsUniversel = heureEu - timeZone/3600000.0 - daylightSave/3600000.0 + minute / 60.0 ;
        
        // Wraps one day either way so the value stays within 0..24.
        if (tempsUniversel<0)
        	tempsUniversel = tempsUniversel +24;
        else if (tempsUniversel > 24)
        	tempsUniversel= tempsUniversel - 24;
        
       // Adds the day of the year as a share of 24 hours and the longitude in hours at 15° per
       // hour, e.g. 12.5 + 73*24/365 (4.8) + 2°/15 (0.13) + 3.84 gives about 21.27.
       angleP = tempsUniversel + (nbjour*24.0/365)+(longitude_GPS*24)/360 + 3.84; // 3.84 = ecart en heure entre le zero et le meridien de greenwich 
        while (angleP>24) angleP= angleP - 24;
        if (angleP<0) angleP= angleP + 24;
    
       // Halves the angle and offsets it by 6 hours, wrapping negatives into 0..12, e.g. 21.27
       // gives -4.64, then 7.36, shown as "7h 21mn".
       pscope = (-angleP/2)+6;
	   if (pscope<0) pscope = pscope + 12;
        pscopetexte=String.valueOf((int)(pscope))+"h "+ String.format("%02d", (int)((pscope - (int)pscope)*60))+"mn";
		TextView tv = (TextView) findViewById(R.id.editText6);   
        tv.setText (pscopetexte);
        
        // Minutes are truncated rather than rounded, e.g. 21.27 shows "21h 16mn".
        anglePtexte=String.valueOf((int)(angleP))+"h "+ String.format("%02d", (int)((angleP - (int)angleP)*60))+"mn";
		tv = (TextView) findViewById(R.id.editText7);   
        tv.setText (anglePtexte);
        
		return ;
	}


	private void choisirSource()
	{

		// Lists only enabled providers, so "gps" appears here only while the user has it turned
		// on.
		List<String> liste_fournisseurs = lManager.getProviders (true) ;

		String fournisseurs[] = new String[liste_fournisseurs.size ()];

		int i = 0 ;           
		for (String s : liste_fournisseurs)
		{          
			fournisseurs[i++] = s ;
		}
		String ok = "false";
		for (int j = 0 ; j < fournisseurs.length ; ++j)
		{
			Log.i("debug ", fournisseurs[j] );
			Log.i("debug ", ok );
			if (fournisseurs[j].equals( "gps"))
			{
				ok="true";
				Log.i("debug ", fournisseurs[j] );
			}

		}
		if (ok == "false")
		{
			Toast.makeText(this, "Turn On GPS and restart" ,Toast.LENGTH_LONG).show();
			String nomAppli = getString (R.string.app_name);
			setTitle(String.format("%s - %s", nomAppli, "GPS Off"));
			
		}
		else
		{
			Toast.makeText(this, "Please wait while activity circle is turning" ,Toast.LENGTH_LONG).show();
					}
		return ;

	}

	private void obtenirPosition()
	{

		progressbar = (ProgressBar)findViewById(R.id.progressBar);
		setProgressBarIndeterminateVisibility(true);
		progressbar.setVisibility(View.VISIBLE);
		
		setTitle(String.format("%s", "GPS Fix in progress"));
		
		// Asks for an update every 1000 ms with no minimum distance; results arrive in
		// onLocationChanged and the provider callbacks below.
		lManager.requestLocationUpdates (choix_source, 1000, 0, this);
	}

	@Override // a la fermeture de l'activite, le GPS est libere
	protected void onDestroy()
	{
		// Removes both listeners so GPS updates and status events stop with the activity.
		lManager.removeUpdates(this);
		lManager.removeGpsStatusListener(this);
		super.onDestroy();
	}


	@Override
	public void onLocationChanged (Location location)
	{
		
		Log.i("debug ", "La position a changé."  );
	
		setProgressBarIndeterminateVisibility(false);
		progressbar = (ProgressBar)findViewById(R.id.progressBar);
	    progressbar.setVisibility(View.INVISIBLE);
		
	    String nomAppli = getString (R.string.app_name);

		
		setTitle(String.format("%s - %s", nomAppli, "GPS Fix ok"));
	    
		flagSat = true;
		compteur=0 ;
		
		// Stored before the calculations because calculcoordinates reads this field and onClick
		// uses it to tell whether a fix exists.
		this.location = location;
		calculcoordinates();
		dateHeureTimeZone();
		calculPolaire();
		// Registered here rather than in onCreate, so status events and the retry count only begin
		// after the first position.
		lManager.addGpsStatusListener(this);

	}

	@Override
	public void onProviderDisabled (String provider)
	{
		Log.i("debug ", "Gps data desactivated" );
		String nomAppli = getString (R.string.app_name);

		
		setTitle(String.format("%s - %s", nomAppli, "GPS Off"));

		Toast.makeText(this,String.format ("%s %s", provider, " desactivated"),Toast.LENGTH_SHORT).show();
		setProgressBarIndeterminateVisibility(false);
		progressbar = (ProgressBar)findViewById(R.id.progressBar);
		progressbar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onProviderEnabled (String provider)
	{
		Log.i("debug ", "GPS was turned On" );
		Toast.makeText(this, "Please wait while activity circle is turning" ,Toast.LENGTH_LONG).show();
		setTitle(String.format("%s", "GPS Fix in progress"));
		setProgressBarIndeterminateVisibility(true);
		progressbar = (ProgressBar)findViewById(R.id.progressBar);
	    progressbar.setVisibility(View.VISIBLE);
	}


	@Override
	public void onStatusChanged (String provider, int status, Bundle extras) {
		Log.i("debug ", "GPS status1 has changed." +String.valueOf(status));
	}



	@Override
	public void onGpsStatusChanged(int Eventtype)
	{
		Log.i("debug ", "GPS status2 has changed." +"Compteur="+String.valueOf(compteur)+" "+ flagSat);
		// True means a fix arrived since the last status event, so the counter is left as it is.
		if (flagSat )
		{   Log.i("debug ", "GPS ok" );
		}
		else
		{
			compteur++;
			Log.i("debug ", "GPS ko" );
		}
		flagSat=false;
		
		// sans position recue depuis plusieurs evenements, on relance la demande
		if (compteur>5)
		{
		// After six consecutive events without a fix, the status listener is dropped and updates
		// are requested again; the next fix registers it again and resets the count.
		lManager.removeGpsStatusListener(this);
		obtenirPosition();
		}
	}

}
