package com.zenvitor.fragment;

import android.support.v4.app.Fragment;

// SKELETON: filled in by its area issue
public class Calender_Seven_Fragment extends Fragment {
}
