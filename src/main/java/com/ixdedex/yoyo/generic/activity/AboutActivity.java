/*
 * Shows a static about screen. onCreate inflates the layout, makes the top-bar left image close
 * the activity, sets the title, and fills an EditText from a string resource. It then logs a small
 * list run through a HashSet. onResume and onPause report to the MobclickAgent analytics session
 * around the superclass calls, and both instance-state hooks are empty.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 关于我们界面
 */
public class AboutActivity extends Activity {
    // UI控件
    private TextView mTitleText;
    private ImageView mLeftBtn;
    private EditText mContentText;

	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
		
		// 返回按钮
		mLeftBtn = (ImageView) findViewById(R.id.base_topbar_left_img);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitleText = (TextView) findViewById(R.id.base_topbar_center_text);
		mTitleText.setText("关于我们");
		
		mContentText = (EditText) findViewById(R.id.about_content);
        // The two leading ideographic spaces (U+3000) indent the first line of the text, as
        // Chinese paragraphs are usually started.
        mContentText.setText("　　" + getResources().getString(R.string.about_content_text));

        Log.i("gg","dddd  ppp");
        getSharedPreferences("s",MODE_PRIVATE);
        HashSet<String> zSet=new HashSet<String>();
        ArrayList<String> listuid = new ArrayList<String>();

        Log.i("gg","dddd  ppp");
        listuid.add("aaa");
        listuid.add("bbb");
        // Copying the list into the HashSet drops duplicates; "aaa" and "bbb" differ, so both stay
        // and the next log prints 2.
        zSet.addAll(listuid);

        // strList follows the set's iteration order, not the order the items were added, so the
        // loop below may log "bbb" before "aaa".
        ArrayList<String>  strList =new ArrayList<String>(zSet);
        Log.i("gg",strList.size()+"  ppp");

        for(int i=0;i<strList.size();i++){
            Log.i("gg",strList.get(i));
        }
	}
    
    /**
     * The body is empty and super is not called, so this activity puts nothing into the
     * saved-state bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

}
