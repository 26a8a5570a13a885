/*
 * One saved article with id, title, thumb and image; MyCollectionActivity passes the id and title
 * on when its row is tapped.
 */
package com.zenvitor.Dto_data;

public class Data_MyCollection {
	private String article_id;
	private String title;
	private String thumb;
	private String image;

	public String getArticle_id() {
		return article_id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getImage() {
		return image;
	}
}
