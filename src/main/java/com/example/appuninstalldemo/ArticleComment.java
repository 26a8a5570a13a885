/*
 * Shows the comments for one article and lets a signed-in user post a new one. The article id
 * comes in with the launching intent. GetCommentList posts a signed request, builds a fresh
 * comment_list from the JSON reply and sends a message to the handler, which either shows the
 * empty-state text or binds the list to the ListView. Posting goes through PostComment, whose
 * callback starts GetCommentList again, so the list is reloaded after each post.
 */
package com.example.appuninstalldemo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitor.Dto.Public;
import com.zenvitor.Dto_data.Data_Comment_list;
import com.zenvitor.adapter.ArticleCommentAdapter;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *文章评论
 */
public class ArticleComment extends BaseActivity {

	/**
	 * Filled by init() from the article_comment layout; every view field must be set before the
	 * handler or the click listener can run.
	 */
	private ListView article_comment_lv;
	private EditText comment_content;
	private Button submit;
	Intent intent;
	/**
	 * Taken from the intent extra "test"; stays null if the caller didn't supply it, and is passed
	 * as-is into both signed requests.
	 */
	String article_id;  //文章ID
	TextView  article_not_comment_tv;
	List<Data_Comment_list> comment_list;  //评论集合
	ArticleCommentAdapter adapter;
	/**
	 * Runs on the main thread because it is created there. It reads the comment_list field rather
	 * than msg.obj, so the field must already hold the parsed list when the message is sent.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// An empty "data" array gives a size of 0 and shows the empty-state text, leaving any
			// earlier adapter in place.
			if(comment_list.size()==0){
				article_not_comment_tv.setVisibility(View.VISIBLE);
			}else{
				article_not_comment_tv.setVisibility(View.GONE);
				//有评论则取消"暂无评论"文本显示
				adapter=new ArticleCommentAdapter(comment_list,ArticleComment.this);
				article_comment_lv.setAdapter(adapter);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_comment);
		intent = getIntent();
		// The id must be read before GetCommentList below, which signs it into the request.
		article_id=intent.getStringExtra("test");
		init();
		// Any reply reaches the handler only through the message queue, so handleMessage runs
		// after onCreate returns and can override the visibility set below.
		GetCommentList(article_id);
		listener();
		// Shows the empty-state text until the first reply with at least one comment hides it.
		article_not_comment_tv.setVisibility(View.VISIBLE);
	}
	private void init(){
		setMenuText(true, "文章评论", false, null);
		submit=(Button) findViewById(R.id.article_submit);
		comment_content=(EditText) findViewById(R.id.content_et);
		article_comment_lv=(ListView) findViewById(R.id.article_comment_lv);
		article_not_comment_tv=(TextView) findViewById(R.id.article_not_comment_tv);
	}
	private void listener(){

		submit.setOnClickListener(new View.OnClickListener() {  //发布评论

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before any check, so it closes even when the post is
				// rejected.
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputmanger.hideSoftInputFromWindow(v.getWindowToken(),0); 
				try{
					// Both a nickname and an avatar must be non-empty. Any exception in this
					// block, such as login_dto having no data, lands in the catch and shows the
					// log-in toast.
					if(!Public.login_dto.getData().getUsername().equals("")&&!Public.login_dto.getData().getImage().equals("")){
						// Whitespace-only input counts as empty; the untrimmed text is what gets
						// sent.
						if(!comment_content.getText().toString().trim().equals("")&&!comment_content.getText().toString().equals(null)){
							PostComment(article_id, Public.login_dto.getData().getUid(), comment_content.getText().toString());
						}else{
							ShowToast("请输入评论内容");
						}

					}else{

						ShowToast("您还未设置头像或昵称");
					}
					// The text was already read above, so clearing it here empties the box after a
					// post and after a rejected one alike.
					comment_content.setText("");
				}catch(Exception e){
					ShowToast("请先登录");
				}

			}
		});

	}


	/**
	 * 发布评论
	 */
	private void PostComment(String id,String uid,String content){
		// Parameter order matches the sign input below: timestamp, article id, uid, then content.
		ArrayList<BasicNameValuePair> mlist=new ArrayList<BasicNameValuePair>();
		String time_cur = BaseToll.MilliTime_Ten();

		mlist.add(new BasicNameValuePair("timestamp",time_cur));
		mlist.add(new BasicNameValuePair("article_id", id));
		mlist.add(new BasicNameValuePair("uid", uid));
		mlist.add(new BasicNameValuePair("content", content));
		// The signature is the MD5 of the four values joined with no separator. For example, time
		// "1700000000", id "5", uid "9" and content "hi" sign "170000000059hi".
		mlist.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur+id+uid+content)));
		mlist=HttpUtil.postresult(mlist);
		LoadDialog mloaddialog=new LoadDialog(ArticleComment.this,true,"article/comment");
		mloaddialog.execute(new LoadDialog.CallBack() {

			@Override
			public void getResult(String result) {
				// The list is fetched once the comment is stored, so it holds the new comment.
				GetCommentList(id);
			}
		}, mlist, null, null);
	}
	/**
	 * 获取评论列表
	 */
	private void GetCommentList(String id){
		ArrayList<BasicNameValuePair> mlist=new ArrayList<BasicNameValuePair>();
		String time = BaseToll.MilliTime_Ten();

		// Same signing scheme as PostComment, here over just the timestamp followed by the article
		// id.
		mlist.add(new BasicNameValuePair("timestamp",time));
		mlist.add(new BasicNameValuePair("article_id", id));
		mlist.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time+id)));
		mlist=HttpUtil.postresult(mlist);
		LoadDialog mloaddialog=new LoadDialog(ArticleComment.this,true,"article/commentlist");
		mloaddialog.execute(new LoadDialog.CallBack() {

			@Override
			public void getResult(String result) {
				// A null result leads to the network toast. A reply that parses but lacks "data"
				// or a field is only logged, and the list on screen stays as it was.
				if(result!=null){
					try {
						JSONObject json=new JSONObject(result);
						JSONArray array=json.getJSONArray("data");
						// Each reply fills a new list, so two loads under way don't add up.
						comment_list=new ArrayList<Data_Comment_list>();
						for(int i=0;i<array.length();i++){
							Data_Comment_list  dto=new Data_Comment_list();
							JSONObject json_data = array.getJSONObject(i);
							String name=json_data.getString("username");
							String comment_content=json_data.getString("article_comment_content");
							String user_icon=json_data.getString("image");
							String time=json_data.getString("article_comment_create_at");

							dto.setName(name);
							dto.setTime(time);
							dto.setComment_content(comment_content);
							dto.setUser_icon(user_icon);
							comment_list.add(dto);
						}
						//若要更新UI线程里面的UI数据，需要用handler。
						Message  message=handler.obtainMessage();
						message.obj=comment_list;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ShowToast("请检查网络 ");
				}
			}
		}, mlist, null, null);

	}
}
