/*
 * Shows one day's step count as a ring with distance and calories, using data fetched over a
 * socket wrapper. onCreate registers two socket listeners, builds the views, then requests that
 * day's steps and the pet settings. The listeners store what arrives in shared fields (daySteps,
 * stepLength, ratio) and pass redrawing to the main thread, where refreshView recomputes every
 * figure from those fields and stepsGoal. The previous and next buttons move dateLong by one day
 * and request again, and the goal dialog saves stepsGoal to SharedPreferences under "GOAL".
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmezo.barchart.RingViewSmall;
import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.item.PetInfo;
import com.dalmezo.tracker.item.SocUitl;
import com.github.nkzawa.emitter.Emitter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CountStepActivity extends Activity{
	 	
	    public  TextView dateView;
	    public  TextView nextView;
	    public  TextView preView;
	    public  SimpleDateFormat df ;
	    public  Date mDate ;
	    private TextView distanceView;
	    private TextView calView;
	    private ImageView ringPicView;
	    
	    private TextView centerStepView;//中央步数的textview
	    private TextView goalStepTextView;//目标的textview
	    public  RingViewSmall mRingView;
	    private SocUitl msocket;
	    private String daySteps ;
	    private Emitter.Listener  dayStepListener;
	    private float degree;
	    public long dateLong;
	    public String dateString;
	    
	    /**
	     * These start as defaults. distance and cal are computed once from the starting step (2000
	     * each), then overwritten by refreshView; stepLength and ratio stay as they are unless pet
	     * info supplies numbers.
	     */
	    private int step = 1000;
	    private double distance = step * 2;
	    private double cal = step * 2;
	    private int stepsGoal = 5000;
	    private double ratio = 2;
	    private double stepLength = 1.5;
	    
	    private TextView[] tvs = new TextView[4];
	    /**
	     * Sixteen ring images, one per sixteenth of the goal, indexed by changeRingPic.
	     */
	    private int[] pic_ids = {
	            R.drawable.ring0,R.drawable.ring1,R.drawable.ring2,R.drawable.ring3,
	            R.drawable.ring4,R.drawable.ring5,R.drawable.ring6,R.drawable.ring7,
	            R.drawable.ring8,R.drawable.ring9,R.drawable.ring10,R.drawable.ring11,
	            R.drawable.ring12,R.drawable.ring13,R.drawable.ring14,R.drawable.ring15};
		
	    private Emitter.Listener  petInformationListener;
	    PetInfo pinfo = new PetInfo();
	    
	    /**
	     * The handler is created with the activity on the main thread, so handleMessage runs
	     * there; message 0 redraws from the latest daySteps.
	     */
	    private Handler  handler = new Handler() {
	        //覆写这个方法,接收并处理消息.
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case 0:
	                	//更新界面，应该是在主线程中
	                	refreshView(daySteps);
	                	Log.i("test", msg.toString());
	                default:
	                    break;
	            }
	        }
	    };
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.fragment_count_step);
			 

			// Listeners post their updates through the handler or runOnUiThread, which run only
			// after onCreate returns, so initView has set the views by then. The requests below
			// need dateString, which initView sets.
			initSoc();
			initView();
			
			Typeface tf = Typeface.createFromAsset(getAssets(), "test.ttc");
			FontUtils.changeFont((ViewGroup)this.getWindow().getDecorView(), tf);
			
			// Answers arrive as the "daySteps" and "petInformation" events.
			msocket.getDaySteps(MainActivity.UID, dateString);
			msocket.getPetInfo(MainActivity.UID);
		}
	    
	    private void initSoc(){//socket  返回 的json中的key  为 stepCnt ，历史步数
	    	msocket = new SocUitl();
	    	msocket.initialSocket();
	    	dayStepListener =  
	    		new Emitter.Listener(){
							@Override
							public void call(Object... arg0) {
								try{
									Log.i("test", "dayStepListener:"+arg0[0].toString());
									// The step count is kept as a string because refreshView and
									// the goal dialog parse it again; the UI update goes through
									// the handler and is not done on the listener's thread.
									daySteps  =  ((JSONObject)arg0[0]).getInt("stepCnt")+"";
									handler.sendEmptyMessage(0);
									Log.i("test", "daysteps:"+daySteps);
								}catch(Exception e){
									Log.i("test", e.toString());
									e.printStackTrace();
								}
							}
	    		};
	    		
    		petInformationListener  = 
    				new Emitter.Listener(){
						@Override
						public void call(Object... args) {
							try {
								String status =  ((JSONObject)args[0]).getString("status");
								// Only status "1" carries a petInfo object; any other status just
								// shows a toast.
								if(status.equals("1")){
									JSONObject jobject =  ((JSONObject)args[0]).getJSONObject("petInfo");
									pinfo = new PetInfo(jobject);
									// Each inner try keeps the current stepLength or ratio when
									// the value is missing or not numeric, so one bad field does
									// not block the other.
									try{
										String tmp =  pinfo.getPetStepLgth();
										stepLength  =  Double.parseDouble(tmp);
									}catch(Exception e ){
										
									}
									try{
										String tmp = pinfo.getPetCal();
										ratio = Double.parseDouble(tmp);
									}catch(Exception e ){
										
									}
									runOnUiThread(new Runnable(){
											public void run(){
												refreshView(daySteps);
										    	}
									});
								}
								else{
								runOnUiThread(new Runnable(){
									public void run(){
										Toast.makeText(CountStepActivity.this, "信息还未设置",Toast.LENGTH_SHORT).show();
									}
								});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
    				};
    		
	    	// Listeners are registered before connect so no reply is missed.
	    	msocket.socket.on("daySteps", dayStepListener);
	    	msocket.socket.on("petInformation", petInformationListener);
	    	msocket.connect();
	    	
	    }
		private void initView(){
			dateView = (TextView) findViewById(R.id.dateView);
			nextView = (TextView) findViewById(R.id.nextView);
			preView = (TextView) findViewById(R.id.preView);
			 df =  new SimpleDateFormat("yyyy-MM-dd"); // 设置日期格式
			 mDate =  new Date(); // 获取当前日期
			 dateLong = mDate.getTime();
			 dateString  =df.format(mDate);
			 mRingView = (RingViewSmall)findViewById(R.id.ringView);
			 distanceView = (TextView)findViewById(R.id.distanceView);
			 calView = (TextView)findViewById(R.id.calView);
			 
			 centerStepView = (TextView)findViewById(R.id.stepCountTextView);
			 goalStepTextView = (TextView)findViewById(R.id.goalStepTextView);
			 
			 // A goal saved by the dialog below outlives the activity; 5000 is used until one is
			 // saved.
			 SharedPreferences msh = getSharedPreferences("trackerSP",MODE_PRIVATE);  
			 stepsGoal = msh.getInt("GOAL", 5000);
			
			 ringPicView = (ImageView)findViewById(R.id.ringPic);
			 tvs[0] = (TextView) findViewById(R.id.ringStart_tv);
			 tvs[1] = (TextView) findViewById(R.id.ringSecond_tv);
			 tvs[2] = (TextView) findViewById(R.id.ringThird_tv);
			 tvs[3] = (TextView) findViewById(R.id.ringFourth_tv);
			 refreshRingLabel(stepsGoal);
		 }
		
		/**
		 * Reads the field stepsGoal, not the parameter, so callers assign the field first. With
		 * 5000 the labels read "5000 | 0", 1250, 2500 and 3750, using integer division.
		 */
		private void refreshRingLabel(int goal){
			tvs[0].setText(stepsGoal+" | 0");
	        tvs[1].setText(stepsGoal/4+"");
	        tvs[2].setText(stepsGoal/2+"");
	        tvs[3].setText(stepsGoal*3/4+"");
		}
		
		private void changeRingPic(int step){
			// A count of zero or less, or one at or above the goal, shows ring0. Otherwise the
			// index is the count of whole sixteenths reached: 3000 of 5000 gives 48000 / 5000 = 9,
			// so ring9. It stays in 0 to 15 because step is below the goal.
			if(step > 0 &&  step < stepsGoal){
				int id = step * 16 /stepsGoal;
				id = id % 16;
				ringPicView.setImageResource(pic_ids[id]);
			}
			else
				ringPicView.setImageResource(pic_ids[0]);
		}
		
        
        private void refreshView(String steps){
        	try{
        		// Parsing comes first, so a null or non-numeric string throws before any view
        		// changes, and the catch leaves the screen as it was.
        		step = Integer.parseInt(steps);
	        	// Fraction of the goal as an angle: 2500 of 5000 gives 180 degrees.
	        	degree = (float) (step * 1.0 / stepsGoal * 360);
	        	mRingView.setDegree(degree);
	        	mRingView.invalidate();
	        	dateView.setText(dateString);
	        	// With the defaults, 1000 steps give 1000 × 1.5 = 1500 for distance and 1000 × 2 =
	        	// 2000 for calories, shown truncated to whole numbers.
	        	distance = step * stepLength;
	        	distanceView.setText(((int)distance)+ "" );
	        	
	        	cal =  step * ratio * 1.0;
	        	calView.setText(((int)cal)+"");
	        	centerStepView.setText(steps);
	        	
	        	goalStepTextView.setText("目标:"+stepsGoal+"步");
	        	
	        	changeRingPic(step);
        	}catch(Exception e){
        		
        	}
        }
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Returning false keeps the options menu from being shown.
			return false;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle action bar item clicks here. The action bar will
			// automatically handle clicks on the Home/Up button, so long
			// as you specify a parent activity in AndroidManifest.xml.
			int id = item.getItemId();

			//noinspection SimplifiableIfStatement
			if (id == R.id.action_settings) {
				return true;
			}

			return super.onOptionsItemSelected(item);
		}
		public void onClickBack(View v){
			finish();
		}
		
		public void onClickShowPre(View v){
			// Moves the stored date back one day and asks the server for that day's steps; the
			// reply redraws through dayStepListener.
			dateString =  getDateStr(-1);
			dateView.setText(dateString);
			msocket.getDaySteps(MainActivity.UID, dateString);
		}
		
		public void onClickShowNext(View v){
			dateString =  getDateStr(1);
			dateView.setText(dateString);
			msocket.getDaySteps(MainActivity.UID, dateString);
		}
		
		public void onClickShowDetails(View v){
			Intent intent = new Intent(this,CountStepDeataisActivity.class);
			// The details screen receives the currently shown date under the key "dateString".
			intent.putExtra("dateString", dateString);
			startActivity(intent);
		}
		
		public void onClickSetGoal(View v){
			 AlertDialog.Builder builder=new AlertDialog.Builder(CountStepActivity.this);
			final EditText editText = new EditText(this);
			 editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			 // "确定" is attached as the negative button and carries the save logic; "取消" has no
			 // listener and only closes the dialog.
			 builder.setTitle("设置目标步数").setView(editText).setNegativeButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String s = editText.getText().toString();
					try{
						int goalStep = Integer.parseInt(s);
						// Zero, negative or non-numeric input is ignored and nothing is saved.
						if(goalStep > 0){
							goalStepTextView.setText("目标:"+goalStep+"步");
							
							SharedPreferences sp = getSharedPreferences("trackerSP", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putInt("GOAL", goalStep);
							//存个步数,，此时是存在本地的
							editor.commit();
							
							stepsGoal = goalStep;
							refreshRingLabel(stepsGoal);
		
							try{
								// Redraws the ring picture against the new goal from the last
								// count received; if no count has arrived yet, parsing fails and
								// the picture stays as it is.
								int  stepsCount = Integer.parseInt(daySteps);
								changeRingPic(stepsCount);
							}catch(Exception e){
								
							}
						}
					}catch(Exception e){
						
					}
					
				}
				 }).setPositiveButton("取消", null);
			 builder.show();
		}
		
		@Override
	    protected void onDestroy() {
	    	// Removing both listeners stops socket events from reaching this finished activity.
	    	msocket.socket.off("daySteps", dayStepListener);
	    	msocket.socket.off("petInformation", petInformationListener);
	    	super.onDestroy();
	    }
	    /**
	     * Parses a "yyyy-MM-dd" string and shifts it by whole days of 86,400,000 ms each,
	     * returning the result in the same format.
	     */
	    public static String getDateStr(String day,int dayAddNum) {
	    	
	    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
	      
	    	Date nowDate=null;
	    	try {
				nowDate = df.parse(day);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	

	            Date newDate2 = new Date(nowDate.getTime() + dayAddNum
	                    * 24 * 60 * 60 * 1000);
	            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
	                    "yyyy-MM-dd");

	            String dateOk = simpleDateFormat.format(newDate2);
	            return dateOk;
	    }

	    public String getDateStr(int dayAddNum) {
	    	
	    	// The shift builds on the stored dateLong, so repeated presses add up, and mDate is
	    	// kept in step; the caller stores the returned string in dateString.
	    	dateLong += dayAddNum * 24 * 60 * 60 * 1000;
	    	Date newDate2 = new Date(dateLong);
	    	String dateNewString = df.format(newDate2);
	    	mDate = newDate2;
	    	return dateNewString;
	    }
}
