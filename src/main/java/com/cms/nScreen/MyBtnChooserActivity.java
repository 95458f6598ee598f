/*
 * Shows four buttons from activity_btn_chooser. Each click writes its number, 1 to 4, under the
 * key "btn" in mSharedPreferences. The last click wins. This activity only stores the choice.
 */
package com.cms.nScreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvanor.R;

public class MyBtnChooserActivity extends Activity {

    /**
     * Used by every click listener, so it must be assigned before any button is clicked.
     */
    SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_btn_chooser);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        RelativeLayout btnFirst = (RelativeLayout) findViewById(R.id.btn_first_I);
        RelativeLayout btnThird = (RelativeLayout) findViewById(R.id.btn_third_I);
        RelativeLayout btnFourth = (RelativeLayout) findViewById(R.id.btn_fourth_I);
        RelativeLayout btnSecond = (RelativeLayout) findViewById(R.id.btn_second_I);

        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes in the background, and the new value replaces any earlier choice.
                mSharedPreferences.edit().putInt("btn", 1).apply();
            }
        });
        btnThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedPreferences.edit().putInt("btn", 3).apply();
            }
        });
        btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedPreferences.edit().putInt("btn", 2).apply();
            }
        });
        btnFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedPreferences.edit().putInt("btn", 4).apply();
            }
        });

    }

}
