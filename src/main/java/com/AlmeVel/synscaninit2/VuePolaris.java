/*
 * Shows a polar reticle turned to the angle received from MainActivity. onCreate splits the intent
 * string into angle, universal time and hemisphere, turns the angle from hours into degrees in
 * anglegraphique, and picks the northern or southern drawing from the hemisphere letter. In the
 * northern view, flagreticle switches between two reticle styles on each north selection or
 * reticle button press. Each drawing method first resets the overlay image, then animates the
 * rotation over three seconds.
 */
package com.AlmeVel.synscaninit2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class VuePolaris extends FragmentActivity implements View.OnClickListener
{

	public String anglePtexte;
	public float angleP;
	public float tu;
	public String anglePvaleur;
	public float anglegraphique;
	public String premierevaleur;
	public String tutexte;
	final String transfert1="a";
	public String positionlat="N";
	
	/**
	 * Starts false, so the first northern display from onCreate shows the polaris02 style; true
	 * means that style is currently shown.
	 */
	public boolean flagreticle = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayShowHomeEnabled(true);
	 	getActionBar().setIcon(R.mipmap.ic_launcher);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        setContentView(R.layout.fragment_main);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.radioButton).setOnClickListener(this);
        findViewById(R.id.radioButton2).setOnClickListener(this);
        
        
        premierevaleur=getIntent().getStringExtra(transfert1); 
        // Expects exactly three "/"-separated fields, as built by MainActivity.onClick.
        String[] mots = premierevaleur.split ("/");
        this.anglePvaleur=mots[0];
        this.tutexte=mots[1];
        this.positionlat=mots[2];
        
        
        // 24 hours map to 360 degrees counted backwards, e.g. 21.27 h gives about 40.9° and 0 h
        // gives 360°.
        angleP=Float.parseFloat(anglePvaleur);
        // angle horaire converti en degres
        anglegraphique = 360f*(24f-angleP)/24f;
       
    	// Minutes are truncated here but rounded for the universal time on the next label, e.g.
    	// 12.5 shows "12h 30mn".
    	anglePtexte=String.valueOf((int)(angleP))+"h "+ String.valueOf((int)((angleP - (int)angleP)*60f))+"mn";
        
        tu=Float.parseFloat(tutexte);
        
      	TextView tv = (TextView) findViewById(R.id.editText7);   
        tv.setText(anglePtexte);
      	 tv = (TextView) findViewById(R.id.editText8);   
        tv.setText (String.valueOf((int)(tu))+"h "+ String.valueOf((int)((tu - (int)tu)*60f+0.5f))+"mn") ;
        
      
        RadioButton nord = (RadioButton) findViewById(R.id.radioButton2);
        RadioButton sud = (RadioButton) findViewById(R.id.radioButton);
        // Any letter other than "N" selects the southern view.
        if (positionlat.equals("N"))
        { 
        	 nord.setChecked(true);
        	 sud.setChecked(false);
        	 testflagreticule();
        
        }
        else
        {
        	nord.setChecked(false);
            sud.setChecked(true);
            traitementSouth();
        }
	
        
	}

	@Override // gestionnaire  evenement au click sur bouton
	public void onClick(View v)
	{
	        // radioButton2 is the northern choice and radioButton the southern one, as in
	        // onCreate.
	        RadioButton nord = (RadioButton) findViewById(R.id.radioButton2);
	        RadioButton sud = (RadioButton) findViewById(R.id.radioButton);
		switch (v.getId())
		{
		case R.id.button2:
			if (nord.isChecked())
			{
				Log.i("debug ", "click reticule  + nord:"+nord.isChecked()+"  reticule:"+flagreticle);
				testflagreticule();
			}
			else
				{Log.i("debug ", "click reticule  + sud:"+sud.isChecked()+"  reticule:"+flagreticle);// selection reticule sud
			 Toast.makeText(this, "Reticule change not relevant for Southern hemisphere selection" ,Toast.LENGTH_LONG).show();}
			break;

		case R.id.radioButton:
			Log.i("debug ", "click sud:"+nord.isChecked()+"   sud:"+sud.isChecked()+"  reticule:"+flagreticle);// selection sud
			traitementSouth();
			break;
		case R.id.radioButton2:
			Log.i("debug ", "click nord:"+nord.isChecked()+"   sud:"+sud.isChecked()+"  reticule:"+flagreticle);// selection nord
			// Each click on the northern button switches the reticle style again, as the reticle
			// button does.
			testflagreticule();
			break;

		default:
			break;
		}

	}
	
	
	public void testflagreticule() 
	{
		// Flips the flag and draws the style that matches its new value.
		if (flagreticle)
		{
			flagreticle = false ;
			traitementNorthNew() ;
		}
		else
		{
			flagreticle = true ;
			traitementNorthOld() ;
				
		}
		
			
	}
	 
	public void traitementNorthNew() 
	{
	
		ImageView img = (ImageView) findViewById(R.id.imageView2);
		
		img.setImageResource(R.drawable.newreticle03fixe); 
		
		img = (ImageView) findViewById(R.id.imageView);
	    img.setImageResource(R.drawable.newreticle03etoilepolaire);
		
	    img.setVisibility(View.VISIBLE);
		ViewPropertyAnimator animation1 = img.animate();
    	animation1.setDuration(3000); //3 sec
		// A negative rotation turns counterclockwise, e.g. 40.9° gives -319.1°, the same final
		// position reached the long way round.
		animation1.rotation(anglegraphique-360); // on passe de 360° (nord geographique)  a une valeur inferieur parce que sens contraire
          
         img = (ImageView) findViewById(R.id.imageView2);

   		ViewPropertyAnimator animation = img.animate();
    	animation.setDuration(3000); //3 sec

		// Brings the fixed reticle back upright, since the other style or the southern view may
		// have left it rotated.
		animation.rotation(0);
		
	}
	public void traitementNorthOld() 
	{
		ImageView img = (ImageView) findViewById(R.id.imageView2);
		img.setImageResource(R.drawable.polaris02); 
		remiseAzeroPolaire();

		// The runnable finds its image view when it is created and runs only after the rotation
		// ends, swapping in the image with the star.
		Runnable action = new Runnable() { ImageView img = (ImageView) findViewById(R.id.imageView2);
		@Override
	    public void run() {
		img.setImageResource(R.drawable.polaris02etoilepolaire);
	  }
	};	

   		ViewPropertyAnimator animation = img.animate();
    	animation.setDuration(3000); //3 sec
    	// Starts after one second and lasts three, so the swapped image appears about four seconds
    	// after the call.
    	animation.setStartDelay(1000);
		animation.rotation(anglegraphique-360); // sans cette ligne la vue ne tourne pas 
	    animation.withEndAction(action);
	
	}
	
    public void traitementSouth() 
    {
    	ImageView img = (ImageView) findViewById(R.id.imageView2);
		img.setImageResource(R.drawable.newreticle03fixe); 

		// Set true so that the next northern selection, through testflagreticule, shows the new
		// reticle style.
		flagreticle = true;
		Runnable action = new Runnable() { ImageView img = (ImageView) findViewById(R.id.imageView2);
		@Override
	    public void run() {
		img.setImageResource(R.drawable.newreticle03sud);
	     
	  }
	};	
    	remiseAzeroPolaire();

		ViewPropertyAnimator animation = img.animate();
    	animation.setDuration(3000); //3 sec
		// Rotates counterclockwise by the angle itself, e.g. -40.9°, instead of the value offset
		// by 360 used in the northern view.
		animation.rotation(-anglegraphique); // sans cette ligne la vue ne tourne pas 
	    animation.withEndAction(action);
    }
    


	public void remiseAzeroPolaire() 
	{
		ImageView img;
		img = (ImageView) findViewById(R.id.imageView);
        img.setImageResource(R.drawable.newreticle03etoilepolaire);
       // Hidden and turned back to 0 so the next traitementNorthNew starts from upright; only
       // traitementNorthNew makes it visible again.
       img.setVisibility(View.INVISIBLE);
		ViewPropertyAnimator animation3 = img.animate();
    	animation3.setDuration(3); //3 ms
   animation3.rotation(0);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
