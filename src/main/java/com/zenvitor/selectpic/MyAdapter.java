package com.zenvitor.selectpic;

import java.util.ArrayList;
import java.util.List;

// SKELETON: filled in by its area issue
public class MyAdapter {
	public static List<String> mSelectedImage = new ArrayList<String>();
}
