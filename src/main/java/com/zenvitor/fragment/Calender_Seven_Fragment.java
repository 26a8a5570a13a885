/*
 * Month page at index 6, shown as 7月, answering "fragment_selete_pic_seven".
 */
package com.zenvitor.fragment;

public class Calender_Seven_Fragment extends Calender_Month_Fragment {
	public Calender_Seven_Fragment() {
		super(6, "seven");
	}
}
