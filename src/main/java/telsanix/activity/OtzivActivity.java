/*
 * Shows one past order from the "orderInfo" string array extra and lets the user mark complaint
 * reasons or an all-good rating and add a comment. Four checkboxes are restored from field 5 and
 * then wired to listener classes that receive the all-good box or the three reason boxes. On send,
 * getSelectedReasons turns the boxes into a comma list and writes it, with the comment, back into
 * app.historyOrders at the "orderIndex" extra; a new thread then runs OtzivSendCommentRunnable
 * with this activity.
 */
package telsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.SecondCheckBoxListener;
import unnamed.SingleCheckBoxListener;
import unnamed.MultiCheckBoxListener;
import unnamed.OtzivSendCommentRunnable;
import unnamed.ThirdCheckBoxListener;

import telsanix.all.R;
import telsanix.all.myApp;

public class OtzivActivity extends Activity{
	public myApp app;
	public String[] orderInfo;
	public Handler handler=new Handler();
			
	public static OtzivActivity instance;    
	ArrayAdapter<String> adapter = null;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
            
        setContentView(R.layout.otziv_activity);		
        
        instance=this;
		
		app=(myApp)(OtzivActivity.this.getApplication());
		
		Intent intent=getIntent();
		orderInfo=intent.getStringArrayExtra("orderInfo");
		
		// Details are shown only when the array has at least seven entries, but field 5 is read
		// below in any case, so the array needs at least six.
		if(orderInfo.length>6){
			TextView itemT=(TextView)findViewById(R.id.itemT);
			itemT.setText(orderInfo[2]);
			
			TextView itemP=(TextView)findViewById(R.id.itemP);
			itemP.setText(orderInfo[4]+" "+app.currency);
			
			TextView item1=(TextView)findViewById(R.id.item1);
			item1.setText(getOrderAddress(orderInfo));
			
			TextView item2=(TextView)findViewById(R.id.item2);
			item2.setText(getRouteAddress(orderInfo));
			
			TextView item3=(TextView)findViewById(R.id.item3);
			item3.setText(orderInfo[3]);			
			
		}
		
		CheckBox buttonDriverBad=(CheckBox)findViewById(R.id.buttonDriverBad);
		CheckBox buttonAutoBad=(CheckBox)findViewById(R.id.buttonAutoBad);
		CheckBox buttonStoimostBad=(CheckBox)findViewById(R.id.buttonStoimostBad);
		CheckBox buttonAllGood=(CheckBox)findViewById(R.id.buttonAllGood);
		
		
		// Matches both the English tokens written by getSelectedReasons and the localized strings,
		// so either stored form restores the box; a "5" anywhere in the field checks the all-good
		// box.
		if(orderInfo[5].contains("driver") || orderInfo[5].contains(getResources().getString(R.string.driver)))
			buttonDriverBad.setChecked(true);
		
		if(orderInfo[5].contains("car") || orderInfo[5].contains(getResources().getString(R.string.car)))
			buttonAutoBad.setChecked(true);
		
		if(orderInfo[5].contains("price") || orderInfo[5].contains(getResources().getString(R.string.price)))
			buttonStoimostBad.setChecked(true);
		
		if(orderInfo[5].contains("5"))
			buttonAllGood.setChecked(true);
		else
			buttonAllGood.setChecked(false);
		
		// Listeners are attached after the initial setChecked calls, so restoring the saved state
		// doesn't trigger them.
		buttonDriverBad.setOnCheckedChangeListener(new SingleCheckBoxListener(this, buttonAllGood));
		buttonAutoBad.setOnCheckedChangeListener(new SecondCheckBoxListener(this, buttonAllGood));
		buttonStoimostBad.setOnCheckedChangeListener(new ThirdCheckBoxListener(this, buttonAllGood));		
		buttonAllGood.setOnCheckedChangeListener(new MultiCheckBoxListener(this, buttonDriverBad, buttonAutoBad, buttonStoimostBad));
		
