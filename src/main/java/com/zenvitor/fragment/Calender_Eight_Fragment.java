/*
 * Month page at index 7, shown as 8月, answering "fragment_selete_pic_eight".
 */
package com.zenvitor.fragment;

public class Calender_Eight_Fragment extends Calender_Month_Fragment {
	public Calender_Eight_Fragment() {
		super(7, "eight");
	}
}
