/*
 * One attachment entry with a type and up to three file paths or URLs. It is Serializable so
 * Movie_RecordActivity can put it in an Intent extra. AddTask_Gridview_Adapter treats type "voice"
 * specially and shows image_url for any other type, including null.
 */
package com.zenvitor.Dto;

import java.io.Serializable;

/**
 * 一个附件: 图片, 视频(缩略图和视频) 或语音
 */
public class Dto_GetMovie implements Serializable {
	private String type;
	private String image_url;
	private String video_url;
	private String voice_url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}
}
