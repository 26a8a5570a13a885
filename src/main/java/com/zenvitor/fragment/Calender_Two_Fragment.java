/*
 * Month page at index 1, shown as 2月, answering "fragment_selete_pic_two".
 */
package com.zenvitor.fragment;

public class Calender_Two_Fragment extends Calender_Month_Fragment {
	public Calender_Two_Fragment() {
		super(1, "two");
	}
}
