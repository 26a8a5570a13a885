/*
 * Month page at index 11, shown as 12月, answering "fragment_selete_pic_twelve".
 */
package com.zenvitor.fragment;

public class Calender_Twelve_Fragment extends Calender_Month_Fragment {
	public Calender_Twelve_Fragment() {
		super(11, "twelve");
	}
}
