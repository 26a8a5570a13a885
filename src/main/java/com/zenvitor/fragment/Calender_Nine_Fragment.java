/*
 * Month page at index 8, shown as 9月, answering "fragment_selete_pic_nine".
 */
package com.zenvitor.fragment;

public class Calender_Nine_Fragment extends Calender_Month_Fragment {
	public Calender_Nine_Fragment() {
		super(8, "nine");
	}
}
