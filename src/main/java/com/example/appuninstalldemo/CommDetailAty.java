package com.example.appuninstalldemo;

import com.zenvitor.utils.BaseActivity;

// SKELETON: filled in by its area issue
public class CommDetailAty extends BaseActivity {
}
