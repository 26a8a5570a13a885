/*
 * A menu screen with two entries: one opens CalendarFragmentAty and the other GrowBookAty, each
 * through the base class's ToIntent with no extras.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;
import android.view.View;

import com.zenvitor.utils.BaseActivity;

/**
 * 去往成长记录和 日历
 */

public class ToCanlendarOrGrowBook extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_canlendarorgrowbook);
        setMenuText(true, "台历", false, null);
        init();
    }

    /**
     * Both views come from the to_canlendarorgrowbook layout, so setContentView must run first, as
     * it does in onCreate.
     */
    private void init() {
        View canlender = findViewById(R.id.to_canlender_tv);
        View grewbook = findViewById(R.id.to_growbook_tv);
        canlender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToIntent(CalendarFragmentAty.class,null,false);
            }
        });
        grewbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToIntent(GrowBookAty.class,null,false);
            }
        });
    }
}