		// A stored comment lives at index 19, which exists only in arrays of twenty or more
		// entries.
		if(orderInfo.length>19){
			EditText comentText=(EditText)findViewById(R.id.comentText);
			comentText.setText(orderInfo[19]);
		}
	}
	
	public void dialogButtonSend(View v){
		// getSelectedReasons also writes into app.historyOrders, so the rating is stored even when
		// the "0" check below stops the send.
		String otzivValue=this.getSelectedReasons();
		
		if(otzivValue.equals("0")){
			// The message text is read through app.lunchActivity's resources, so that field has to
			// be set here.
			String title=app.lunchActivity.getResources().getString(R.string.message);
			String message=app.lunchActivity.getResources().getString(R.string.sel_otziv);
			app.client.showMessage(title, message, instance);
			return;
		}
		
		// The send runs on a new thread, off the UI thread, and this method returns at once.
		Thread sendCommentThread=new Thread(new OtzivSendCommentRunnable(this));
		sendCommentThread.start();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Builds space-separated tokens and then turns the spaces into commas: driver and price
	 * checked gives "driver price " and then "driver,price"; driver with all-good gives
	 * "driver,5"; nothing checked gives "0".
	 */
	public final String getSelectedReasons(){
		CheckBox buttonDriverBad=(CheckBox)findViewById(R.id.buttonDriverBad);
		CheckBox buttonAutoBad=(CheckBox)findViewById(R.id.buttonAutoBad);
		CheckBox buttonStoimostBad=(CheckBox)findViewById(R.id.buttonStoimostBad);
		CheckBox buttonAllGood=(CheckBox)findViewById(R.id.buttonAllGood);
		
		String reasonsBad="";
		
		if(buttonDriverBad.isChecked())
			reasonsBad+="driver ";
			
		if(buttonAutoBad.isChecked())
			reasonsBad+="car ";
			
		if(buttonStoimostBad.isChecked())
			reasonsBad+="price ";
		
		if(buttonAllGood.isChecked())
			reasonsBad+=5;
		
		if(reasonsBad.length()==0)
			reasonsBad="0";

		reasonsBad=reasonsBad.trim();
		reasonsBad=reasonsBad.replace(" ", ",");
		
		Intent intent=getIntent();
		int orderIndex=intent.getIntExtra("orderIndex", 0);
		// Writes into the history order list at the index passed in the intent, which defaults to
		// 0.
		app.historyOrders[orderIndex][5]=reasonsBad;
		
		EditText comentText=(EditText)findViewById(R.id.comentText);
		String comment=comentText.getText().toString().trim().trim();
		
		// A blank comment leaves any stored comment unchanged.
		if(comment.length()>0){						
			// A row of up to 19 entries is copied into a new 20-entry array with the comment at
			// 19; entries it lacked stay null, so a 15-entry row leaves 15 to 18 null.
			if(app.historyOrders[orderIndex].length<=19){
				// Добавить коммент в массив заказов
				String[] newOrderInfo=new String[20];
				
				for(int i=0;i<20;i++){
					if(app.historyOrders[orderIndex].length>i && i<19)
						newOrderInfo[i]=app.historyOrders[orderIndex][i];
					else if(i==19)
						newOrderInfo[19]=comment;					
				}
				app.historyOrders[orderIndex]=newOrderInfo;
			} else{
				// A row that already has index 19 just has its comment overwritten.
				app.historyOrders[orderIndex][19]=comment;
			}						
		}		
		
		return reasonsBad;
	}
	
	/**
	 * Получить адрес назначения
	 * @param item
	 * @return
	 */
	private static String getRouteAddress(String[] item){		
		// Default text returned when the order has no usable route fields or an exception occurs.
		String route="по таксометру";	
		try{
			if(item!=null){
				// Field 18 wins when it is non-empty; otherwise field 13 is joined with house
				// field 14, so "A" and "12" give "A д. 12".
				if(item.length>18 && item[18]!=null && item[18].length()!=0){
					route=item[18];
				} else if(item.length>13 && item[13]!=null){
					route=buildAddress(item[13], item.length>14 && item[14]!=null ? item[14] : "", "");
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return route;
	}
	
	/**
	 * Получить адрес заказа
	 * @param order
	 * @return
	 */
	private static String getOrderAddress(String[] order){		
		String address="";	
		try{
			if(order!=null){
				// Checks field 15 but returns field 17, as the history list shows it.
				if(order.length>17 && order[15]!=null && order[15].length()!=0){
					address=order[17];
				} else if(order.length>10 && order[10]!=null){
					address=buildAddress(order[8], order[9], order[10]);
				} else if(order.length>9 && order[8]!=null && order[9]!=null){					
					address=buildAddress(order[8], order[9], "");
				}
			}			
			
		}catch(Exception e){
			e.printStackTrace();
		}		
		return address;
	}	
	
	
	/**
	 * Appends the house after " д. " and the entrance after ", ", each only when non-empty:
	 * ("A","12","2") gives "A д. 12, 2" and ("A","","") gives "A". A null part throws a
	 * NullPointerException, which the callers catch.
	 */
	private static String buildAddress(String address, String number, String entrance){
		address=address+(number.length()>0?" д. "+number:"");
		address=address+(entrance.length()>0?", "+entrance:"");
		return address;
	}
}
