/*
 * Shows a child's growth-diary posts in a list filtered by a grid of categories, fetched through
 * signed POST requests and cached in SharedPreferences for offline use. onCreate only registers a
 * local receiver. onResume builds the screen, shows any cached category list at once and then
 * requests a fresh one. Every category load goes through Get_list, which fills the list and stores
 * the raw reply per category. Category taps, the all button, swipe-to-refresh and deletion
 * broadcasts all lead back to Get_list using the shared id_category, while a Handler ends the
 * refresh spinner and a double-tap gate hides the full-size image overlay.
 */
package com.example.appuninstalldemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvitor.Dto.Public;
import com.zenvitor.Dto.Request_Category_list;
import com.zenvitor.Dto.Request_Type_Category;
import com.zenvitor.adapter.Category_listAdapter;
import com.zenvitor.adapter.Task_Type_Gridview_Adapter;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends BaseActivity {

    private SwipeRefreshLayout task_refresh;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private Task_Type_Gridview_Adapter adapter;
    private Category_listAdapter taskadapter;
    private ListView task_lv;
    GridView grid_type;
    Button btn_new_task ;
    TaskActivity mTaskActivity;
    /**
     * Full-size image overlay, made visible by setIv and hidden by hideView.
     */
    public FrameLayout rec_fl;
    public ImageView rec_iv_show;
    TaskActivity activity;
    private Resever receiver;

    LinearLayoutManager alyout;
    /**
     * Currently selected category id; an empty string means all categories, and the value is also
     * part of the cache file name used in Get_list.
     */
    String id_category="";
    Boolean loading = false;
    /**
     * Text colors for the grid cells, one per category in the same order as the adapter data;
     * setColor rewrites it and the adapter reads it.
     */
    private ArrayList<String> colorList;
    /**
     * True only while a swipe refresh is running; Get_list's callback checks it to schedule the
     * handler message that stops the spinner.
     */
    private boolean isrefresh = false ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Public.isRefresh = true; // 每次打开都要加载

        IntentFilter filter = new IntentFilter();

        //这里的字符串必需唯一，消息机制中是根据字符串进行消息传递的

        filter.addAction("taskDelete");

        // Deletion requests from elsewhere in the app arrive as "taskDelete" broadcasts; the
        // receiver registered here is unregistered in onDestroy.
        receiver = new Resever();

        // 只收本应用内的广播, 别的应用发来的 taskDelete 不会删除日记
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Binds views and listeners, so it must run after setContentView and after activity is
     * assigned, because it calls activity.SetRightImage and showCategory passes activity to the
     * adapter.
     */
    private void init() {
        setMenuText(true, "成长日记", true, null);
        task_lv = (ListView) findViewById(R.id.task_lv);
        task_refresh = (SwipeRefreshLayout) findViewById(R.id.task_refresh);
        grid_type = (GridView) findViewById(R.id.grid_type);
        ImageView taskall =(ImageView)findViewById(R.id.task_all);
        taskall.setOnClickListener(this);
        taskall.bringToFront();
        alyout = new LinearLayoutManager(this);
        task_refresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.green_deap);
        task_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isrefresh = true;
                // The fetch starts 2000 ms after the pull, and Get_list's callback later posts to
                // handler to stop the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新数据
                        Get_list(Public.login_dto.getData().getChild_id(),id_category,"","");
                    }
                }, 2000);
            }
        });

        rec_fl = (FrameLayout) findViewById(R.id.rec_fl);
        rec_iv_show = (ImageView) findViewById(R.id.rec_iv_show) ;
        rec_iv_show.setOnClickListener(this);
        btn_new_task =(Button)findViewById(R.id.btn_new_task);
        btn_new_task.setOnClickListener(this);
        // Category JSON saved by an earlier Get_category is shown immediately, so the grid appears
        // before the network reply or when offline.
        preferences = getSharedPreferences("category", Context.MODE_PRIVATE);
        String category = preferences.getString("category", "");
        if (!category.equals("")) {
            showCategory(category);
        }
        grid_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position arg2 indexes Public.category, which showCategory sets from the same
                // data the adapter was built with, so grid positions and categories line up.
                id_category = Public.category.getData().get(arg2).getPost_category_id();
                Get_list(Public.login_dto.getData().getChild_id(), id_category,"","");
                adapter.setSeclection(arg2);
                setColor(arg2);
            }
        });

        activity.SetRightImage(R.drawable.diary_item);
        // The right menu button opens the calendar or growth-book chooser screen.
        menu_Rbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToIntent(ToCanlendarOrGrowBook.class,null,false);
            }
        });
    }


    /**
     * Requests the category list with child_id fixed to "0"; the signature is the MD5 helper over
     * the timestamp with "0" appended by string concatenation. A valid reply is saved under the
     * "category" preference and then displayed, replacing any grid built from the cache.
     */
    public void Get_category() {
        ArrayList<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
        String time_cur = BaseToll.MilliTime_Ten();
        nvp.add(new BasicNameValuePair("timestamp", time_cur));
        nvp.add(new BasicNameValuePair("child_id", "0"));
        String sign = BaseToll.Sing_Md5(time_cur + 0);
        nvp.add(new BasicNameValuePair("sign", sign));
        nvp = HttpUtil.postresult(nvp);
        LoadDialog ld = new LoadDialog(activity, true, "post/category");
        ld.setCancelable(true);
        ld.execute(new LoadDialog.CallBack() {
            @Override
            public void getResult(String result) {
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (BaseToll.CheckData(json)) {
                            Gson gson = new Gson();
                            Request_Category_list dto = gson.fromJson(json.toString(), Request_Category_list.class);
                            if (BaseToll.CheckJson(dto.getErrcode())) {
                                preferences = getSharedPreferences("category", Context.MODE_PRIVATE);
                                editor = preferences.edit();
                                editor.putString("category", result).commit();
                                showCategory(result);
                            } else {
                                ShowToast(dto.getErrmsg());
                            }
                        }
                    } catch (Exception e) {
                        Log.i("-----", e + "");
                    }
                }else {
                    ShowToast("请检查网络 ");
                }
            }
        }, nvp, null, null);
    }

    /**
     * Highlights one grid cell: with three categories and position 1 the list becomes grey, white,
     * grey; a position outside the range, such as -1, leaves every cell grey.
     */
    private void setColor(int position) {
        for (int i=0;i<colorList.size();i++){
            if(i==position){
                colorList.set(i,"#ffffff");
            }else{
                colorList.set(i,"#999999");

            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads posts for a child and category; callers here always pass empty maxid and minid. The
     * signature concatenates timestamp, child id, category, maxid and minid in the same order as
     * the parameters sent.
     */
    private void Get_list(String child_id, String catr_id,String maxid,String minid) {
        ArrayList<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
        final String time_cur = BaseToll.MilliTime_Ten();
        nvp.add(new BasicNameValuePair("timestamp", time_cur));
        nvp.add(new BasicNameValuePair("child_id", child_id));
        nvp.add(new BasicNameValuePair("post_category_id", catr_id));
        nvp.add(new BasicNameValuePair("maxid", maxid));
        nvp.add(new BasicNameValuePair("minid", minid));
        String sign = BaseToll.Sing_Md5(time_cur + child_id+catr_id+maxid+minid);
        nvp.add(new BasicNameValuePair("sign", sign));
        nvp = HttpUtil.postresult(nvp);
        LoadDialog ld = new LoadDialog(activity, true, "post/list");
        ld.setCancelable(true);
        ld.execute(new LoadDialog.CallBack() {
            @Override
            public void getResult(String result) {
                // Runs before the reply is checked, so the spinner stops 500 ms after any reply,
                // including a failed one.
                if(isrefresh) {
                    handler.sendEmptyMessageDelayed(0, 500);
                }
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String data = json.getString("data");
                        // A data field of two characters or fewer, such as an empty array "[]",
                        // means no posts: the list is hidden and the return skips the cache write,
                        // leaving the stored reply for this category unchanged.
                        if (data.length()<=2){
                            task_lv.setVisibility(View.GONE);
                            return;
                        }
                        task_lv.setVisibility(View.VISIBLE);
                        // The cache file is keyed by category, for example "simi_list3" for
                        // category 3 and "simi_list" for all categories, and holds the raw reply
                        // string.
                        preferences = getSharedPreferences("simi_list"+id_category, Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        editor.putString("simi_list",result).commit();

                        Gson gson = new Gson();
                        Request_Category_list dto = gson.fromJson(json.toString(), Request_Category_list.class);
                        if (BaseToll.CheckJson(dto.getErrcode())) {
                            showSimiList(result);
                        }else {
                            ShowToast(dto.getErrmsg());
                        }
                    } catch (Exception e) {
                        Log.i("-----", e + "");
                    }
                }
                // A "404" reply is not null, so the block above runs first; parsing "404" as a
                // JSON object throws and is only logged, and this branch then falls back to the
                // cached reply for the current category.
                if("404".equals(result)){
                    ShowToast("请先连接网络 ");
                    preferences = getSharedPreferences("simi_list"+id_category, Context.MODE_PRIVATE);
                    String simi = preferences.getString("simi_list", "");
                    try {
                        JSONObject json = new JSONObject(simi);
                        String data = json.getString("data");
                        if (data.length()<=2){
                            task_lv.setVisibility(View.GONE);
                        }else {
                            task_lv.setVisibility(View.VISIBLE);
                            showSimiList(simi);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, nvp, null, null);
    }

    /**
     * Parses a raw reply again and installs a new list adapter; it is used for both fresh and
     * cached replies.
     */
    private void showSimiList(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            Gson gson = new Gson();
            Request_Category_list dto = gson.fromJson(json.toString(), Request_Category_list.class);
            if (BaseToll.CheckJson(dto.getErrcode())) {
                taskadapter = new Category_listAdapter(dto, activity, BaseToll.SetXutilBitmap(activity));
                task_lv.setAdapter(taskadapter);
            }else {
                ShowToast(dto.getErrmsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the parsed categories to Public.category and resets all colors to grey. It then
     * clears id_category and always reloads the all-category list, so the list matches the
     * unselected grid.
     */
    private void showCategory(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            Gson gson = new Gson();
            Request_Type_Category dto_type = gson.fromJson(json.toString(), Request_Type_Category.class);
            Public.category = dto_type;
            colorList = new ArrayList<String>();
            for (int i=0;i<dto_type.getData().size();i++){
                colorList.add("#999999");
            }
            adapter = new Task_Type_Gridview_Adapter(dto_type, activity,colorList);
            grid_type.setAdapter(adapter);
            id_category = "";
            try {
                Get_list(Public.login_dto.getData().getChild_id(), id_category,"","");
            } catch (Exception e) {
                Intent i = getPackageManager().getLaunchIntentForPackage( getPackageName() );
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to remove one post, signing timestamp, child id and post id in that order.
     * When errcode is "0" it reloads the list for the current category, so the deleted item
     * disappears.
     */
    private void Delete_log(String child_id, String post_id) {
        ArrayList<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
        final String time_cur = BaseToll.MilliTime_Ten();
        nvp.add(new BasicNameValuePair("timestamp", time_cur));
        nvp.add(new BasicNameValuePair("child_id", child_id));
        nvp.add(new BasicNameValuePair("post_id", post_id));
        String sign = BaseToll.Sing_Md5(time_cur + child_id + post_id);
        nvp.add(new BasicNameValuePair("sign", sign));
        nvp = HttpUtil.postresult(nvp);
        LoadDialog ld = new LoadDialog(activity, true, "post/remove");
        ld.setCancelable(true);
        ld.execute(new LoadDialog.CallBack() {
            @Override
            public void getResult(String result) {
                if (result != null) {
                    if(result.equals("504")){
                        ShowToast("网络异常,请检查网络");
                    }else {
                        try {
                            JSONObject json = new JSONObject(result);
                            // A reply without an errcode gets "520", which is not "0", so nothing
                            // is reloaded.
                            String errocode = json.optString("errcode","520");
                            if (errocode.equals("0")){
                                Get_list(Public.login_dto.getData().getChild_id(), id_category,"","");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ShowToast("请检查网络 ");
                }
            }
        }, nvp, null, null);
    }
    /**
     * Receives the delayed message that Get_list sends after a swipe refresh; it redraws the list,
     * stops the spinner and clears isrefresh so later loads do not trigger it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (taskadapter != null){
                taskadapter.notifyDataSetChanged();
            }
            task_refresh.setRefreshing(false);
            isrefresh = false;
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_new_task:
                ToIntent(AddTaskActivity.class, null, false);
                break;
            case R.id.task_all:
                // The all button clears the filter; -1 matches no cell, so setSeclection and
                // setColor leave no category highlighted.
                id_category = "";
                Get_list(Public.login_dto.getData().getChild_id(), id_category, "", "");
                adapter.setSeclection(-1);
                setColor(-1);
                break;
            case  R.id.rec_iv_show:
                hideView();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is rebuilt only while the shared flag is true, and the flag is cleared
        // afterwards so later resumes keep the existing screen. activity must be set before init
        // because init and the adapters use it.
        if(Public.isRefresh){
            setContentView(R.layout.activity_task);
            activity = this ;
            init();
            Get_category();
            Public.isRefresh = false ;
        }
    }
    /**
     * Static, so shared by every instance; it is true only during the 2-second window after the
     * first overlay tap.
     */
    private static Boolean isExit = false;

    /**
     * The first tap opens a 2000 ms window that a Timer thread closes by resetting isExit. A
     * second tap inside that window hides the overlay; a tap after the window only opens a new
     * one.
     */
    public void hideView() {
        if (!isExit) {
            isExit = true;
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);// 2秒内再次点击才隐藏图片
        } else {
            rec_fl.setVisibility(View.GONE);
        }
    }
    /**
     * Makes the overlay visible and lets the given BitmapUtils load the image at str into it;
     * hideView reverses this.
     */
    public void setIv(BitmapUtils bitmapUtils, String str) {
        rec_fl.setVisibility(View.VISIBLE);
        bitmapUtils.display(rec_iv_show, str);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //销毁的时候别忘了取消注册
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

    }

    /**
     * Handles "taskDelete" broadcasts by deleting the post named in the "post_id" extra for the
     * logged-in child through Delete_log.
     */
    class Resever extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("taskDelete")) {

                String post_id = intent.getStringExtra("post_id");
                Delete_log(Public.login_dto.getData().getChild_id(),post_id);

            }

        }

    }
}
