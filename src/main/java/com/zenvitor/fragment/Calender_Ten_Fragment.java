/*
 * Month page at index 9, shown as 10月, answering "fragment_selete_pic_ten".
 */
package com.zenvitor.fragment;

public class Calender_Ten_Fragment extends Calender_Month_Fragment {
	public Calender_Ten_Fragment() {
		super(9, "ten");
	}
}
