/*
 * Runs the user centre screen: it shows the logged-in user's name and avatar and sends each menu
 * row to its own activity. Name and mobile are read from Public.login_dto; if reading them throws,
 * the app's launch activity is started again with FLAG_ACTIVITY_CLEAR_TOP. getUserIcon posts to
 * "user/info" and loads the returned avatar path through the shared ImageLoader. A broadcast
 * receiver for "refrashcenterhead" is registered on the activity in onCreateView and unregistered
 * in onDestroy; on each such broadcast it reloads the name and avatar.
 */
package com.zenvitor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitor.Dto.Public;
import com.zenvitor.filestore.ImageLoader;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.BaseUrl;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;
import com.zenvitor.weight.RoundedImageView;
import com.example.appuninstalldemo.EditorActivity;
import com.example.appuninstalldemo.FixPasswordActivity;
import com.example.appuninstalldemo.MainActivity_Main;
import com.example.appuninstalldemo.MidouSystem_midouActivity;
import com.example.appuninstalldemo.MyCollectionActivity;
import com.example.appuninstalldemo.MyOrderActivity;
import com.example.appuninstalldemo.MyTaskActivity;
import com.example.appuninstalldemo.R;
import com.example.appuninstalldemo.StorageBoxActivity;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FourFragment extends Fragment implements View.OnClickListener {

	MainActivity_Main activity;
	View view;
	RoundedImageView user_image_icon;
	TextView username;
	/**
	 * Registered in onCreateView and unregistered in onDestroy; both calls go through the host
	 * activity.
	 */
	private Mybrocast receiver;
	ImageLoader imageLoader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		IntentFilter fil=new IntentFilter();
		fil.addAction("refrashcenterhead");
		receiver=new Mybrocast();
		getActivity().registerReceiver(receiver, fil);
		
		view = inflater.inflate(R.layout.fragment_four, container, false);
		// Must be set before init, because getUserIcon's callback and the receiver load images
		// through it.
		imageLoader=ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		init();
		return view;
	}
	
	private void init(){
		activity=(MainActivity_Main) getActivity();   
		user_image_icon=(RoundedImageView) view.findViewById(R.id.user_image_icon);
		username=(TextView) view.findViewById(R.id.tv_username);
		
		try {
			 // An empty username leaves the layout's text as it is; any exception while reading
			 // the login data goes to the catch below.
			 if (Public.login_dto.getData().getUsername().equals("")) {
				
			}else {
				username.setText(Public.login_dto.getData().getUsername());
			}
        } catch (Exception e) {
       	 	Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
       	 	//FLAG_ACTIVITY_CLEAR_TOP　　如果正在运行的任务当中，有要启动的这个组件，那么关闭在它上面的所有任务
       	 	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       	 	activity.startActivity(i);
        }
        
		view.findViewById(R.id.center_llt_mycollect).setOnClickListener(this);
		view.findViewById(R.id.center_llt_sys).setOnClickListener(this);
		view.findViewById(R.id.center_llt_myorder).setOnClickListener(this);
		view.findViewById(R.id.center_llt_mybox).setOnClickListener(this);
		view.findViewById(R.id.center_llt_mytask).setOnClickListener(this);
		view.findViewById(R.id.center_llt_updatepwd).setOnClickListener(this);
		view.findViewById(R.id.center_llt_exit).setOnClickListener(this);
		user_image_icon.setOnClickListener(this);
		// The header is still laid out after a restart launched in the catch above, since init
		// does not return early.
		getUserIcon();
		LinearLayout iv_head = (LinearLayout) view.findViewById(R.id.center_iv_head);
		// Header height is screen width / 17 * 8 in integer steps: a width of 1080 gives 1080 / 17
		// = 63, then 63 * 8 = 504 px.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseToll.GetPhonePX(activity).getSc_width()/17*8);
		params.setMargins(0, 0, 0, 20);
		iv_head.setLayoutParams(params);
		iv_head.setOnClickListener(this);
	}
	/**
	 * Called each time the fragment is shown again, so the activity's left control is reset on
	 * every return to this tab.
	 */
	private void SetLeft(){
    	activity.SetLeftNormal();
    }
   
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            SetLeft();
        }
    }
	@Override
	public void onClick(View v) {
		// The header area and the avatar both open EditorActivity; the exit row hands off to
		// BaseToll.ExitDialogRegist.
		switch (v.getId()) {
		case R.id.center_iv_head:
			activity.ToIntent(EditorActivity.class, null,false);
			break;
		case R.id.user_image_icon:
			activity.ToIntent(EditorActivity.class, null,false);
			break;
		case R.id.center_llt_mycollect:
			activity.ToIntent(MyCollectionActivity.class, null,false);
			break;
		case R.id.center_llt_sys:
			activity.ToIntent(MidouSystem_midouActivity.class, null,false);
			break;
		case R.id.center_llt_myorder:
			activity.ToIntent(MyOrderActivity.class, null,false);
			break;
		case R.id.center_llt_mybox:
			activity.ToIntent(StorageBoxActivity.class, null,false);
			break;
		case R.id.center_llt_mytask:
			activity.ToIntent(MyTaskActivity.class, null,false);
			break;
		case R.id.center_llt_updatepwd:
			activity.ToIntent(FixPasswordActivity.class, null,false);
			break;
		case R.id.center_llt_exit:
			BaseToll.ExitDialogRegist(activity);
			break;
		default:
			break;
		}
	}
	/**
	 * Reloads the avatar only when the "save_pic" preference holds "OK"; the name is always reset
	 * from the login data.
	 */
	private void refrashUserInfo(){
		
		username.setText(Public.login_dto.getData().getUsername());
		SharedPreferences pref = activity.getSharedPreferences("save_pic", Context.MODE_PRIVATE);
		String save_pic_flag = pref.getString("save_pic", "");
		if (save_pic_flag.equals("OK")) {
			   imageLoader.loadImage(BaseUrl.BaseUrl+Public.login_dto.getData().getImage(), user_image_icon,true);
		   }
	}
	
	private void getUserIcon(){
		ArrayList<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
		// Starts empty, so if reading the login data throws, the request is still sent with an
		// empty username and a sign over the timestamp alone.
		String mobile="";
		try {
			mobile=Public.login_dto.getData().getMobile();
		} catch (Exception e1) {
			  Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
	       	  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	       	  startActivity(i);
		}
		String time_cur=BaseToll.MilliTime_Ten();
		list.add(new BasicNameValuePair("timestamp", time_cur));
		list.add(new BasicNameValuePair("username", mobile));
		list.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur+mobile)));
		list=HttpUtil.postresult(list);
		 LoadDialog tast=new LoadDialog(activity, true, "user/info");
		 tast.execute(new LoadDialog.CallBack() {
			
			@Override
			public void getResult(String result) {
				
				if (result!=null) {
		
					try {
						JSONObject json=new JSONObject(result);
						// Only errcode "0" updates the avatar; other codes leave it unchanged.
						// Parse errors are only logged.
						if (json.getString("errcode").equals("0")) {
							JSONObject jsonObject = json.getJSONObject("data");
							String user_image = jsonObject.getString("image");
							// An empty image path shows the default icon_user drawable rather than
							// requesting the bare base URL.
							if (user_image.equals("")) {
								user_image_icon.setImageResource(R.drawable.icon_user);
							}else {
								imageLoader.loadImage(BaseUrl.BaseUrl+user_image, user_image_icon, true);
							}
						}else {
							
						}
					} catch (Exception e) {
						Log.i("-----", ""+e);
					}
					
				}else {
					activity.ShowToast("请检查网络 ");
				}
			}
		}	,list,null,null);
	}
	/**
	 * Refreshes the header from Public.login_dto when another screen sends "refrashcenterhead".
	 * Unlike getUserIcon, it loads the image path even when it is empty.
	 */
	class Mybrocast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again, since the receiver handles only this one.
			if (intent.getAction().equals("refrashcenterhead")) {
				username.setText(Public.login_dto.getData().getUsername());
				imageLoader.loadImage(BaseUrl.BaseUrl+Public.login_dto.getData().getImage(), user_image_icon, true);
			}
				
			
		}
		
	}
	/**
	 * Pairs with the registerReceiver call in onCreateView; registration happens in onCreateView,
	 * which can run more than once, while unregistration happens only here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
}
