/*
 * Shows one article's HTML body in a WebView and lets the user open its comments or add it to
 * their collection. onCreate reads the article id and title from the launching Intent, and
 * GetArticle then fetches the details with a signed request. The reply fills the WebView and, when
 * the article is already collected, locks the save button. saveArticle sends a second signed
 * request and locks the same button on success, while the comment button forwards the id to
 * ArticleComment.
 */
package com.example.appuninstalldemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitor.Dto.Public;
import com.zenvitor.Dto.Request_Article_Details;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Web_ArticleActivity extends BaseActivity {

    /**
     * Article id taken from the "test" extra; the same key is used when passing it on to
     * ArticleComment.
     */
    String article_id;
    private Button save, comment;
    private RelativeLayout web_comment;
    private TextView article_web_title;
    String article_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_article);
        // init must come before setText, because article_web_title is only bound inside init.
        init();
        Intent in = getIntent();
        article_id = in.getStringExtra("test");
        article_name = in.getStringExtra("article_name");
        article_web_title.setText(article_name);
        GetArticle();

    }


    /**
     * @param str 数据
     */
    private void ShowWebview(String str) {
        // Renders the given HTML string directly with no base URL; JavaScript and zoom are
        // enabled, and the single-column layout fits text to the screen width.
        WebView wv = (WebView) findViewById(R.id.adv_iv_back);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置WebView的显示缩放工具
        webSettings.setBuiltInZoomControls(true);

        webSettings.setLightTouchEnabled(true);
        //设置支持变焦
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        wv.setHapticFeedbackEnabled(false);
        wv.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
    }

    private void init() {
        setMenuText(true, "文章详情", false, null);
        save = (Button) findViewById(R.id.article_save);
        comment = (Button) findViewById(R.id.article_comment);
        web_comment = (RelativeLayout) findViewById(R.id.web_ll1);
        article_web_title = (TextView) findViewById(R.id.article_web_title);

        listener();
    }

    private void listener() {
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("test", article_id);
                ToIntent(ArticleComment.class, b, false);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {//收藏文章

            @Override
            public void onClick(View v) {
                // The Public.login_dto chain throws when there is no login data, and the catch
                // turns that into a login prompt instead of a crash.
                try {
                    saveArticle(Public.login_dto.getData().getUid(), article_id);
                } catch (Exception e) {
                    ShowToast("请先登录");
                }
            }
        });
    }


    private void GetArticle() {
        ArrayList<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
        String time_cur = BaseToll.MilliTime_Ten();
        nvp.add(new BasicNameValuePair("timestamp", time_cur));
        nvp.add(new BasicNameValuePair("article_id", article_id));
        // uid stays empty for guests because the lookup failure is ignored; the empty value is
        // still sent and included in the signature.
        String uid = "";
        try {
            uid = Public.login_dto.getData().getUid();
        } catch (Exception e) {
        }
        nvp.add(new BasicNameValuePair("uid", uid));
        String sign = BaseToll.Sing_Md5(time_cur + article_id + uid);
        nvp.add(new BasicNameValuePair("sign", sign));
        nvp = HttpUtil.postresult(nvp);
        LoadDialog ld = new LoadDialog(this, true, "article/details");
        ld.execute(new LoadDialog.CallBack() {
            @Override
            public void getResult(String result) {
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        Request_Article_Details dto = GetGson().fromJson(json.toString(), Request_Article_Details.class);
                        if (BaseToll.CheckJson(dto.getErrcode())) {
                            ShowWebview(dto.getData().getMemo());
                            JSONObject j = json.getJSONObject("data");
                            // Any collected value other than "0" means the article is already
                            // saved, so the button shows the collected text and is disabled. A
                            // missing field throws and is caught below, leaving the button usable.
                            String collected = j.getString("collected");
                            if (!collected.equals("0")) {
                                save.setText("已收藏");
                                save.setEnabled(false);
                            }
                        } else {
                            ShowToast(dto.getErrmsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ShowToast("请检查网络 ");
                }
            }
        }, nvp, null, null);
    }

    /**
     * Signs timestamp, uid and article id in the same order as the parameters sent. On success it
     * disables the save button so the article cannot be added twice; a null reply shows nothing.
     */
    private void saveArticle(String uid, String id) {
        ArrayList<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
        String time_cur = BaseToll.MilliTime_Ten();
        nvp.add(new BasicNameValuePair("timestamp", time_cur));
        nvp.add(new BasicNameValuePair("uid", uid));
        nvp.add(new BasicNameValuePair("article_id", id));
        String sign = BaseToll.Sing_Md5(time_cur + uid + id);
        nvp.add(new BasicNameValuePair("sign", sign));
        nvp = HttpUtil.postresult(nvp);
        LoadDialog ld = new LoadDialog(this, true, "user/addcollection");
        ld.execute(new LoadDialog.CallBack() {
            @Override
            public void getResult(String result) {
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (BaseToll.CheckJson(json.getString("errcode"))) {
                            save.setText("已收藏");
                            save.setEnabled(false);
                            ShowToast("收藏成功");
                        } else {
                            ShowToast(json.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, nvp, null, null);
    }

}
