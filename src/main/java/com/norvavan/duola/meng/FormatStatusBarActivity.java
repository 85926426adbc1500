package com.norvavan.duola.meng;

import android.support.v4.app.FragmentActivity;

/**
 * BaseActivity及自绘标题栏的界面的共同父类
 */
public class FormatStatusBarActivity extends FragmentActivity {
}
