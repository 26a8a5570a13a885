/*
 * Month page at index 3, shown as 4月, answering "fragment_selete_pic_four".
 */
package com.zenvitor.fragment;

public class Calender_Four_Fragment extends Calender_Month_Fragment {
	public Calender_Four_Fragment() {
		super(3, "four");
	}
}
