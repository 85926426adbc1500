/*
 * Groups shared constants in three inner classes: broadcast action strings, integer codes for edit
 * content types, and integer codes for where a screen was opened from. All fields are compile-time
 * constants, so callers read them through the class name without needing any instance.
 */
package com.norvavan.dolor.linxi.constant;

public class MyConstant {
	/**
	 * These strings serve as intent actions, for example ACTION_REFRESHBABYDATA, which
	 * BabyPhotoSelectActivity broadcasts after saving picked photos. Each value must stay distinct
	 * so that a receiver filtering on one action does not also catch another.
	 */
	public class Action{
		public static final String ACTION_LOGINSUCCESS = "com.norvavan.duola.loginsuccess";
		public static final String ACTION_INSERTITEM = "com.norvavan.duola.insertitem";
		public static final String ACTION_RELOADITEM = "com.norvavan.duola.reloaditem";
		public static final String ACTION_USERINFOASYN = "com.norvavan.duola.userinfoasyn";
		public static final String ACTION_GOINDEX = "com.norvavan.duola.gonindex";
		public static final String ACTION_USERINFOLOADFAIL = "com.norvavan.duola.userinfoloadfail";
		public static final String ACTION_USERINFOLOADSUCCESS = "com.norvavan.duola.userinfoloadsuccess";
		public static final String ACTION_USERINFOUNDONE = "com.norvavan.duola.userinfoundone";
		public static final String ACTION_LOGINFAIL = "com.norvavan.duola.loginfail";
		public static final String ACTION_MOTHERTYPECHANGE = "com.norvavan.duola.mothertypechange";
		public static final String ACTION_OUTAPP = "com.norvavan.duola.outapp";
		public static final String ACTION_REFRESHBABYDATA = "com.norvavan.duola.refreshbabydata";
		public static final String ACTION_REFRESHTESTDATA = "com.norvavan.duola.refreshtestdata";
		public static final String ACTION_BABY_UP = "com.norvavan.duola.baby.up";
		public static final String ACTION_INSERTITEM_QNA = "com.norvavan.duola.insertitem.qna";
		public static final String ACTIONE_REPLACE_QNA = "com.norvavan.duola.replace.qna";
		public static final String ACTION_ADD_QNA = "com.norvavan.duola.add.qna";
		
		public static final String ACTION_UNREADMSG = "com.norvavan.duola.unreadmsg";
		/**
		 * Because this is a non-static inner class, building an instance needs an enclosing
		 * MyConstant object, but reading the constants needs none.
		 */
		public Action(){
			
		}
	}
	
	/**
	 * Codes 0 to 4 are distinct, so code that compares against them picks exactly one branch per
	 * type.
	 */
	public class EditType{
		public static final int SHOW = 0;
		public static final int QUESTION = 1;
		public static final int DIARY = 2;
		public static final int TOPIC = 3;
		public static final int BABYGELLARY = 4;
		public EditType(){
			
		}
	}
	
	/**
	 * Codes 1 to 3 are separate from the FROMINTENT_EDIT and FROMINTENT_PUBLIC values that
	 * BabyPhotoSelectActivity declares and reads from its own fromIntent extra.
	 */
	public class FromIntent{
		public static final int LOGIN = 1;
		public static final int OTHER = 2;
		public static final int SET = 3;
		public FromIntent(){
			
		}
	}
}
