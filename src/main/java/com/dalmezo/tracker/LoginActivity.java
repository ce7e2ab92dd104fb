/*
 * Drives the login screen. It restores saved checkbox states and credentials from two preference
 * files, sends the entered account over a socket, and waits for a "loginResult" event. A status of
 * "1" saves the account, then opens either a first-time setup screen or the main screen. onCreate
 * needs a set order: load the account list before building the views, build the views before
 * attaching the listeners, and create the socket in setListeners before any automatic login fires.
 * The key "pwd_"+uid is written to both "trackerSP" and "tracker". The dropdown account list reads
 * "tracker", while the typed-history suggestions come from "trackerSP".
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmezo.tracker.item.BitUtils;
import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.item.SocUitl;
import com.github.nkzawa.emitter.Emitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    // Views for Login
    private Button loginButton;// login button
    private CheckBox keepPwdBox,autoLoginBox;
    private AutoCompleteTextView uidText;
    private EditText pwdText;
    
    /**
     * These mirror the two checkboxes. The listeners keep auto-login from being on without
     * keep-password, and onClickLogin saves both flags while the login result handler reads
     * isKeepPwd.
     */
    private Boolean isKeepPwd=false,isAutoLogin=false;
    /**
     * uid and pwd hold the values last submitted by onClickLogin, and the socket callback reads
     * them again. uidSPString is the semicolon-joined history of typed ids from "trackerSP".
     */
    private String uid="",pwd="",uidSPString;

    
    /**
     * Set to the account id after a successful login; being static, it outlives this activity.
     */
    public static String imei="";
    
    private SocUitl msocket;
    
    // variable for account list
    UserAdapter adapter;
    /**
     * Shared by reference with UserAdapter, so adding to it changes what the dropdown shows. It is
     * filled from the comma-joined "account" entry.
     */
    List<String> userLists = new ArrayList<String>();
    ListView listView;
    /**
     * Opened on the "tracker" file. initViews and onClickLogin use their own local variable for
     * "trackerSP" instead.
     */
    SharedPreferences sp;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_login);
        sp = getSharedPreferences("tracker", MODE_PRIVATE);//account record
        // Must run before initViews, which hands this list to the adapter.
        userLists = getAccountList();
        initViews();
        Typeface tf = Typeface.createFromAsset(getAssets(),"test.ttc");
        ViewGroup rootView = (ViewGroup)getWindow().getDecorView();
        FontUtils.changeFont(rootView, tf);
        // Listeners are attached after initViews has restored the checkbox states, so restoring
        // them does not trigger the listeners. setListeners also creates the socket that login
        // needs.
        setListeners();
        if (isAutoLogin) {
            // Passing null works because onClickLogin never reads its view argument.
            onClickLogin(null);
        }
    }
    
    private void setListeners() {
        autoLoginBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {   
            @Override  
            public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked) {  
                // Checking auto-login also checks keep-password. That setChecked fires the other
                // listener, which sets isKeepPwd as well.
                if(isChecked){
                    keepPwdBox.setChecked(true);
                    isAutoLogin = true;
                    isKeepPwd = true;// 保持密码
                } else {
                    isAutoLogin = false;
                }
            }  
        });

        keepPwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {   
            @Override  
            public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked) {  
                // Unchecking keep-password clears auto-login too.
                if(!isChecked){
                    autoLoginBox.setChecked(false);
                    isKeepPwd=false;
                    isAutoLogin=false;
                } else {
                    isKeepPwd=true;  
                }
            }  
        });  
        
        msocket = new SocUitl();
        msocket.initialSocket(); // new 全局socket
        msocket.setSocketListener();
        // The work that touches views or the adapter's list is posted through runOnUiThread below.
        msocket.socket.on("loginResult", new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                // 取状态
                String status = "";
                try {
                    // A JSONException leaves status empty, which falls into the failure branch.
                    status = ((JSONObject) args[0]).getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("1")) {
                    Log.i("test", "status 1");
                    // Uses the uid field as last set by onClickLogin, not the current text box.
                    imei = uid;
                    MainActivity.UID = uid;
                    MainActivity.PWD = pwd;
                    if (isKeepPwd) {
                        recordPwd(uid, pwd);
                    } else {
                        // With keep-password off, this removes any stored password for this
                        // account from "tracker". onClickLogin has already removed it from
                        // "trackerSP".
                        sp.edit().remove("pwd_" + uid).commit();
                    }
                    // 跳转到主界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 记录到配置文件（账号列表由列表视图读取，在UI线程修改）
                            if (!userLists.contains(uid)) {
                                userLists.add(uid);
                                // Rewrites the whole "account" entry from the list, so ["a","b"]
                                // becomes "a,b,".
                                setAccountList(userLists);
                            }
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            // Drops this activity's socket listeners and closes its socket, since
                            // the activity finishes right after.
                            msocket.clearSocketListener();
                            msocket.socket.close();
                            Intent intent;
                            // A missing flag counts as a first login. Each account's first success
                            // opens FirstConfig once and stores false, so later successes go to
                            // MainActivity.
                            if (sp.getBoolean("firstlogin_"+uid, true)) {
                                sp.edit().putBoolean("firstlogin_"+uid, false).commit();
                                // 跳转到配置界面
                                intent = new Intent(LoginActivity.this, FirstConfig.class);
                                startActivity(intent);
                            } else {
                                intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                            // Removes the login screen from the back stack, so Back does not
                            // return here.
                            finish();
                        }
                    });
                } else {
                    Log.i("test", "status 0");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this,
                                    "登录失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            }
        });
        
        msocket.connect();
    }

    private void initViews() {
        loginButton=(Button)findViewById(R.id.loginButton);
        keepPwdBox=(CheckBox)findViewById(R.id.keepPwdBox);
        autoLoginBox=(CheckBox)findViewById(R.id.autoLoginBox);
        uidText=(AutoCompleteTextView)findViewById(R.id.uidText);
        pwdText=(EditText)findViewById(R.id.pwdText);
        
        // This local variable shadows the field, because these settings live in "trackerSP", not
        // "tracker".
        SharedPreferences sp = getSharedPreferences("trackerSP",MODE_PRIVATE);
        isAutoLogin = sp.getBoolean("isAutoLogin", false);
        isKeepPwd = sp.getBoolean("isKeepPwd", false);
        uid = sp.getString("uid", "");
        // The password is looked up only for the last saved uid, and shown only if keep-password
        // was on.
        pwd = sp.getString("pwd_"+uid, "");
        uidText.setText(uid);
        if(isKeepPwd){
            pwdText.setText(pwd);
            keepPwdBox.setChecked(true);
        }
        if(isAutoLogin){
            autoLoginBox.setChecked(true);
        }
        uidSPString=sp.getString("UidHistory", "");
        // A history built by onClickLogin starts with ";", so ";a;b" splits into "", "a" and "b".
        String[] uidStrings=uidSPString.split(";");
        ArrayAdapter<String> uidArrayAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, uidStrings);
        uidText.setAdapter(uidArrayAdapter);
        
        listView = (ListView) findViewById(R.id.listview);
        adapter = new UserAdapter(this, userLists);
        listView.setAdapter(adapter);
        // Picking an account hides the list and fills in that account's password from "tracker",
        // or an empty field if none was stored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.setVisibility(View.GONE);
                String item_user = userLists.get(position);
                uidText.setText(item_user);
                pwdText.setText(sp.getString("pwd_"+item_user, ""));
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    public void onClickLogin(View v) {
        // Appending "" turns the Editable into a String, as toString does on the next line.
        uid=uidText.getText() + "";
        pwd = pwdText.getText().toString();
        // If the id or password is empty, the method stops here after verifyPwd has shown its
        // dialog, and nothing is saved or sent.
        if(!verifyPwd(uid, pwd)) {
            return ;
        }
        // 记录配置
        SharedPreferences sp = getSharedPreferences("trackerSP", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isAutoLogin", isAutoLogin);
        editor.putBoolean("isKeepPwd", isKeepPwd);
        if(isKeepPwd){
            editor.putString("pwd_"+uid, pwdText.getText().toString());
        } else {
            editor.remove("pwd_"+uid);
        }
        // Appends the id only if it is not already in the history. Starting from "", uid "a" gives
        // ";a", and then uid "b" gives ";a;b".
        if(!Arrays.asList(uidSPString.split(";")).contains(uid)) {
            uidSPString = uidSPString+";"+uid;
            editor.putString("UidHistory", uidSPString);
        }
        // The last-used id is stored only with keep-password on, so initViews finds one to prefill
        // only in that case.
        if(isKeepPwd){
            editor.putString("uid", uidText.getText().toString());
        }
        editor.commit();

        Log.i("test", "login");
        // The result arrives later through the "loginResult" listener set up in setListeners.
        msocket.login(uid, pwd);// if success, jump to other page
    }
    
    /**
     * Returns true only when both strings are non-empty. Otherwise it shows an alert whose title
     * gives the error and returns false.
     */
    public Boolean verifyPwd(String uid,String pwd) {
        Boolean b=false;
        if(uid.length()==0 || pwd.length()==0){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("密码或用户名不能为空!");
            builder.create().show();
        } else {
            b = true;
        }
        return b;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * get the list of user names in a smartphone
     */
    public List<String> getAccountList() {
        String accounts = this.getSharedPreferences("tracker", MODE_PRIVATE).getString("account", "");
        List<String> list = new ArrayList<String>();
        // An empty or missing entry gives an empty list rather than a list holding one empty
        // string.
        if (!accounts.equals("")) {
            // split drops trailing empty strings, so the trailing comma written by setAccountList,
            // as in "a,b,", yields just "a" and "b".
            String[] ss = accounts.split(",");
            list.addAll(Arrays.asList(ss));
        }
        return list;
    }
    
    /**
     * store the list of user names in a smartphone
     */
    public void setAccountList(List<String> userList) {
        SharedPreferences sp = this.getSharedPreferences("tracker", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Every name gets a trailing comma. An empty list stores "", which getAccountList reads
        // back as an empty list.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userList.size(); i++) {
            sb.append(userList.get(i));
            sb.append(",");
        }
        editor.putString("account", sb.toString());
        editor.commit();
    }
    
    /**
     * store the password for a specific user name
     */
    void recordPwd(String user, String pwd) {
        SharedPreferences sp = getSharedPreferences("tracker", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pwd_" + user, pwd);
        editor.commit();
    }
    
    /**
     * Renders userLists with one row per account, showing its name and, when BitUtils returns a
     * bitmap for that id, an image.
     */
    public class UserAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> list;
        private Context mContext;

        public UserAdapter(Context context, List<String> list) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and then reused. The ViewHolder stored as the tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.a_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.userName = (TextView) convertView.findViewById(R.id.userNameTextView);
                viewHolder.userImage = (ImageView) convertView.findViewById(R.id.userImageView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String item_uid = list.get(position);
            viewHolder.userName.setText(item_uid);
            Bitmap bmp = BitUtils.getBitmapFromFile(item_uid);
            if (bmp != null) {
                viewHolder.userImage.setImageBitmap(bmp);
            }
            return convertView;
        }
        
        public class ViewHolder {
            public TextView userName;
            public ImageView userImage;
        }
    }

    public void onClickChoose(View v) {
        // With no saved accounts a toast is shown instead. Otherwise the button toggles the list's
        // visibility.
        if (userLists.size() == 0) {
            Toast.makeText(this, "没有其他账号", Toast.LENGTH_SHORT).show();
        } else if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }
    
    public void onClickForgetPwd(View v) {
        Intent intent = new Intent(this, ResetPwdActivity.class);
        startActivity(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back closes an open account list and consumes the key. Any other case gets the default
        // handling, such as leaving the screen.
        if(keyCode==KeyEvent.KEYCODE_BACK && listView.getVisibility() == View.VISIBLE){
            listView.setVisibility(View.GONE);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
