/*
 * Month page at index 2, shown as 3月, answering "fragment_selete_pic_three".
 */
package com.zenvitor.fragment;

public class Calender_Three_Fragment extends Calender_Month_Fragment {
	public Calender_Three_Fragment() {
		super(2, "three");
	}
}
