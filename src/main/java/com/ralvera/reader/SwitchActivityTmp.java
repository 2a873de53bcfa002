/*
 * Forwards straight on and finishes: to MainActivity with extra "from" = "notify" when
 * NurApplication.appRunning is false, otherwise to TopNewsActivity, using a slide-out transition.
 */
package com.ralvera.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 临时栈切换页面
 * 
 */
public class SwitchActivityTmp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Intent i = null;
		
		if(!NurApplication.appRunning){
			i = new Intent(SwitchActivityTmp.this,MainActivity.class);
			i.putExtra("from", "notify");
		} else {
			i = new Intent(SwitchActivityTmp.this,TopNewsActivity.class);
		}
		
		startActivity(i);
		
		this.overridePendingTransition(R.anim.base_slide_remain,R.anim.base_slide_right_out);
		
		// 结束当前页面
		finish();
		
	}

}
