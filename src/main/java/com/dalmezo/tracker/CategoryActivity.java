/*
 * Lists articles for one pet-guide category, chosen by the "category" Intent extra, across three
 * tabs that each have their own list, adapter and ListView. initData turns the tag into a title,
 * an icon and three request URLs that differ only in ctag. initUI then binds each adapter to its
 * list, and setSelect(1) loads tab 1. Choosing a tab starts a GetPapersTask that fetches a JSON
 * array of articles in the background and refills that tab's list in place on the UI thread, and
 * only that tab's ListView stays visible. Tapping an article opens its m_url either in a browser
 * or in PaperDetail, depending on Method_Redirect.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.web.HttpUtils;
import com.dalmezo.tracker.web.Paper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActivity extends Activity {
    CategoryAdapter adapterTab1;
    CategoryAdapter  adapterTab2;
    CategoryAdapter  adapterTab3;
	ListView listViewTab1, listViewTab2, listViewTab3;
	TextView titleTextView;//显示宠物类型的文字
	/**
	 * Each of these lists is shared by reference with its adapter and with the tasks that refill
	 * it.
	 */
	List<Paper> articlelistTab1 = new ArrayList<Paper>();//选项卡1的文章列表
    List<Paper> articlelistTab2 = new ArrayList<Paper>();//选项卡2的文章列表
    List<Paper> articlelistTab3 = new ArrayList<Paper>();//选项卡3的文章列表
	String mtag="";//Intent传入的宠物类型的tag
	String categoryString="";//由mtag的到的中文介绍型文字
	public String request_ip="203.0.113.10";
	public String request_port="8080";
	public String request_para="3";
	public String requestString="";//网络请求链接
	public String requestStringTab1;
	public String requestStringTab2;
	public String requestStringTab3;	
	private int imageResourceId;
	/**
	 * Possible values of Method_Redirect; every item click listener branches on it.
	 */
	public static final int BY_BROWSER=0;  //阅读方式为跳转至浏览器
	public static final int BY_WEBVIEW=1; //阅读方式为在当前webview打开
	public int Method_Redirect=BY_WEBVIEW; //实际阅读宠物详情方式	
	/**
	 * The ctag value sent for each tab, so tab 1 asks for "tag_c" and tab 3 for "tag_a".
	 */
	public static final String TAB1="tag_c";
	public static final String TAB2="tag_b";
	public static final String TAB3="tag_a";
	/**
	 * Starts at 0, so the first setSelect(1) from onCreate always runs.
	 */
	private int currentTabIndex=0;
	private TextView tab1View,tab2View,tab3View;
	/**
	 * Entry i holds the URL for tab i+1, which is how setSelect looks it up.
	 */
	private String[] requstStringArray=new String[3];
	int tabSelectColor=Color.WHITE;
    int tabUnSelectedColor=Color.LTGRAY;
	/**
	 * Built once in initTask and run only by refreshTab; setSelect creates its own tasks.
	 */
	private GetPapersTask taskForTab1;
	private  GetPapersTask  taskForTab2;
	private  GetPapersTask  taskForTab3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		 Typeface tf=Typeface.createFromAsset(getAssets(), "test.ttc");
         FontUtils.changeFont((ViewGroup)getWindow().getDecorView(), tf);
		
		// The order matters: initUI reads mtag, categoryString and imageResourceId set by
		// initData, and initTask captures the adapters created in initUI, which would still be
		// null if it ran earlier.
		initData();
		initUI();	
	    initTask();	
		setSelect(1);
		
	}
	private void initTask() {
    taskForTab1=new GetPapersTask(articlelistTab1,adapterTab1);
    taskForTab2=new GetPapersTask(articlelistTab2,adapterTab2);
    taskForTab3=new GetPapersTask(articlelistTab3,adapterTab3);
		
	}
	/**
	 * Selecting the tab that is already current does nothing. index must be 1 to 3, because
	 * requstStringArray[index-1] is read before the switch, so 0 or 4 would throw. A fresh
	 * GetPapersTask is created each time because an AsyncTask instance can be executed only once.
	 */
	void  setSelect(int index){
    	if(currentTabIndex!=index){
    		String string=requstStringArray[index-1];
    		switch (index) {
    		case 1:
    			  new GetPapersTask(articlelistTab1,adapterTab1).execute(string);
    			    listViewTab1.setVisibility(View.VISIBLE);
    			    listViewTab2.setVisibility(View.GONE);
    			    listViewTab3.setVisibility(View.GONE);			
    			break;
    			
    		case 2:
    	         new GetPapersTask(articlelistTab2,adapterTab2).execute(string);
                 listViewTab1.setVisibility(View.GONE);
                 listViewTab2.setVisibility(View.VISIBLE);
                 listViewTab3.setVisibility(View.GONE);				
    			break;
    		case 3:
            	new GetPapersTask(articlelistTab3,adapterTab3).execute(string);
            	listViewTab1.setVisibility(View.GONE);
            	listViewTab2.setVisibility(View.GONE);
            	listViewTab3.setVisibility(View.VISIBLE);	
    			break;
    		default:
    			break;
    		}
    		
    		// Updated only after the load starts, so every later click on this same tab is ignored
    		// until another tab is chosen.
    		currentTabIndex=index;
    	}
	}
	

	/**
	 * Runs the prebuilt task for the given tab with that tab's URL; values outside 1 to 3 do
	 * nothing.
	 */
	private void refreshTab(int tabIndex) {
		switch (tabIndex) {
		case 1:
			taskForTab1.execute(requestStringTab1);
			break;
        case 2:
        	taskForTab2.execute(requestStringTab2);
			break;
        case 3:
        	taskForTab3.execute(requestStringTab3);
			break;
		default:
			break;
		}
		
		
	}
	private void initData(){
		// The "category" extra must be present, since mtag.equals is called on it directly.
		mtag=getIntent().getStringExtra("category");
		if(mtag.equals("guide1")){
			categoryString=getResources().getString(R.string.guide_1);
			request_para="1";
			imageResourceId=R.drawable.icon_item1;
		}
		else if(mtag.equals("guide2")){
			categoryString=getResources().getString(R.string.guide_2);
			request_para="2";
			imageResourceId=R.drawable.icon_item2;
		}
		else if(mtag.equals("guide3")){
			categoryString=getResources().getString(R.string.guide_3);
			request_para="3";
			imageResourceId=R.drawable.icon_item3;
		}
		else if(mtag.equals("guide4")){
			categoryString=getResources().getString(R.string.guide_4);
			request_para="4";
			imageResourceId=R.drawable.icon_item4;
		}
		else if(mtag.equals("guide5")){
			categoryString=getResources().getString(R.string.guide_5);
			request_para="5";
			imageResourceId=R.drawable.icon_item5;
		}
		else{
			categoryString="";
			imageResourceId=R.drawable.icon_item5;
		}
		// The category goes into the query as cname=mtag; for "guide2", tab 1 then ends with
		// "getPaperByCname?cname=guide2&ctag=tag_c".
		requestString="http://"+request_ip+":"+request_port+"/webDynamic/getPaperByCname?cname="+mtag;
		requestStringTab1=requestString+"&ctag="+TAB1;
		requestStringTab2=requestString+"&ctag="+TAB2;
		requestStringTab3=requestString+"&ctag="+TAB3;
		requstStringArray[0]=requestStringTab1;
		requstStringArray[1]=requestStringTab2;
		requstStringArray[2]=requestStringTab3;
	}
	private void initUI(){
		titleTextView=(TextView)findViewById(R.id.pet_guide_title_textview);
		titleTextView.setText(categoryString);
		ImageView leftImageView=(ImageView)findViewById(R.id.leftImageView);
		//切换不同类型的图标
		leftImageView.setImageResource(imageResourceId);
		
		listViewTab1=(ListView)findViewById(R.id.list_category_paper_tab1);
		 // The adapter keeps this same list object, so a task that refills the list is enough to
		 // change what is drawn.
		 adapterTab1=new CategoryAdapter(this, articlelistTab1);
		listViewTab1.setAdapter(adapterTab1);
		
		listViewTab2=(ListView)findViewById(R.id.list_category_paper_tab2);
		adapterTab2=new CategoryAdapter(this, articlelistTab2);
		listViewTab2.setAdapter(adapterTab2);
		
		listViewTab3=(ListView)findViewById(R.id.list_category_paper_tab3);
		adapterTab3=new CategoryAdapter(this, articlelistTab3);
		listViewTab3.setAdapter(adapterTab3);

		listViewTab1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes the list directly, matching what the adapter's getItem returns.
				Paper paperChoose = articlelistTab1.get(position);
				if (Method_Redirect == BY_BROWSER) {// 跳转方式为调用浏览器
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(paperChoose.m_url);
					intent.setData(content_url);
					startActivity(intent);
				} else {// 跳转方式为开启WebView

					intent.setClass(CategoryActivity.this, PaperDetail.class);
					intent.putExtra("URL", paperChoose.m_url);// 网络地址传递
					intent.putExtra("TITLE",paperChoose.m_title);// 标题传递
					// Tab 1 also passes the category title, which the other two tab listeners do
					// not send.
					intent.putExtra("CATEGORY", categoryString);
					startActivity(intent);
				}
			}
		});
		
		listViewTab2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				Paper paperChoose=articlelistTab2.get(position);
				if (Method_Redirect == BY_BROWSER) {// 跳转方式为调用浏览器
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(paperChoose.m_url);
					intent.setData(content_url);
					startActivity(intent);
				} else {// 跳转方式为开启WebView

					intent.setClass(CategoryActivity.this,PaperDetail.class);
					intent.putExtra("URL", paperChoose.m_url);// 网络地址传递
					intent.putExtra("TITLE",paperChoose.m_title);// 标题传递
					startActivity(intent);
				}				
			}
		});
		
		listViewTab3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				Paper paperChoose=articlelistTab3.get(position);
				if (Method_Redirect == BY_BROWSER) {// 跳转方式为调用浏览器
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(paperChoose.m_url);
					intent.setData(content_url);
					startActivity(intent);
				} else {// 跳转方式为开启WebView

					intent.setClass(CategoryActivity.this,PaperDetail.class);
					intent.putExtra("URL", paperChoose.m_url);// 网络地址传递
					intent.putExtra("TITLE",paperChoose.m_title);// 标题传递
					startActivity(intent);
				}		
				
			}
		});
		tab1View=(TextView)findViewById(R.id.tab1_tv);
		tab2View=(TextView)findViewById(R.id.tab2_tv);
		tab3View=(TextView)findViewById(R.id.tab3_tv);
		// For "guide5" the bottom tab bar is hidden, so only tab 1, loaded in onCreate, can be
		// reached.
		if(mtag.equals("guide5")){
			findViewById(R.id.bottomTab).setVisibility(View.GONE);
		}
		
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Caches a row's two TextViews in the view's tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder{
		 public TextView titleTextView;
		 public TextView dateTextView;
	}
	/**
	 * Reads straight from the list it was given; getItemId is just the position.
	 */
	public class CategoryAdapter extends BaseAdapter{
		Context mContext;
		List<Paper> lists;
		LayoutInflater layoutInflater;
		
		public CategoryAdapter(Context context, List<Paper> lists) {
			super();
			this.mContext = context;
			this.lists = lists;			
			layoutInflater=LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				// Inflated once per new row; recycled rows reach the else branch and reuse their
				// holder.
				convertView=layoutInflater.inflate(R.layout.a_paper_item, null);
				viewHolder=new ViewHolder();
				viewHolder.titleTextView=(TextView)convertView.findViewById(R.id.item_paper_title_tv);
				viewHolder.dateTextView=(TextView)convertView.findViewById(R.id.item_paper_date_tv);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			Paper article=lists.get(position);
			viewHolder.titleTextView.setText(article.m_title);
			viewHolder.dateTextView.setText(article.m_date);
			return convertView;
		}
		
	}
	/**
	 * params[0] is the request URL. Each instance writes into the list and adapter passed to its
	 * constructor, so one task serves exactly one tab.
	 */
	public class GetPapersTask extends AsyncTask<String, Void, List<Paper>>{
		private List<Paper> articlelist;
		private CategoryAdapter adapter;
		

		public GetPapersTask(List<Paper> articlelist,
				CategoryAdapter adapter) {
			super();
			this.articlelist = articlelist;
			this.adapter = adapter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<Paper> doInBackground(String... params) {
			final List<Paper> tempList=new ArrayList<Paper>();
			// The response is expected to be a JSON array of objects, each with m_id, m_date,
			// m_title and m_url.
			String result = HttpUtils.getMessage(params[0],"utf-8");
			try {
					// Any exception thrown here, such as a body that is not an array or an item
					// missing one of the four keys, is caught below before the UI update is
					// posted, so the tab keeps its previous list.
					JSONArray ja=new JSONArray(result);					
					for (int i = 0; i < ja.length(); i++) {  
		                JSONObject object= (JSONObject) ja.get(i);
		                Paper p=new Paper();
		                p.m_id=object.getString("m_id");
		                p.m_date=object.getString("m_date");
		                p.m_title=object.getString("m_title");
		                p.m_url=object.getString("m_url");
		                tempList.add(p);
		            }  
					// The list is cleared and refilled in place rather than reassigned, because
					// the adapter holds this same list object and reads it on the next redraw;
					// that is done on the UI thread, where the list view reads it.
					 CategoryActivity.this.runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                	    articlelist.clear();
		                	    articlelist.addAll(tempList);
		                	    adapter.notifyDataSetChanged();
		                    }
					 });
				   // The result is returned only to satisfy AsyncTask; onPostExecute does nothing
				   // with it.
				   return tempList;
			} 
			catch (Exception e) {
				 e.printStackTrace();
				 return tempList;
			   }
			
		}

		@Override
		protected void onPostExecute(List<Paper> result) {
			 super.onPostExecute(result);
			
		}
    	
	}
	//返回按钮事件监听
	public void onClickBack(View v){
		finish();
	}
	//底部Tab的点击事件监听
	public void onClickTab(View v){
		// Maps each tab view id to its 1-based index for setSelect; other ids are ignored.
		switch (v.getId()) {
		case R.id.tab1_tv:
			setSelect(1);
			break;
		case R.id.tab2_tv:
            setSelect(2);
			break;
		case R.id.tab3_tv:
            setSelect(3);
			break;
		default:
			break;
		}
		
	}


}
