/*
 * Shows one article in a WebView and lets the user save images, share the article and collect or
 * uncollect it. onCreate reads the id, source and title from the intent and calls getContextData.
 * That posts an "AC-1" request, and its response sets imageUrl and collected, then loads the HTML
 * that switchStr2Html builds from the article text. The action-bar menu is chosen from collected
 * and posts "SP-3" collect requests; a collect that fails is stored in the local Collection table
 * through keepCollection. A long-press on an image records imgurl, which the SaveImage task later
 * downloads to external storage.
 */
package com.norvavan.duola.meng;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.duola.meng.bean.Collection;
import com.norvavan.duola.meng.bean.CollectionPostData;
import com.norvavan.duola.meng.bean.ContextReqPostData;
import com.norvavan.duola.meng.bean.MenuItem;
import com.norvavan.duola.meng.linxi.view.MenuPopWindow;
import com.norvavan.duola.meng.utils.DrawUtil;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.ShareUtils;
import com.norvavan.duola.meng.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
	private WebView webView;
	private String title;
	private String id;
	private String imageUrl;
	private DbUtils db;
	private MenuPopWindow window;
	/**
	 * Set from the intent only when a "position" extra is present, so it is 0 otherwise; it is
	 * handed back in the result intent when the page is left.
	 */
	private int position;
	private String from;
	/**
	 * Written on the UI thread by onCreateContextMenu and read on the worker thread by SaveImage,
	 * so it holds whichever image was long-pressed last.
	 */
	private String imgurl = "";
	/**
	 * Stays -1 until the article response arrives, then holds has_collected (0 or 1). Each
	 * successful collect request flips it. It decides which menu onActionButtonClick builds and
	 * whether onActionIconClick sets a result.
	 */
	private int collected = -1;

	/**
	 * Downloads imgurl in the background and reports either the saved path or the failure message,
	 * which onPostExecute toasts on the UI thread.
	 */
	private class SaveImage extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String sdCard = Environment.getExternalStorageDirectory()
						.toString();
				File file = new File(sdCard + "/dolor/Image/");
				if (!file.exists()) {
					file.mkdirs();
				}
				// the extension of the url's file name, without its query; none if it has none
				String ext = MimeTypeMap.getFileExtensionFromUrl(imgurl);
				file = new File(sdCard + "/dolor/Image/"
						+ System.currentTimeMillis() + (ext.length() > 0 ? "." + ext : ""));
				InputStream inputStream = null;
				URL url = new URL(imgurl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(20000);
				// On any status other than 200, inputStream stays null, so the read below throws;
				// the catch turns that into the "保存失败！" message.
				if (conn.getResponseCode() == 200) {
					inputStream = conn.getInputStream();
				}
				byte[] buffer = new byte[4096];
				FileOutputStream outStream = new FileOutputStream(file);
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				outStream.close();
				result = "图片已保存至：" + file.getAbsolutePath();
			} catch (Exception e) {
				result = "保存失败！" + e.getLocalizedMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(WebViewActivity.this, result, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		android.view.MenuItem.OnMenuItemClickListener handler = new android.view.MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(android.view.MenuItem item) {
				if (item.getTitle() == "保存到手机") {
					new SaveImage().execute();
					return true;
				}
				return false;
			}
		};
		// Only long-presses on an image or an image link get the save item. The URL is stored at
		// that point because the menu click happens later and SaveImage reads the field.
		if (v instanceof WebView) {
			WebView.HitTestResult result = ((WebView) v).getHitTestResult();
			if (null == result)
				return;
			int type = result.getType();
			if (type == WebView.HitTestResult.IMAGE_TYPE
					|| type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
				imgurl = result.getExtra();
				menu.setHeaderTitle("提示");
				menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(
						handler);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		setOnActionButtonClickListener(listener);
		setIcon(R.drawable.login_back);
		addActionButtonIcon("menu", R.drawable.ic_menu,
				(int) DrawUtil.dp2px(this, 8.0F));

		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		from = getIntent().getStringExtra("source");
		// Without this guard, getIntExtra would give -1 when the extra is missing; skipping it
		// leaves the field at its default of 0.
		if (getIntent().hasExtra("position")) {
			position = getIntent().getIntExtra("position", -1);
		}
		// The intent title passes through StringUtils.decode64String, and a null result is shown
		// as an empty title. This decoded value stays in the field and is what shareArticle sends.
		title = StringUtils.decode64String(title);
		setTitle(title == null ? "" : title);

		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.contextWebView);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// Registering the WebView is what makes a long-press reach onCreateContextMenu.
		registerForContextMenu(webView);
		// The database must exist before getContextData runs, since the collect callbacks that the
		// response enables call keepCollection.
		db = DbUtils.create(this);

		getContextData();
	}

	/**
	 * 操作回调
	 */
	private OnActionButtonClickListener listener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {

		}

		@Override
		public void onActionIconClick() {
			Log.e("result", collected + "," + from);
			// A result (code 1 with position) is set only when the article is uncollected (0) and
			// the source is "3". In every other case, including collected -1, the activity just
			// finishes.
			if (collected == 0 && from.equals("3")) {
				Intent intent = new Intent(WebViewActivity.this,
						MyCollecctionActivity.class);
				intent.putExtra("position", position);
				WebViewActivity.this.setResult(1, intent);
			}
			WebViewActivity.this.finish();
		}

		@Override
		public void onActionDrawerClick() {

		}

		@Override
		public void onActionButtonClick(View view) {
			// The tag matches the "menu" name given to addActionButtonIcon in onCreate.
			String tag = (String) view.getTag();
			if (tag.equals("menu")) {
				// A new popup is built on every tap, so the items always reflect the current value
				// of collected.
				window = new MenuPopWindow(WebViewActivity.this);
				switch (collected) {
				// The article response has not arrived, or has failed, so only "分享" is offered,
				// and tapping it only dismisses the popup.
				case -1:
					window.addMenuItem(0, new MenuItem(0, "分享"));
					window.show(view, new MenuPopWindow.OnMenuItemClickListener() {
						@Override
						public void onMenuItemClick(int position) {
							window.dismiss();
						}
					});
					break;
				case 0:
					window.addMenuItem(0, new MenuItem(0, "收藏"));
					window.addMenuItem(1, new MenuItem(0, "分享"));
					window.show(view, new MenuPopWindow.OnMenuItemClickListener() {

						@Override
						public void onMenuItemClick(int position) {
							switch (position) {
							case 0:
								collect();
								break;
							case 1:
								shareArticle();
								break;
							default:
								break;
							}
							window.dismiss();
						}

						private void shareArticle() {
							// The share link carries only the article id; title and imageUrl come
							// from the fields. imageUrl is always assigned before collected
							// becomes 0 or 1, so it is set here.
							String url = "http://api.example/share/shareArticle"
									+ "?article_id=" + id + "&";
							ShareUtils.onekeyShare(WebViewActivity.this,
									imageUrl, title, "", "", url);
						}

						private void collect() {
							CollectionPostData data = new CollectionPostData();
							data.setGm_id(SharePerfenceUtils
									.getInstance(WebViewActivity.this)
									.getGm_id());
							data.setArticle_id(id);
							data.setSource(from + "");
							// The request type is fixed when the request is sent: "0" to collect,
							// "1" to uncollect. The callbacks below read collected again when the
							// response arrives.
							data.setType(collected == 0 ? "0" : "1");
							NetOperacationUtils.httpPostObject(
									WebViewActivity.this,
									"http://api.example/gravidaApp_3/appAritcleConsult",
									"SP-3", data, new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] response) {
											// The toast runs before collected is flipped, so it
											// names the action that just succeeded.
											Toast.makeText(
													WebViewActivity.this,
													collected == 0 ? "收藏成功！"
															: "取消收藏成功！",
													Toast.LENGTH_SHORT).show();
											// A success removes any pending local record for this
											// id.
											keepCollection(false);
											if (collected == 0) {
												collected = 1;
											} else {
												collected = 0;
											}
											// Passes the new label for slot 0, so after collecting
											// it reads "取消收藏" and after uncollecting it reads
											// "收藏".
											window.addMenuItem(
													0,
													new MenuItem(0,
															collected == 1 ? "取消收藏"
																	: "收藏"));
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers, byte[] response,
												Throwable thr) {
											Toast.makeText(
													WebViewActivity.this,
													collected == 0 ? "收藏失败！"
															: "取消收藏失败！",
													Toast.LENGTH_SHORT).show();
											// Only a failed collect is kept locally; a failed
											// uncollect leaves the table alone.
											if (collected == 0)
												keepCollection(true);
										}
									});
						}
					});
					break;
				case 1:
					// Same handlers as case 0; only the first label differs, and collect() still
					// picks the request type from collected.
					window.addMenuItem(0, new MenuItem(0, "取消收藏"));
					window.addMenuItem(1, new MenuItem(0, "分享"));
					window.show(view, new MenuPopWindow.OnMenuItemClickListener() {

						@Override
						public void onMenuItemClick(int position) {
							switch (position) {
							case 0:
								collect();
								break;
							case 1:
								shareArticle();
								break;
							default:
								break;
							}
							window.dismiss();
						}

						private void shareArticle() {
							String url = "http://api.example/share/shareArticle"
									+ "?article_id=" + id + "&";
							ShareUtils.onekeyShare(WebViewActivity.this,
									imageUrl, title, "", "", url);
						}

						private void collect() {
							CollectionPostData data = new CollectionPostData();
							data.setGm_id(SharePerfenceUtils
									.getInstance(WebViewActivity.this)
									.getGm_id());
							data.setArticle_id(id);
							data.setSource(from + "");
							data.setType(collected == 0 ? "0" : "1");
							NetOperacationUtils.httpPostObject(
									WebViewActivity.this,
									"http://api.example/gravidaApp_3/appAritcleConsult",
									"SP-3", data, new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] response) {
											Toast.makeText(
													WebViewActivity.this,
													collected == 0 ? "收藏成功！"
															: "取消收藏成功！",
													Toast.LENGTH_SHORT).show();
											keepCollection(false);
											if (collected == 0) {
												collected = 1;
											} else {
												collected = 0;
											}
											window.addMenuItem(
													0,
													new MenuItem(0,
															collected == 1 ? "取消收藏"
																	: "收藏"));
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers, byte[] response,
												Throwable thr) {
											Toast.makeText(
													WebViewActivity.this,
													collected == 0 ? "收藏失败！"
															: "取消收藏失败！",
													Toast.LENGTH_SHORT).show();
											if (collected == 0)
												keepCollection(true);
										}
									});
						}
					});
					break;
				default:
					break;
				}
			}
		}
	};

	// 未送达服务器的收藏存入本地 Collection 表，由主界面启动时重新提交；送达后删去
	private void keepCollection(boolean keep) {
		try {
			// Deleting first means that after any call there is at most one row with this cId,
			// even when keep is repeated.
			db.delete(Collection.class, WhereBuilder.b("cId", "=", id));
			if (keep) {
				Collection c = new Collection();
				c.setcId(id);
				db.save(c);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void getContextData() {
		ContextReqPostData data = new ContextReqPostData();
		data.setLink_id(id);
		data.setGm_id(SharePerfenceUtils.getInstance(WebViewActivity.this)
				.getGm_id());
		data.setSource(from);
		NetOperacationUtils.httpPostObject(WebViewActivity.this,
				"http://api.example/gravidaApp_3/appAritcleConsult", "AC-1", data,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String result = new String(response);
						try {
							// Newlines are stripped before parsing. Only a "result" of "0" loads
							// the page; any other value, or a JSON error, leaves the page blank.
							JSONObject json = new JSONObject(result.replaceAll(
									"\n", "").trim());
							if (json.getString("result").equals("0")) {
								JSONObject data = json.getJSONObject("data");
								// These locals shadow the title and from fields. The decoded
								// server values only reach the page, and the fields keep the
								// intent values used by share, collect and the back action.
								String title = data.getString("article_title");
								String content = data.getString("article_body");
								String from = data.getString("article_source");
								String sourceLink = data.getString("link_url");
								// imageUrl is assigned before collected, so once the menu offers
								// share the image URL is already set. If has_collected is not an
								// integer, parseInt throws before the page loads.
								imageUrl = data.getString("article_img");
								collected = Integer.parseInt(data
										.getString("has_collected"));
								title = StringUtils.decode64String(title);
								from = StringUtils.decode64String(from);
								content = StringUtils.decode64String(content);
								String date = "";
								// article_date is optional; when it is missing, an empty date is
								// placed before the source label.
								if (data.has("article_date")) {
									date = data.getString("article_date");
								}
								webView.loadDataWithBaseURL(null, switchStr2Html(
										title, date, from, content, sourceLink),
										"text/html", "utf-8", null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored, so collected stays -1 and the menu offers only share.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable thr) {
					}
				});
	}

	private String switchStr2Html(String title, String date, String from,
			String content, String sourceLink) {
		// If the body has no inline image, the cover image is added as its own first line, wrapped
		// in newlines so the loop below turns it into a picture block.
		if (!content.contains("<img") && imageUrl != null) {
			content = "\n<img src=\"" + imageUrl + "\"></img>\n " + content;
		}
		// The loop stops before the last character, so the two newlines make sure the real last
		// line still ends in a newline that the loop sees.
		content += "\n\n";
		StringBuffer buffer = new StringBuffer();
		buffer.append("<!DOCTYPE HTML>\n"
				+ "<html>\n"
				+ "<head>\n"
				+ "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n"
				+ "    <meta http-equiv=\"Cache-Control\" content=\"no-transform, no-cache\"/>\n"
				+ "        <meta name=\"viewport\" content=\"width=device-width,user-scalable=0,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0\"/>\n"
				+ "    <meta name=\"MobileOptimized\" content=\"320\"/> \n"
				+ "    <meta name=\"applicable-device\" content=\"mobile\">\n"
				+ "    <link rel=\"apple-touch-icon-precomposed\" href=\"/images/logo-icon.png\" >\n"
				+ "    <link rel=\"canonical\" canonical-ref=\"http://m.sohu.com/n/409790868/\" />\n"
				+ "     <title>" + title + "</title>\n" + "\n"
				+ "        <link rel=\"stylesheet\" type=\"text/css\" href=\"http://s3.rr.itc.cn/h5/css/msohu/v3/tags/3.0.28/c/fin.css\" />\n"
				+ "<link rel=\"stylesheet\" href=\"http://s3.rr.itc.cn/h5/css/gallery/v3/tags/3.0.15/c/gallery-port.css\" />\n"
				+ "    <style>"
				+ "#sohucy-jump2full{display:none;}"
				+ ".STYLE2 {font-size: 18px;font-weight: bold;}.STYLE3 {color:#0000FF}\n"
				+ " #u li a:link {\n" + " color:#0000FF;\n" + " }\n "
				+ "#u li a:hover\\n\" +\n" + "{\n" + "color:#0000FF;\n" + "}\n"
				+ " #u a:visited\n" + "{\n" + "color:#0000FF;\n" + "</style>\n"
				+ "</head>\n" + "\n" + "<body class=\"text \">\n"
				+ "<article class=\"fin\">\n" + "  <h1 class=\"STYLE2\">");
		buffer.append(title);
		buffer.append("</h1>");
		buffer.append(date);
		buffer.append("&nbsp&nbsp");
		buffer.append("文章来源：<span class=\"STYLE3\">");
		buffer.append(from);
		buffer.append("</span>");
		buffer.append("<div class=\"finCnt\">");
		buffer.append("<p>");
		int count = content.length();
		int start = 0, end;
		String temp;
		// Each newline closes the line from start up to i. Each line becomes either a picture
		// block, a bold paragraph or a plain paragraph, and text after the final inspected newline
		// is dropped.
		for (int i = 0; i < count - 1; ++i) {
			temp = content.substring(i, i + 1);
			if (temp.equals("\n")) {
				end = i;
				boolean isImage;
				boolean isStrong;
				// A line counts as an image only if "<img" appears within its first 8 characters.
				// For example, "<img src=\"a.jpg\"></img>" matches, while "text <img ...>" becomes
				// an ordinary paragraph.
				if (count > start + 8
						&& content.substring(start, start + 8).contains("<img")) {
					isImage = true;
					isStrong = false;
					buffer.append("</p>"
							+ "<div class=\"finPic\">\n"
							+ "                  <div class=\"finPicImg\">\n"
							+ "                      <i class=\"img\">");
				} else {
					isImage = false;
					// The length and punctuation test uses the line before full-width spaces are
					// removed. A line like "Diet tips" (9 characters, none of the listed marks) is
					// wrapped in strong, while "多吃蔬菜。" is not.
					if (i > 0) {
						temp = content.substring(start, i);
						// short lines without sentence punctuation are shown as headings
						if (temp.contains("？") || temp.contains("?")
								|| temp.contains("。") || temp.contains("！")
								|| temp.contains("；") || temp.contains("→")
								|| temp.contains(";") || temp.contains(";")
								|| temp.contains("~") || temp.equals(".")
								|| temp.contains("……") || temp.contains("…")
								|| temp.contains("!") || temp.length() >= 30) {
							isStrong = false;
						} else {
							isStrong = true;
						}
					} else {
						isStrong = false;
					}
				}
				if (isImage) {
					buffer.append(content.substring(start, i));
					buffer.append("</i>\n"
							+ "                       <div class=\"finPicDes\">\n"
							+ "                          <p class=\"des\"></p>\n"
							+ "                      </div>\n"
							+ "                  </div>\n"
							+ "              </div>" + "<p class=\"para\">");
				} else {
					buffer.append("</p>" + "<p class=\"para\">");
					// Full-width spaces are removed, and a line that is then empty produces an
					// empty paragraph with no text.
					temp = content.substring(start, end).replaceAll("　", "");
					if (StringUtils.isNotEmpty(temp)) {
						if (isStrong) {
							buffer.append("<strong>");
							buffer.append(temp);
							buffer.append("</strong>");
						} else {
							buffer.append(temp);
						}
					}
				}
				// The next line starts just after this newline.
				start = i + 1;
			}
		}
		// Closes the last paragraph and adds a "查看原文" link to the source URL from the response.
		buffer.append("</p>"
				+ "<span id=\"rest_content\" style=\"display: none\"></span>\n"
				+ "\n" + " <ul id=\"u\">\n" + "<li> <a href=\"" + sourceLink
				+ "\">查看原文</a> </li>\n"
				+ "</ul>"
				+ "</article>\n"
				+ "    <script type=\"text/javascript\" src=\"http://s1.rr.itc.cn/h5/js/tags/v3/msohu/3.0.28/dataCenter.js\"></script>\n"
				+ "<script type=\"text/javas`cript\" src=\"http://s2.rr.itc.cn/h5/js/tags/v3/msohu/3.0.28/final.js\"></script>\n"
				+ "<script type=\"text/javascript\" src=\"http://s2.rr.itc.cn/h5/js/tags/v3/gallery/3.0.15/gallery-port.js\"></script>\n"
				+ "</body>\n" + "</html>");
		String webSource = buffer.toString();
		int length = webSource.length();
		// The page is logged in 1000-character chunks, for example length 2500 gives sum 3 with
		// chunks 0–1000, 1000–2000 and 2000–2500.
		int sum = length / 1000 + 1;
		// log the page in chunks of 1000 characters
		for(int i=0;i<sum;i++){
			int lastNumber = (i+1)*1000;
			if(lastNumber<=webSource.length()){
				Log.e("webSource", webSource.substring(i*1000, lastNumber));
			}else if(lastNumber!=i*1000){
				Log.e("webSource", webSource.substring(i*1000, webSource.length()));
			}else{
				break;
			}
		}
		return buffer.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the addActiivty call in onCreate.
		DuoLaApp.getInstance().finishActiivty(WebViewActivity.this);
	}
}
