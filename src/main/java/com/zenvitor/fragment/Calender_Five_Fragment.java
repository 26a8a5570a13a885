/*
 * Month page at index 4, shown as 5月, answering "fragment_selete_pic_five".
 */
package com.zenvitor.fragment;

public class Calender_Five_Fragment extends Calender_Month_Fragment {
	public Calender_Five_Fragment() {
		super(4, "five");
	}
}
