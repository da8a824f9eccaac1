/*
 * Shows one quiz item and its comment thread, with rotating banner ads. onCreate loads the item's
 * detail record from the server, then wires the buttons that toggle the solution image, open the
 * video, move to another item and show or post comments. Comments live in two parallel lists that
 * the inner adapter reads directly, and refresh_Comment empties them before get_comment refills
 * them from the server. ADTask asks the server which banner network to use, and the load callbacks
 * share the AS counter to decide when ReLoadAD tears the banner down and starts over.
 */
package com.zenmerex.cushion_quiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.nbpcorp.mobilead.sdk.MobileAdListener;
import com.nbpcorp.mobilead.sdk.MobileAdView;
import com.tnkfactory.ad.TnkSession;
import com.dalrolio.android.webimageview.ImageLoader;
import com.dalrolio.android.webimageview.WebImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class QuizActivity extends Activity implements MobileAdListener{
	
	/**
	 * Ad network identifiers passed to the banner and interstitial views when they are built.
	 */
	String ADPost_Key ="YOUR_ADPOST_CHANNEL_ID";
	String Adam_Key ="YOUR_ADAM_CLIENT_ID";
	String Admob_Key ="YOUR_ADMOB_BANNER_UNIT_ID";
	String Admob_Full_Key ="YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
			
	TextView t_next,t_solve,t_comment,t_ment;
	Button comment_send;
	
	String i_Num,Server;
	/**
	 * Counts banner load events. ADTask resets it to 1, and each successful load adds one, so the
	 * third value (AS>2) triggers ReLoadAD.
	 */
	int AS =0;
	/**
	 * Posts the one-second ad retry runnables; onDestroy clears every pending callback on it.
	 */
	private Handler handler = new Handler();
	private MobileAdView adView = null;
	private AdView adView_adam = null;
	private com.google.android.gms.ads.AdView adView_admob = null;
	
	private InterstitialAd mInterstitialAd;
	
	private CustomAdapter mAdapter;
	/**
	 * Parallel lists: index i of each holds the nickname and text of the same comment row, so they
	 * must always be changed together.
	 */
	private ArrayList<String> mData_Nick = new ArrayList<String>();
	private ArrayList<String> mData_Comment = new ArrayList<String>();
	
	ListView list;
	String Country;
	
	TextView t_list,t_video;
	
	LinearLayout l_video,layout_Moving;
	WebImageView w_Photo;
	
	EditText e_comment;
	public CustomDialog mCustomDialog;
	
	/**
	 * Pixel size of the quiz image; the height is derived from the width in onCreate.
	 */
	int widthpixel,heightpixel;
	int Page=0,PassPage=0;
	
	/**
	 * 0 while the question image is shown, 1 while the solution image and text are shown.
	 */
	int solve=0;
	
	/**
	 * Youtube holds the video link from the detail record; it is only opened after the video row
	 * becomes visible.
	 */
	String Youtube,ment;

	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_page);
        
        ImageLoader.initialize(getApplicationContext(), null);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthpixel=dm.widthPixels;
        // Keeps a 483:242 aspect ratio, e.g. a width of 1080 gives 1080*242/483 = 541 with integer
        // division.
        heightpixel=widthpixel*242/483;
        
        // The country code picks Korean text when it is "KR" and English text otherwise, and it is
        // sent with every server request.
        Country=getResources().getConfiguration().locale.getCountry();
        
        i_Num=getIntent().getStringExtra("i_Num");
        
        initAd();
        
        // The interstitial starts loading here, and displayAd only shows it if isLoaded is already
        // true.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        
        // rnd is 1 to 5. A 1 tries the AdMob interstitial, a 2 or 3 shows the Tnk interstitial,
        // and a 4 or 5 shows neither.
        int rnd=(int) (Math.random()*5)+1;
        if(rnd==1){
        	displayAd();
        }
        if(rnd==2 || rnd==3){
        	TnkSession.prepareInterstitialAd(QuizActivity.this, "__tnk_cpc__");
    		TnkSession.showInterstitialAd(QuizActivity.this);
        }
        
        list = (ListView)findViewById(R.id.l_list);
        
        comment_send=(Button)findViewById(R.id.comment_send);
        
        e_comment = (EditText)findViewById(R.id.e_comment);
        
        layout_Moving=(LinearLayout)findViewById(R.id.layout_Moving);
        
        w_Photo=(WebImageView)findViewById(R.id.w_Photo);
        
        t_list = (TextView)findViewById(R.id.t_list);
        t_solve = (TextView)findViewById(R.id.t_solve);
        t_comment = (TextView)findViewById(R.id.t_comment);
        t_next = (TextView)findViewById(R.id.t_next);
        t_ment=(TextView)findViewById(R.id.t_ment);
        
        l_video=(LinearLayout)findViewById(R.id.l_video);
        t_video=(TextView)findViewById(R.id.t_video);
        
        // The solution text, the comment panel and the video row stay hidden until the user or the
        // detail response reveals them.
        t_ment.setVisibility(View.GONE);
        layout_Moving.setVisibility(View.GONE);
        l_video.setVisibility(View.GONE);
        
        t_video.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Youtube)));
				
			}
        	
        });
        
        comment_send.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// An empty comment opens an error dialog whose only button dismisses it; nothing
				// is sent.
				String comment=e_comment.getText().toString();
				if(comment.length()<1){
					 View.OnClickListener leftClickListener = new View.OnClickListener(){
				        	@Override
				            public void onClick(View v) {
				                mCustomDialog.dismiss();
				            }
				        };
				        
				        String mTitle,mContent,mBtn1;
				        if(Country.equals("KR")){
				        	mTitle="코멘트 오류";
				        	mContent="코멘트 내용을 입력해주세요.";
				        	mBtn1="닫기";
				        }
				        else{
				        	mTitle="Comment Error";
				        	mContent="Please enter your comment.";
				        	mBtn1="Close";
				        }
				    	mCustomDialog = new CustomDialog(QuizActivity.this,mTitle,mContent
				    			,mBtn1,leftClickListener);
				    	mCustomDialog.show();
				}
				else{
					try {
						// The comment is URL-encoded once here, and SendComment adds it to the
						// query string unchanged.
						comment=URLEncoder.encode(comment, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String c_Nick;

					  // Without a stored nickname, SetNick asks for one and sends the comment
					  // itself, re-reading the text from e_comment. The encoded value here is only
					  // used when a nickname already exists.
					  SharedPreferences settings2 = getSharedPreferences("Nick", MODE_PRIVATE);
					  c_Nick=settings2.getString("Nick",null);
					  if(c_Nick==null){
						  SetNick();
					  }
					  else{
						  SendComment(c_Nick,comment);
					  }
				}
				
			}
        	
        });
        
        if(Country.equals("KR")){
        	t_solve.setText("정답확인");
        }
        else{
        	t_solve.setText("Show Solution");
        }
        
        
        SharedPreferences settings = getSharedPreferences("c_Device", MODE_PRIVATE);
		String	c_Device=settings.getString("Device",null);
        
        // Requests the detail record for i_Num, tagged with the stored device value and the
        // country.
        String strUrl = Common.server()+"/3cu/Action.php?Type=GetDetailData_ver2"
    			+"&Num="+i_Num+"&Device="+c_Device
    			+"&Country="+Country;
		URL url = new URL();
	            url.setDataDownloadListener(new URL.URL_Result() {
	                @Override
	                public void dataDownloadedSuccessfully(String data) {
	                	String[] sub;
	                	
	                    mAdapter = new CustomAdapter();
	                   
	                    if(data!=null && data.length()>0){
	                    	// Fields are separated by "◆": [0] number, [1] Korean text, [2]
	                    	// comment count, [3] image base URL, [4] English text, [5] video link.
	                    	sub=data.split("◆");
	                    	
	                    	Youtube=sub[5];
	                    	
	                    	// A link longer than 5 characters counts as present and reveals the
	                    	// video row.
	                    	if(Youtube.length()>5){
	                    		l_video.setVisibility(View.VISIBLE);
	                    	}
	                    	
	                    	Server=sub[3];
	                    	// i_Num is replaced by the number the server returned, so later image
	                    	// and comment requests use that value.
	                    	i_Num=sub[0];
	                    	// Question images are named base + "q" + number + ".png", e.g. number
	                    	// 12 gives "q12.png" under the base URL.
	                    	w_Photo.setImageUrl(Server+"q"+sub[0]+".png");
	            	        w_Photo.setLayoutParams(new LinearLayout.LayoutParams(widthpixel, heightpixel));
	            	        
	            	        if(Country.equals("KR")){
	                        	t_ment.setText(sub[1]);		//멘트
	                        	t_comment.setText("의견보기 ["+sub[2]+"]");
	                        }
	                        else{
	                        	t_ment.setText(sub[4]);		//멘트
	                        	t_comment.setText("Comments ["+sub[2]+"]");
	                        }
	                    	
	                    }

	                }

					@Override
					public void dataDownloadFailed() {
					}
	            });

	            url.execute(strUrl);
        
		
		t_list.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				finish();
				
			}
			
		});
		
		// Opens a new instance of this activity for a random item number from 1 to 10000. finish()
		// closes the current one, and overridePendingTransition(0, 0) removes the animation.
		t_next.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(QuizActivity.this,QuizActivity.class);
				int rnd=(int) (Math.random()*10000)+1;
				intent.putExtra("i_Num", ""+rnd);
				startActivity(intent);
				overridePendingTransition(0, 0);
				
				finish();
				
			}
			
		});
        
        t_comment.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// The order matters: a fresh adapter must exist before refresh_Comment reads its
				// count and get_comment notifies it.
				layout_Moving.setVisibility(View.VISIBLE);
				
				mAdapter = new CustomAdapter();
				
				refresh_Comment();
				
				list.setAdapter(mAdapter);
			}
			
		});
        
        t_solve.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String Img;
				
				// Toggles between the solution image ("s" prefix) with its text and the question
				// image ("q" prefix). This needs Server, which is set only after the detail
				// response arrives.
				if(solve==0){
					t_ment.setVisibility(View.VISIBLE);
					solve=1;
					Img="s";
					w_Photo.setImageUrl(Server+Img+i_Num+".png");
					if(Country.equals("KR")){
			        	t_solve.setText("숨기기");
			        }
			        else{
			        	t_solve.setText("Close Solution");
			        }
				}
				else{
					t_ment.setVisibility(View.GONE);
					solve=0;
					Img="q";
					w_Photo.setImageUrl(Server+Img+i_Num+".png");
					if(Country.equals("KR")){
			        	t_solve.setText("정답확인");
			        }
			        else{
			        	t_solve.setText("Show Solution");
			        }
				}
				
			}
			
		});

        // Starts the banner cycle: fetch the network choice, then build that banner.
        ReLoadAD();
        
	}
	 /**
	  * Fetches the comments for i_Num and appends them to the two lists.
	  */
	 public void get_comment(){
		 String strUrl = Common.server()+"/3cu/Action.php?Type=GetCommentData"
		    			+"&Num="+i_Num+"&Country="+Country;
				URL url = new URL();
			            url.setDataDownloadListener(new URL.URL_Result() {
			                @Override
			                public void dataDownloadedSuccessfully(String data) {
			                	String[] sub;
			                	String[] sub2;
			                    
			                    if(data!=null && data.length()>0){
			                    	// Rows are separated by "◇" and fields by "◆", e.g.
			                    	// "kim◆hi◇lee◆yo" adds the rows (kim, hi) and (lee, yo).
			                    	sub=data.split("◇");
			                    	
			                    	for(int i=0;i<sub.length;i++){
			                    		sub2=sub[i].split("◆");
			                    		
			                    		mData_Nick.add(sub2[0]);
			                    		mData_Comment.add(sub2[1]);
			                    		
			                    		mAdapter.addItem_notifyDataSetChanged();
			                    	}
			                    	
			                    }
			                    // Notifies once more after the loop, so an empty response still
			                    // refreshes the list.
			                    mAdapter.notifyDataSetChanged();

			                }

							@Override
							public void dataDownloadFailed() {
							}
			            });

			            url.execute(strUrl);
	    }
	 /**
	  * Removes index 0 as many times as the adapter has rows. Because getCount is
	  * mData_Nick.size(), this empties both lists before get_comment refills them.
	  */
	 public void refresh_Comment(){
	    	int m=mAdapter.getCount();
	 	      	for(int i=0;i<m;i++){
	 	      		mData_Nick.remove(0);
	 	      		mData_Comment.remove(0);
	 	      	}
	 	      	get_comment();
	    }
	 /**
	  * Expects an already encoded comment and encodes the nickname here. On success it clears the
	  * input, hides the keyboard and reloads the thread.
	  */
	 public void SendComment(String c_Nick,String comment){
		 try {
			c_Nick=URLEncoder.encode(c_Nick, "UTF-8");
			 SharedPreferences settings = getSharedPreferences("c_Device", MODE_PRIVATE);
				String	c_Device=settings.getString("Device",null);
				
			 String strUrl = Common.server()+"/3cu/Action.php?Type=AddComment"
		    			+"&Num="+i_Num+"&Comment="+comment+"&Nick="+c_Nick+"&Country="+Country+"&Device="+c_Device;
			 
			final URL url = new URL();
	            url.setDataDownloadListener(new URL.URL_Result() {
	                @Override
	                public void dataDownloadedSuccessfully(String data) {
	               	  	e_comment.setText("");
	                	
	                	InputMethodManager imm =(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	      				imm.hideSoftInputFromWindow(e_comment.getWindowToken(), 0);
	      				
	      				refresh_Comment();
	                }

					@Override
					public void dataDownloadFailed() {
					}
	            });

	            url.execute(strUrl);
			 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	 }
	 /**
	  * Builds an input dialog. Its button saves a non-empty nickname under the "Nick" preference,
	  * encodes the current comment text and sends it.
	  */
	 public void SetNick(){
	    	View.OnClickListener leftClickListener = new View.OnClickListener(){
	        	@Override
	            public void onClick(View v) {
	        		String mNick=mCustomDialog.getNick();
	        		
	        		// An empty nickname leaves the dialog open and saves nothing.
	        		if(mNick.length()>0){
	            		SharedPreferences settings = getSharedPreferences("Nick", MODE_PRIVATE);
	            		SharedPreferences.Editor editor=settings.edit();
	            		editor.putString("Nick", mNick);
	            		editor.commit();
	            		
	            		String comment=e_comment.getText().toString();
	    				try {
	    					comment=URLEncoder.encode(comment, "UTF-8");
	    				} catch (UnsupportedEncodingException e) {
	    					e.printStackTrace();
	    				}
	            		// Reads the nickname back from preferences. commit() above has already
	            		// written it synchronously.
	            		String c_Nick=settings.getString("Nick",null);
	            		
	    				SendComment(c_Nick,comment);
	    				
	            		mCustomDialog.dismiss();
	        		}
	            }
	        };
	        
	        String mTitle,mContent,mBtn1;
	        if(Country.equals("KR")){
	        	mTitle="닉네임 설정";
	        	mContent="활동할 닉네임을 입력해 주세요.";
	        	mBtn1="설정";
	        }
	        else{
	        	mTitle="NickName Setting";
	        	mContent="Please enter your nickname.";
	        	mBtn1="Save";
	        }
	        mCustomDialog = new CustomDialog(QuizActivity.this,mTitle,mContent
	    			,mBtn1,leftClickListener,"Input");
	        mCustomDialog.show();
	    }
	 
	 /**
	  * Removes and destroys whichever banner exists, then asks the server which network to load
	  * next. It is called on failure after a delay and after repeated successful loads.
	  */
	 public void ReLoadAD(){
			Log.d("1","ReLoadAD");
			
			if(adView!=null){
			    ((ViewGroup)findViewById(android.R.id.content)).removeView((View)adView.getParent());
			    adView.destroy();
			    adView = null;
		    }
			
			if(adView_adam!=null){
				((ViewGroup)findViewById(android.R.id.content)).removeView((View)adView_adam.getParent());
				adView_adam.destroy();
				adView_adam = null;
		    }
			
			if(adView_admob!=null){
				((ViewGroup)findViewById(android.R.id.content)).removeView((View)adView_admob.getParent());
				adView_admob.destroy();
				adView_admob = null;
		    }
		       
		       // The server answer is parsed in ADTask.onPostExecute into a network code.
		       String adUrl=Common.server()+"/AD/AD.php?AppCode=3cu&Country="+Country;
		       
			   ADTask adTask = new ADTask();
			   
			   adTask.execute(adUrl);
		}
	 /**
	  * Builds an AdMob banner at the top of the screen and loads it.
	  */
	 public void ADMob(){

   			 Log.d("1","ADMob Request");
   		  
   			adView_admob = new com.google.android.gms.ads.AdView(this);
   			adView_admob.setAdUnitId(Admob_Key);
   			adView_admob.setAdSize(AdSize.BANNER);
   			
   		    RelativeLayout adContainer = new RelativeLayout(this); 
   		    
   		    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
   		    
   		    	param.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
   			    param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
   			    
   			    adContainer.addView(adView_admob,param);
   		    
   		    addContentView(adContainer, param);
   		    
   		    AdRequest adRequest = new AdRequest.Builder().build();
   		    
   		    adView_admob.loadAd(adRequest);
   		    
   		    adView_admob.setAdListener(new AdListener() {
   		        @Override
   		        public void onAdLoaded() {
   		            Log.d("1","ADMob Success");
   		            
   		            // A second successful load (AS going from 2 to 3) restarts the cycle through
   		            // ReLoadAD.
   		            AS++;
   		            
   		            if(AS>2){
   		            	ReLoadAD();
   		            }
   		        }
   		        @Override
   		        public void onAdFailedToLoad(int errorCode) {
   		            Log.d("1","ADMob Fail");
   		            
   		            // A failed load waits 1000 ms and then restarts the cycle, possibly with a
   		            // different network.
   		            handler.postDelayed(new Runnable(){
  						@Override
  						public void run() {
  						    ReLoadAD();
  						}
  		     		   }, 1000);
   		        }    
   		});
   	 }
	 /**
	  * Builds the MobileAdView banner. Its results arrive in onReceive because this activity is
	  * the listener.
	  */
	 public void ADPost() {

		 Log.d("1","ADPost Request");
		
	     RelativeLayout adContainer = new RelativeLayout(this); 
	     
	     RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
	    
	     param.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		 param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		 
		 adView = new MobileAdView(this);
	     adView.setListener(this);
	     adView.setChannelID(ADPost_Key);
	      
	     adView.setTest(false);
	     adView.start(); 
		 
		 adContainer.addView(adView,param);
		 
		 addContentView(adContainer, param);
		 
	 }
	 /**
	  * Builds the AdView banner at the top of the screen.
	  */
	 public void ADam() {

		 Log.d("1","ADam Request");
		  
		    RelativeLayout adContainer = new RelativeLayout(this); 
		    
		    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		    
		    	param.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			    param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			    
			    // initAdam must run before addView, because it creates adView_adam.
			    initAdam();
			    
			    adContainer.addView(adView_adam,param);
		    
		    addContentView(adContainer, param);
		 
	 }
	 /**
	  * Creates the AdView and attaches the same retry-on-failure and reload-after-loads rules used
	  * by the other two networks.
	  */
	 public void initAdam(){
		 adView_adam = new AdView(this);
	     
		    adView_adam.setOnAdClickedListener(new AdView.OnAdClickedListener() {

		        @Override
		        public void OnAdClicked() {
		        }
		    });

		    adView_adam.setOnAdFailedListener(new AdView.OnAdFailedListener() {

		        @Override
		        public void OnAdFailed(AdError error, String errorMsg) {
		            Log.d("1","ADam Fail");
		            
		            handler.postDelayed(new Runnable(){
							@Override
							public void run() {
							    ReLoadAD();
							}
			     		   }, 1000);
		            
		        }
		    });

		    adView_adam.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {

		        @Override
		        public void OnAdLoaded() {
		            Log.d("1","ADam Success");
		             
		            // Same rule as the AdMob listener: the cycle restarts when AS passes 2.
		            AS++;
		            
		            if(AS>2){
		            	ReLoadAD();
		            }
		        }
		    });

		    adView_adam.setOnAdWillLoadListener(new AdView.OnAdWillLoadListener() {

		        @Override
		        public void OnAdWillLoad(String url) {
		        }
		    });

		    adView_adam.setOnAdClosedListener(new AdView.OnAdClosedListener() {
		        @Override
		        public void OnAdClosed() {
		        }
		    });
		    adView_adam.setClientId(Adam_Key);
		    adView_adam.setRequestInterval(30);
		    adView_adam.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		    
		    adView_adam.setVisibility(View.VISIBLE);
	 }
	 /**
	  * Result callback for the MobileAdView banner.
	  */
	 @Override
	 public void onReceive(int resultCode) {

	 	// Code 0 counts as a load, 103 schedules a retry after 1000 ms, and any other code is only
	 	// logged.
	 	if (resultCode==0) {
	 		Log.d("1","ADPost Success");
	 		 AS++;
	            
	            if(AS>2){
	            	ReLoadAD();
	            }
		  }
		else if (resultCode==103){
			Log.d("1","ADPost Fail");
			
			 handler.postDelayed(new Runnable(){
					@Override
					public void run() {
					    ReLoadAD();
					}
	     		   }, 1000);
			
		}
		else {
			Log.d("1","ADPost Exception "+resultCode);
		}
	 }
	 /**
	  * Downloads the network choice off the main thread and builds the chosen banner on the main
	  * thread.
	  */
	 private class ADTask extends AsyncTask<String, Integer, String> {
	    	
		 String data = null;

	        @Override
	        protected String doInBackground(String... url) {
	            try {
	                // Any download exception is swallowed and leaves data null, which falls
	                // through to the default banner.
	                data = Common.downloadUrl(url[0]);
	            } catch(Exception e) {

	            }
	            return data;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            
	        	if(result!=null && result.length()>0){

	        		int Code=0;
	        		
	        		try {
	        			// Non-numeric text becomes 0. Codes 1, 2 and 3 pick ADPost, ADam and
	        			// ADMob, and every other value or an empty result uses ADPost.
	        			Code=Integer.parseInt(result);
	        		} catch (NumberFormatException e) {
	        			Code=0;
	        		}
	        		
	        		if(Code==1){
	        			AS=1;
	        			ADPost();
	    			}
	    			else if(Code==2){
	    				AS=1;
	    				ADam();
	    			}
	        		else if(Code==3){
	    				AS=1;
	    				ADMob();
	    			}
	        		else{
	        			AS=1;
	        			ADPost();
	        		}
	        		
	        	}
	        	else{
	        		AS=1;
	        		ADPost();
	        	}

	        }
	 }
	 /**
	  * Clearing the handler stops pending one-second retries from rebuilding banners after the
	  * activity is gone.
	  */
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	        handler.removeCallbacksAndMessages(null);
	        if(adView!=null){
	            adView.destroy();
	            adView = null;
	       }
	        if(adView_adam!=null){
	        	adView_adam.destroy();
	        	adView_adam = null;
		    }
	        if(adView_admob!=null){
	        	adView_admob.destroy();
	        	adView_admob = null;
		    }
	        
	        ImageLoader.clearCache();

	      //푸시 종료 
	        try { GCMRegistrar.onDestroy(this); } catch (Exception e) {
	            e.printStackTrace(); }

	        
	    }
	//전면배너
	 private void initAd(){

	        // Only creates the interstitial and sets its unit; onCreate loads it right after.
	        mInterstitialAd = new InterstitialAd(this);

	        mInterstitialAd.setAdUnitId(Admob_Full_Key);


	    }

	 /**
	  * Shows the interstitial only if it has already finished loading; otherwise it just logs.
	  */
	 private void displayAd(){
	        if(mInterstitialAd != null && mInterstitialAd.isLoaded()){
	            Log.d("1","ADMOB Full:Start");
	            mInterstitialAd.show();
	        }else{
	            Log.d("1", "ADMOB Full:Ad did not load");
	        }
	    }
	 
	/**
	 * Close types are zero or positive and failure codes are negative.
	 */
	public interface TnkAdListener  {
		int CLOSE_SIMPLE = 0;
		int CLOSE_CLICK  = 1;
		int CLOSE_EXIT   = 2;
		int FAIL_NO_AD = -1;
		int FAIL_NO_IMAGE = -2;
		int FAIL_TIMEOUT = -3;
		int FAIL_CANCELED = -4;
		int FAIL_NOT_PREPARED = -5;
		int FAIL_SYSTEM = -9;
		
		void onFailure(int code);
		
		void onLoad();
		
		void onShow();
		
		void onClose(int closeType);
	}
	
	/**
	 * Reads mData_Nick and mData_Comment directly, so any change to those lists must be followed
	 * by notifyDataSetChanged.
	 */
	private class CustomAdapter extends BaseAdapter {

	       private LayoutInflater mInflater;

	       public CustomAdapter() {
	           mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	       }

	       /**
	        * Only forwards to notifyDataSetChanged.
	        */
	       public void addItem_notifyDataSetChanged() {
	           notifyDataSetChanged();
	       }

	       public int getCount() {
	           return mData_Nick.size();
	       }

	       public Object getItem(int position) {
	           return mData_Nick.get(position);
	       }

	       public long getItemId(int position) {
	           return position;
	       }

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
	        // Reuses recycled row views through the ViewHolder tag, so the child lookups happen
	        // only when a row is first inflated.
	        if (convertView == null){
	        	viewHolder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.comment_item, null);
	            viewHolder.t_Nick = (TextView)convertView.findViewById(R.id.t_Nick);
	            viewHolder.t_Comment = (TextView)convertView.findViewById(R.id.t_Comment);
	            convertView.setTag(viewHolder);
	        }
	        else {
	        	viewHolder = (ViewHolder)convertView.getTag();
	        }
	        viewHolder.t_Nick.setText(mData_Nick.get(pos));
	        // Comment text is rendered as HTML, so markup in server data is interpreted rather
	        // than shown literally.
	        viewHolder.t_Comment.setText(Html.fromHtml(mData_Comment.get(pos)));
	        return convertView;
	    }
	} 
	/**
	 * Caches a row's two TextViews on the row view.
	 */
	static class ViewHolder{
		TextView t_Nick;
		TextView t_Comment;
	}
}
