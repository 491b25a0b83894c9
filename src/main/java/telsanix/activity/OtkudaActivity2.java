/*
 * Shows a screen without a title bar and sets up the TabHost from its layout. On back it sets
 * app.fullAddress to the R.string.utochnit text, opens lunchActivity and finishes itself.
 */
package telsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TabHost;

import telsanix.all.R;
import telsanix.all.myApp;

public class OtkudaActivity2 extends Activity{
	myApp app;
	public static OtkudaActivity2 instance;    
	ArrayAdapter<String> adapter = null;
	public TabHost tabHost;
	public Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
            
         setContentView(R.layout.otkuda_activity2);
            
         instance=this;
         
         app=(myApp)(OtkudaActivity2.this.getApplication());
         
        tabHost = (TabHost)findViewById(android.R.id.tabhost);  		 
     	tabHost.setup();  
	}
	
    @Override  
    protected void onDestroy()
    {  
         super.onDestroy();
    }

    @Override
    public void onBackPressed(){
			String utochnit=getResources().getString(R.string.utochnit);
				app.fullAddress=utochnit;
				
				// instance is set to this activity in onCreate, so the intent starts from this
				// screen; the base back handling is not called, and finish closes the screen
				// instead.
				final Intent intent=new Intent(instance, lunchActivity.class);
				instance.startActivity(intent);
				
			finish();	
    }
}
