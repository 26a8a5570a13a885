/*
 * Binds each comment in the given list to a row showing name, time and text, plus an avatar that
 * the shared ImageLoader fetches from BaseUrl.BaseUrl followed by the comment's icon path.
 */
package com.zenvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitor.Dto_data.Data_Comment_list;
import com.zenvitor.filestore.ImageLoader;
import com.zenvitor.utils.BaseUrl;
import com.example.appuninstalldemo.R;

import java.util.List;

/**
 * 文章评论列表: 头像, 昵称, 时间, 内容
 */
public class ArticleCommentAdapter extends BaseAdapter {

	List<Data_Comment_list> list;
	Context context;

	public ArticleCommentAdapter(List<Data_Comment_list> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number itself, not the comment entry; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated only when the list view offers no recycled one, so every field
		// below is set again on each call to overwrite what a reused row showed.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.article_comment_item, null);
		}
		Data_Comment_list dto = list.get(position);
		((TextView) convertView.findViewById(R.id.comment_name)).setText(dto.getName());
		((TextView) convertView.findViewById(R.id.comment_time)).setText(dto.getTime());
		((TextView) convertView.findViewById(R.id.comment_text)).setText(dto.getComment_content());
		ImageLoader.getInstance().loadImage(BaseUrl.BaseUrl + dto.getUser_icon(),
				(ImageView) convertView.findViewById(R.id.comment_icon), true);
		return convertView;
	}
}
