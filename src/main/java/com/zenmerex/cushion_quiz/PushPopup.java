/*
 * Shows the last stored push message as a small overlay, even over the lock screen, and closes
 * itself after two seconds. The message is the "NotiMesage" entry that GCMIntentService writes to
 * the "Option" preferences.
 */
package com.zenmerex.cushion_quiz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PushPopup extends Activity {
    View layout = null;
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                             | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // With this mask, touches pass through the window and the blur-behind flag is cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                             , WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        layout = getLayoutInflater( ).inflate(R.layout.popup_top, null);
        addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        SharedPreferences prefs = getSharedPreferences("Option", MODE_PRIVATE);
        String noti_Message = prefs.getString("NotiMesage", null);
    	
        TextView editInput = (TextView)findViewById(R.id.textView1);
        editInput.setText(noti_Message);
        
        Handler handler = new Handler();
        // Closes the popup 2000 ms after creation.
        handler.postDelayed(new Runnable() {
                public void run() {
                    finish();}
                
            }, 2000);
        
        
    }
}
