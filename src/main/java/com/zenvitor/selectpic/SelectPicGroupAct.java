package com.zenvitor.selectpic;

import com.zenvitor.utils.BaseActivity;

// SKELETON: filled in by its area issue
public class SelectPicGroupAct extends BaseActivity {
}
