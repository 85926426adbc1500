/*
 * Runs only BaseActivity's creation logic and sets no content view.
 */
package com.norvavan.duola.meng;

import android.os.Bundle;

public class MyDiaryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
