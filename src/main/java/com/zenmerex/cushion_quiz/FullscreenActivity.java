/*
 * Shows a scrolling list of quiz entries that the server sends in pages, and opens the quiz screen
 * for a tapped row. Each row shows an image, a number and a comment count. On creation it stores
 * the push registration id under "Device" in the "c_Device" preferences and requests the first
 * page with that id and the locale country. It then opens the quiz screen with a random number and
 * starts the banner rotation. The scroll listener drives paging, with Page as the next start
 * offset and PassPage as a busy flag. Banners rotate through ReLoadAD, ADTask and one of three
 * banner builders: AS counts successful loads, and the shared handler schedules retries.
 */
package com.zenmerex.cushion_quiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.nbpcorp.mobilead.sdk.MobileAdListener;
import com.nbpcorp.mobilead.sdk.MobileAdView;
import com.dalrolio.android.webimageview.ImageLoader;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class FullscreenActivity extends Activity implements MobileAdListener {
	private MobileAdView adView = null;		
	private AdView adView_adam = null;
	private com.google.android.gms.ads.AdView adView_admob = null;
	/**
	 * Keys handed to the banner SDKs by ADPost, initAdam and ADMob.
	 */
	String ADPost_Key = "YOUR_ADPOST_CHANNEL_ID";
	String Adam_Key = "YOUR_ADAM_CLIENT_ID";
	String Admob_Key = "YOUR_ADMOB_BANNER_UNIT_ID";
	String Admob_Full_Key = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	/**
	 * ADTask sets this to 1 each time it picks a network, and each successful banner load raises
	 * it by one. Once it passes 2, which takes two successful loads (1 to 2 to 3), ReLoadAD
	 * rotates the banner.
	 */
	int AS =0;
	/**
	 * Created with the activity and used to run the one-second retries and reloads; onDestroy
	 * clears every callback still pending on it.
	 */
	private Handler handler = new Handler();
	
	int widthpixel;
	int heightpixel;	
	String Country;
	ListView list;

	/**
	 * Parallel lists where index i of mData_Num, mData_CommentCount and mData_Server describes the
	 * same row. They must always be appended together, or the adapter will read mismatched or
	 * missing entries.
	 */
	private ArrayList<String> mData_Num = new ArrayList<String>();
	private ArrayList<String> mData_CommentCount = new ArrayList<String>();
	private ArrayList<String> mData_Server = new ArrayList<String>();	
	private ArrayList<String> mData_t_Num = new ArrayList<String>();
	private CustomAdapter mAdapter;
	String Device;
	
	/**
	 * Set by onScroll when the last row is on screen and read when scrolling stops, so a page is
	 * requested only at the bottom.
	 */
	boolean lastItemVisibleFlag = false;
	/**
	 * Page holds the row count last seen by onScroll and is sent as the Start offset of the next
	 * request. PassPage is 1 while a page request is outstanding, so only one runs at a time.
	 */
	int Page=0;
	int PassPage =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		list = (ListView)findViewById(R.id.l_list);
		ImageLoader.initialize(getApplicationContext(), null);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthpixel = dm.widthPixels;
		// Row image height keeps a 483:242 width-to-height ratio; for example, width 1080 gives
		// 1080*242/483 = 541 px after integer division.
		heightpixel = widthpixel*242/483;
		
		// Region code from the locale. It is sent to the server, and the adapter uses it to choose
		// the label language.
		Country = getResources().getConfiguration().locale.getCountry();
		
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED  
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON  
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		String regId2 = "";
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);		
		regId2 = GCMRegistrar.getRegistrationId(this);		
		// No stored registration id yet: the code registers, reads the id again and stores
		// whatever comes back. GCMIntentService.onRegistered also writes the same "Device" key
		// when it is called.
		if ("".equals(regId2)) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			regId2 = GCMRegistrar.getRegistrationId(this);			
			
			SharedPreferences prefs = getSharedPreferences("c_Device", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();		
	        editor.putString("Device", regId2);        
	        editor.commit();    
	        
			// Read back from the preferences just written, so Device equals regId2 here.
			Device = getSharedPreferences("c_Device", MODE_PRIVATE).getString("Device", null);
			Log.d("1", "Add:==============" + regId2);
		} else {
			Log.d("1", "EXIST:==============" + regId2);
			SharedPreferences prefs = getSharedPreferences("c_Device", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();		
	        editor.putString("Device", regId2);        
	        editor.commit(); 
	        
	        Device = regId2;		        
		}
		
		
		// Opens the quiz screen for the tapped row and passes that row's number as "i_Num".
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				if (list != null) {
					Intent intent = new Intent(FullscreenActivity.this,QuizActivity.class);	    				
					intent.putExtra("i_Num", mData_Num.get(position));	    	
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 스크롤이 끝나는 시점에서 리스트뷰의 제일 하단이면 다음 페이지를 불러온다.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItemVisibleFlag) {
					
					// Guard against overlapping page requests; the success and failure callbacks
					// both reset PassPage to 0.
					if (PassPage == 0) {
						PassPage = 1;
						// Start is the current row count; for example, with 20 rows loaded the
						// next page starts at 20.
						String strUrl = Common.server()+"/3cu/Action.php?Type=GetData&Start=" + Page;
						  URL url = new URL();
						  url.setDataDownloadListener(new URL.URL_Result() {
						   @Override
						   public void dataDownloadedSuccessfully(String data) {
						    if(data != null && data.length() > 0) {				    			    	
						    	// Records are separated by ◇ and fields by ◆, in the order number,
						    	// comment count and image address prefix. Records with fewer than
						    	// three fields are skipped.
						    	String[] M_Data = data.split("◇");
								for (int i = 0; i < M_Data.length; i++) {
									String[] M_Data_tok = M_Data[i].split("◆");
									if (M_Data_tok.length < 3) {
										PassPage = 0;
										continue;
									}
									  mData_Num.add(M_Data_tok[0]);		
									  mData_CommentCount.add(M_Data_tok[1]);
									  mData_Server.add(M_Data_tok[2]);
									  // The adapter reads the shared lists directly, so it only
									  // needs to be told that they changed.
									  mAdapter.addItem_notifyDataSetChanged();
									  PassPage = 0;
								}
						    	
						    }  
						    PassPage = 0;
						   }
						   
						   @Override
						   public void dataDownloadFailed() {
							   PassPage = 0;
						   }
						});
						  url.execute(strUrl);						
					}
				}
			}			
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.d("1", "firstVisibleItem=" + firstVisibleItem
						+ "visibleItemCount=" + visibleItemCount + " total:"
						+ totalItemCount);
				// 페이지를 체크하여 가장 밑바닥과 조건을 비교하여 flag 값변경.
				lastItemVisibleFlag = (totalItemCount > 0)
						&& (firstVisibleItem + visibleItemCount >= totalItemCount);
				// Keeps the current row count for the next page request.
				Page = totalItemCount;
			}
		});
		
		
		// First page request, starting at 0, carrying the registration id and the country.
		String strUrl = Common.server()+"/3cu/Action.php?Type=GetData&Start=0&Device="+Device + "&Country="+Country;
		  URL url = new URL();
		  url.setDataDownloadListener(new URL.URL_Result() {
		   @Override
		   public void dataDownloadedSuccessfully(String data) {
			   // The adapter is created only when this first request succeeds. It is attached to
			   // the list only when the response is non-empty.
			   mAdapter = new CustomAdapter();
		    if(data != null && data.length() > 0) {				    			    	
		    	String[] M_Data = data.split("◇");		
		    	
				 for (int i = 0; i < M_Data.length; i++) {
					String[] M_Data_tok = M_Data[i].split("◆");
					if (M_Data_tok.length < 3) {
						continue;
					}
					  mData_Num.add(M_Data_tok[0]);		
					  mData_CommentCount.add(M_Data_tok[1]);
					  mData_Server.add(M_Data_tok[2]);			         
					  mAdapter.addItem_notifyDataSetChanged();
				 }			    	

				 list.setAdapter(mAdapter);
		    }  
		   }
		   
		   @Override
		   public void dataDownloadFailed() {
			   // On failure the same listener and URL are tried again every second through the
			   // handler, until a request succeeds or onDestroy clears the handler.
			   final URL.URL_Result result = this;
			   handler.postDelayed(new Runnable() {
			        @Override
			        public void run() {
			        	URL retry = new URL();
			        	retry.setDataDownloadListener(result);
			        	retry.execute(strUrl);
			        }
			   }, 1000);
		   }
		});
		  url.execute(strUrl);
		
		// The quiz screen opens at once over this list while the first page loads.
		Intent intent = new Intent(FullscreenActivity.this,QuizActivity.class);			
		// rnd lies in 1..10000: Math.random() is in [0,1), so the product truncates to 0..9999
		// before 1 is added.
		int rnd = (int) (Math.random() * 10000) + 1;
		intent.putExtra("i_Num", "" + rnd);	    	
		startActivity(intent);		
		overridePendingTransition(0, 0);
		
		ReLoadAD();		
	}
	
	/**
	 * Removes and destroys whichever banner is shown, along with its container, then asks the
	 * server which network to use. ADTask.onPostExecute builds the next banner.
	 */
	public void ReLoadAD(){
		Log.d("1", "ReLoadAD");
		if (adView != null) {
			((ViewGroup) findViewById(android.R.id.content)).removeView((View) adView.getParent());
			adView.destroy();	
			adView = null;
		}
		if (adView_adam != null) {
			((ViewGroup) findViewById(android.R.id.content)).removeView((View) adView_adam.getParent());
			adView_adam.destroy();
			adView_adam = null;
		}
		if (adView_admob != null) {
			((ViewGroup) findViewById(android.R.id.content)).removeView((View) adView_admob.getParent());
			adView_admob.destroy();
			adView_admob = null;
		}	
		String adUrl = Common.server()+"/AD/AD.php?AppCode=3cu&Country="+Country;
		ADTask adTask = new ADTask();
		adTask.execute(adUrl);	
	}
	
	/**
	 * Builds a banner for this network and adds it in a top-aligned container over the content.
	 * Each successful load counts toward rotation, while a failure schedules ReLoadAD after one
	 * second.
	 */
	public void ADMob() {
		Log.d("1", "ADMob Request");
		adView_admob = new com.google.android.gms.ads.AdView(this);
		adView_admob.setAdUnitId(Admob_Key);
		adView_admob.setAdSize(AdSize.BANNER);
		
		RelativeLayout adContainer = new RelativeLayout(this); 
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);	
		
		adContainer.addView(adView_admob, param );
		addContentView(adContainer, param );
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView_admob.loadAd(adRequest);
		adView_admob.setAdListener(new AdListener() {
			public void onAdLoaded() {
				Log.d("1", "ADMob Success");	
				// AS starts at 1, so the second successful load makes it 3 and triggers a
				// rotation.
				AS = AS + 1;
				if(AS >2){
					ReLoadAD();
				}
			}
			
			public void onAdFailedToLoad(int errorcode) {
				Log.d("1", "ADMob Fail");	
				handler.postDelayed(new Runnable() {
				        @Override
				        public void run() {
				            ReLoadAD();
				        }
				}, 1000);
			}
		});
	}
	
	/**
	 * Results arrive in onReceive because this activity is registered as the listener.
	 */
	public void ADPost(){	
		Log.d("1", "ADPost Request");
		RelativeLayout adContainer = new RelativeLayout(this); 
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);	
		
		adView = new MobileAdView(this);
		adView.setListener(this);
		adView.setChannelID(ADPost_Key);
		adView.setTest(false);
		adView.start();
		adContainer.addView(adView, param );
		addContentView(adContainer, param );	
	}
	
	/**
	 * initAdam must run first, because it creates adView_adam before the view is added to the
	 * container.
	 */
	public void ADam(){	
		Log.d("1", "ADam Request");
		RelativeLayout adContainer = new RelativeLayout(this); 
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

		initAdam();
		adContainer.addView(adView_adam, param );
		addContentView(adContainer, param );	
	}
	
	public void initAdam() {	
		adView_adam = new AdView(this);
	 
		adView_adam.setOnAdClickedListener(new AdView.OnAdClickedListener() {
			public void OnAdClicked() {
				
			}
		});
		adView_adam.setOnAdFailedListener(new AdView.OnAdFailedListener() {
			public void OnAdFailed(AdError error,
					String errorMsg) {
				Log.d("1", "ADam Fail");	
				handler.postDelayed(new Runnable() {
				        @Override
				        public void run() {
				            ReLoadAD();
				        }
				}, 1000);
			}
		});
		adView_adam.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
			public void OnAdLoaded() {
				Log.d("1", "ADam Success");	
				AS = AS + 1;
				if(AS >2){
					ReLoadAD();
				}
			}
		});
		adView_adam.setOnAdWillLoadListener(new AdView.OnAdWillLoadListener() {
			public void OnAdWillLoad(String url) {
			}
		});
		adView_adam.setOnAdClosedListener(new AdView.OnAdClosedListener() {
			public void OnAdClosed() {
				
			}
		});
	 
		// 위에서 발급 받은 ClientId를 설정한다.
		adView_adam.setClientId(Adam_Key);
	 
		// 광고 갱신 시간 설정
		adView_adam.setRequestInterval(30);
		adView_adam.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		adView_adam.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * A result code of 0 counts as a success, and 103 schedules a reload after one second. Any
	 * other code is only logged, and the current banner stays.
	 */
	@Override
    public void onReceive(int resultCode) {		
		if (resultCode == 0) {
			Log.d("1", "ADPost Success");	
			AS = AS + 1;
			if(AS >2){
				ReLoadAD();
			}
		} else if(resultCode == 103) {
			Log.d("1", "ADPost Fail");	
			handler.postDelayed(new Runnable() {
			        @Override
			        public void run() {
			            ReLoadAD();
			        }
			}, 1000);
		}else {
			Log.d("1", "ADPost Exception " + resultCode);	
		}	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping pending callbacks stops scheduled retries and banner reloads from running after
		// the activity is gone.
		handler.removeCallbacksAndMessages(null);
		
		if (adView != null) {
			adView.destroy();
			adView = null;
		}

		if (adView_adam != null) {
			adView_adam.destroy();
			adView_adam = null;
		}
		
		if (adView_admob != null) {
			adView_admob.destroy();
			adView_admob = null;
		}
		
		ImageLoader.clearCache();
		
		try {
			// Errors from the registrar cleanup are printed and ignored, so destruction continues.
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Fetches the server's network choice in the background; any download exception leaves the
	 * result null.
	 */
	private class ADTask extends AsyncTask<String, Integer, String> {
		String data = null;
		@Override
		protected String doInBackground(String... url) {
			try {
				data = Common.downloadUrl(url[0]);
			} catch (Exception e){
				
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {

			// A response of 1, 2 or 3 selects ADPost, ADam or ADMob. A null, empty or non-numeric
			// response, or any other number, falls back to ADPost, and AS is reset to 1 in every
			// case.
			if(result != null && result.length() > 0) {
				
				int Code = 0;
				try {
					Code = Integer.parseInt(result);
				} catch (NumberFormatException e) {
					Code = 0;
				}
				if(Code == 1){
					AS = 1;
					ADPost();//애드포스트
				}else if(Code == 2){
					AS = 1;
					ADam();//애드앰
				}else if(Code == 3){
					AS = 1;
					ADMob();//애드몹
				}else{
					AS = 1;
					ADPost(); //디폴트 애드포스트
				}
			}else{
				AS = 1;
				ADPost(); //디폴트 애드포스트
			}
				
			
		}
	}	
	
	
	/**
	 * Reads the activity's parallel lists directly, so the row count always follows mData_Num.
	 */
	private class CustomAdapter extends BaseAdapter {
		  
		 private LayoutInflater mInflater;
		  
		 public CustomAdapter() { 
		  mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 }
		 

		 public void addItem_notifyDataSetChanged() {
		     notifyDataSetChanged();
		 }
		 
		 public int getCount() {
		  return mData_Num.size();
		 }
		   
		 public Object getItem(int position) {
		  return mData_Num.get(position);
		 }
		   
		 public long getItemId(int position) {
		  return position;
		 }    
		   
		 public View getView(final int pos, View convertView, ViewGroup parent) {
		    
		  ViewHolder holder;    
		  // Rows are recycled; the holder stored as the tag avoids repeating the view lookups.
		  if (convertView == null) {
		   holder = new ViewHolder();
		   convertView = mInflater.inflate(R.layout.listitem, null);
		   holder.w_Photo = (WebImageView)convertView.findViewById(R.id.w_Photo);
		   holder.t_CommentCount = (TextView)convertView.findViewById(R.id.t_CommentCount);        
		   holder.t_Num = (TextView)convertView.findViewById(R.id.t_Num);          
		   convertView.setTag(holder);
		   
		  } else {
		   holder = (ViewHolder)convertView.getTag();     
		  }
		  
		  // The image address is the row's prefix plus "q", the number and ".png"; for example,
		  // number 12 gives the prefix followed by "q12.png".
		  holder.w_Photo.setImageUrl(mData_Server.get(pos) + "q"+mData_Num.get(pos)+ ".png");
		  holder.w_Photo.setLayoutParams(new LinearLayout.LayoutParams(widthpixel,heightpixel));
		  // Only the "KR" region gets the Korean label; every other region gets the English one.
		  if(Country.equals("KR")){
			  holder.t_CommentCount.setText("댓글: "+mData_CommentCount.get(pos));
		  }else {
			  holder.t_CommentCount.setText("Comment: "+mData_CommentCount.get(pos));
		  }
		  holder.t_Num.setText("#"+mData_Num.get(pos));
		  		   
		  return convertView;
		 }
		}
			  
		static class ViewHolder {
		 WebImageView w_Photo;
		 TextView t_CommentCount;  
		 TextView t_Num;
		 
		}
}
