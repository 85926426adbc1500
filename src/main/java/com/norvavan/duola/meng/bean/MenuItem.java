/*
 * Pairs an icon resource id with a title. The only constructor sets both together.
 */
package com.norvavan.duola.meng.bean;

// MenuPopWindow 的一行：图标资源 id 与标题
public class MenuItem {
	private int icon;
	private String title;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public MenuItem(int icon, String title) {
		this.icon = icon;
		this.title = title;
	}
}
