/*
 * Month page at index 0, shown as 1月, answering "fragment_selete_pic_one".
 */
package com.zenvitor.fragment;

public class Calender_One_Fragment extends Calender_Month_Fragment {
	public Calender_One_Fragment() {
		super(0, "one");
	}
}
