/*
 * Month page at index 5, shown as 6月, answering "fragment_selete_pic_six".
 */
package com.zenvitor.fragment;

public class Calender_Six_Fragment extends Calender_Month_Fragment {
	public Calender_Six_Fragment() {
		super(5, "six");
	}
}
