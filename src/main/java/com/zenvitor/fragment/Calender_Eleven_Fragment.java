/*
 * Month page at index 10, shown as 11月, answering "fragment_selete_pic_eleven".
 */
package com.zenvitor.fragment;

public class Calender_Eleven_Fragment extends Calender_Month_Fragment {
	public Calender_Eleven_Fragment() {
		super(10, "eleven");
	}
}
