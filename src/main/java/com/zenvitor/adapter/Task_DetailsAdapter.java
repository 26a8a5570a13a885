/*
 * Shows a numbered list of tasks with a button per row that marks an unfinished task as done. A
 * task counts as finished when its user_task_time is non-empty. Clicking an unfinished row's
 * button relabels it at once and posts a signed task/finish request through LoadDialog; on errcode
 * "0" the locally held points grow by 5 and a broadcast tells other screens. Exceptions in the
 * request or point update relaunch the app.
 */
package com.zenvitor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitor.Dto.Public;
import com.zenvitor.Dto.Request_task_details;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;
import com.example.appuninstalldemo.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Task_DetailsAdapter extends BaseAdapter {

	/**
	 * Shared by all rows and recomputed at the start of each getView, so it only holds the state
	 * of the row being bound.
	 */
	private int finished;
	private String finishText;
	private Request_task_details mdto;
	View view;
	Activity mactivity;
	/**
	 * Read from Public.login_dto when the adapter is built, so a logged-in DTO with data must
	 * exist before construction.
	 */
	String child_id=Public.login_dto.getData().getChild_id();
	String task_id;
	String uid=Public.login_dto.getData().getUid();
	int mheight;
	public Task_DetailsAdapter(int height,Request_task_details dto,Activity activity) {
		this.mdto=dto;
		this.mactivity=activity;
		this.mheight=height;
	}

	@Override
	public int getCount() {
		return mdto.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return mdto.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mactivity).inflate(R.layout.item_recyview_task_details, null);
			holder.task_text = (TextView) convertView.findViewById(R.id.task_text);
			holder.text_num = (TextView) convertView.findViewById(R.id.text_num);
			holder.finishButton=(Button)convertView.findViewById(R.id.buttonFinish);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.task_text.setText(mdto.getData().get(position).getTask_name());
		// Rows are numbered from 1, e.g. position 0 shows "1".
		holder.text_num.setText(position + 1 + "");
		// An empty user_task_time means the task is not done; any other value, even a blank space,
		// counts as done.
		if("".equals(mdto.getData().get(position).getUser_task_time())){
			finished=1;//未完成
		}else {
			finished=2;//已完成
		}
		holder.finishButton.setFocusable(true);

		if(finished==1){
			finishText="未完成";
			holder.finishButton.setBackgroundResource(R.drawable.web_save);
		}else{
			finishText="已完成";
			holder.finishButton.setBackgroundResource(R.drawable.web_comment);
		}
		
		holder.finishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a button labelled "未完成" reacts, so a row already done never resends the
				// request.
				if (holder.finishButton.getText().equals("未完成")) {
					finishText="已完成";
					holder.finishButton.setText(finishText);
					try {
						changeTask(child_id,mdto.getData().get(position).getTask_id(),uid);
					} catch (Exception e) {
						//出错时重新启动应用
						Intent i = mactivity.getPackageManager().getLaunchIntentForPackage(mactivity.getPackageName() );
						// With FLAG_ACTIVITY_CLEAR_TOP, if the launcher activity is already in the
						// task, the activities above it are closed.
						i.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP );
						mactivity.startActivity(i);
					}
					// The button shows completed right away, without waiting for the server reply.
					holder.finishButton.setBackgroundResource(R.drawable.web_comment);
				}
			}
		});

		// Set after the listener so a recycled row shows this row's label, not the previous one's.
		holder.finishButton.setText(finishText);
		return convertView;
	}

	/**
	 * Built once per inflated row and stored with setTag, so recycled rows skip the findViewById
	 * calls.
	 */
	class ViewHolder {
		private TextView task_text;
		private TextView text_num;
		private Button finishButton;
	}

	/**
	 * Sends the finish request for one task; the reply is handled asynchronously by the LoadDialog
	 * callback.
	 */
	private void changeTask(String child_id,String task_id,String uid) {
		ArrayList<BasicNameValuePair> keyList=new ArrayList<BasicNameValuePair>();
		String time_cur=BaseToll.MilliTime_Ten();
		keyList.add(new BasicNameValuePair("timestamp",time_cur));
		keyList.add(new BasicNameValuePair("child_id",child_id));
		keyList.add(new BasicNameValuePair("task_id",task_id));
		keyList.add(new BasicNameValuePair("uid",uid));
		// The sign is an MD5 over timestamp, child id, task id and uid concatenated in that order,
		// which must match the fields sent.
		keyList.add(new BasicNameValuePair("sign",BaseToll.Sing_Md5(time_cur+child_id+task_id+uid)));
		// The list passed on to LoadDialog is the one returned by HttpUtil.postresult, not the one
		// built above.
		keyList=HttpUtil.postresult(keyList);
		LoadDialog loadDialog=new LoadDialog(mactivity, true, "task/finish");
		loadDialog.execute(new LoadDialog.CallBack() {
			
			@Override
			public void getResult(String result) {
				// A null result and a reply that is not JSON are both ignored.
				if(result!=null){
					JSONObject jsonObject=null;
					try {
						jsonObject=new JSONObject(result);
					} catch (Exception e) {
						return;
					}
					try {
						// errcode "0" means success: 5 points are added locally, a toast shows and
						// "zenvitor.index.task" is broadcast. Unparsable JSON or a missing errcode
						// is ignored silently.
						if(jsonObject.getString("errcode").equals("0")){
							try {
								// Points are stored as a string, so they are parsed, raised by 5
								// and written back, e.g. "12" becomes "17"; a non-numeric value
								// throws and relaunches the app.
								Public.login_dto.getData().setPoints((Integer.valueOf(Public.login_dto.getData().getPoints())+5)+"");
							} catch (Exception e) {
								//出错时重新启动应用
								Intent i = mactivity.getPackageManager().getLaunchIntentForPackage(mactivity.getPackageName() );
								i.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP );
								mactivity.startActivity(i);
							}
							Toast.makeText(mactivity, "获取5蜜豆", Toast.LENGTH_SHORT).show();
							mactivity.sendBroadcast(new Intent("zenvitor.index.task"));
						}
					} catch (Exception e) {
						
					}
					
				}
			}
		}, keyList,null,null);
	
}
}
