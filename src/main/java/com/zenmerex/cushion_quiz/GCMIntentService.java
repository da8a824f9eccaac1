/*
 * Receives push messages and registration results from the GCM library. onMessage copies the
 * "data1" and "data2" extras into the "Option" preferences, then always shows a top toast with
 * vibration through the handler. It posts a status bar notification only when the top activity of
 * the foreground task is not from this package. onRegistered stores the registration id under the
 * "c_Device"/"Device" key that FullscreenActivity reads.
 */
package com.zenmerex.cushion_quiz;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Iterator;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService{

    private static final String tag = "GCMIntentService";

    private static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";

    boolean isAppRunning = false;

    /**
     * Default constructor, which passes the sender id on to the base service.
     */
    public GCMIntentService() {
            this(PROJECT_ID);
    }

    public GCMIntentService(String project_id) {
            super(project_id);
    }

    @Override
    protected void onError(Context context, String errorId) {
            Log.d("1", "onError. errorId : " + errorId);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onMessage(Context context, Intent intent) {

    	Bundle b = intent.getExtras();

        Iterator<String> it = b.keySet().iterator();

        SharedPreferences prefs = this.getSharedPreferences("Option", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Old values are removed first, so a message lacking data1 or data2 leaves that entry
        // empty rather than stale.
        editor.remove("NotiMesage");
        editor.remove("NotiMesage2");
        while (it.hasNext()) {
            String key = it.next();
            String values = b.get(key).toString();
            if(key.equals("data1")){
            	editor.putString("NotiMesage", values);
            }
            if(key.equals("data2")){
            	editor.putString("NotiMesage2", values);
            }
        }
        editor.commit();
        // Sound is -1 when it was never set, and only 1 turns on the default sound below.
        int SoundOption = prefs.getInt("Sound", -1);
        String noti_Message = prefs.getString("NotiMesage", null);
        String noti_Message2 = prefs.getString("NotiMesage2", null);
        
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
		// Only the top task, the first of up to 10 returned, is checked; an empty list counts as
		// not running.
		List< ActivityManager.RunningTaskInfo > runList = am.getRunningTasks(10);        
        ComponentName name = runList.isEmpty() ? null : runList.get(0).topActivity;
        String className = name == null ? "" : name.getClassName();
        isAppRunning = false;
        if(className.contains("com.zenmerex.cushion_quiz")){
        	isAppRunning = true;
        }
        
        // The handler uses the looper of the thread that created the service, so handleMessage
        // runs there and not on this new thread.
        new Thread(new Runnable() {
            public void run() {
               handler.sendEmptyMessage(0);
            }
        }).start();
        
        if(!isAppRunning){	        
	        NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);    
			Notification noti = new Notification(R.drawable.ic_launcher, noti_Message, System.currentTimeMillis());  
				
	    	// Both branches set the same flags; only the sound default differs.
	    	if(SoundOption == 1){
	    		noti.defaults = Notification.DEFAULT_SOUND;
	    		noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE; // 한 번만 알림
	    		noti.flags |= Notification.FLAG_AUTO_CANCEL; // 자동취소 되는 노티
	    	}else{
	    		noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE; // 한 번만 알림
	    		noti.flags |= Notification.FLAG_AUTO_CANCEL; // 자동취소 되는 노티
	    	}
			Intent intent2 = new Intent(this, FullscreenActivity.class);
	    	intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			// Tapping the notification reopens FullscreenActivity and clears any activities above
			// it.
			PendingIntent pendingI = PendingIntent.getActivity(this, 0, intent2, 0);
			noti.setLatestEventInfo(context, noti_Message, noti_Message2, pendingI);
			// Id 0 means each new message replaces the previous notification.
			notiManager.notify(0, noti);  
        }
		
		
		
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			Context context = getApplicationContext();									
			Toast toastForAlarm = new Toast(context);						

			SharedPreferences prefs = GCMIntentService.this.getSharedPreferences("Option", MODE_PRIVATE);
			String noti_Message = prefs.getString("NotiMesage", null);
			String noti_Message2 = prefs.getString("NotiMesage2", null);
		           	
			View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_top, null);			  			  
			TextView textview = (TextView)view.findViewById(R.id.textView1);
			textview.setText(noti_Message);					
			// 60 dp converted to pixels; for example, density 2.0 gives 120 px below the top edge.
			int offset = (int) (60* getResources().getDisplayMetrics().density);	
			
			toastForAlarm.setView(view);			
			toastForAlarm.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offset);	
			toastForAlarm.setDuration(2);					
			toastForAlarm.show();
			
			Vibrator vibra = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Waits 150 ms, vibrates 400 ms, then pauses 150 ms; -1 plays the pattern once without
			// repeating.
			long[] pattern = {150, 400, 150};
            vibra.vibrate(pattern, -1);
		        	
        }
    };


    @Override
    protected void onRegistered(Context context, String regId) {
		    // Same preferences file and key that FullscreenActivity reads as the device id.
		    SharedPreferences prefs = this.getSharedPreferences("c_Device", MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();		
	        editor.putString("Device", regId);        
	        editor.commit();      
    }

    @Override
    protected void onUnregistered(Context context, String regId) {

    }
}
