/*
 * Shows an article feed with a header card for one community question and a separate keyword
 * search list, all for the gm_id kept in SharePerfenceUtils. onCreateView wires the views, sends
 * the header request and starts the list refresh. The XListView callbacks onRefresh and onLoadMore
 * call getData, which posts the page number held in offset and then replaces or extends datas
 * according to isRefresh. A search goes from onEditorAction to searchData, which swaps in a new
 * searchDatas; isSearch is set there and cleared by cancel, and it decides which message failToast
 * shows. Whether the header is expanded is saved in shared preferences in onPause and read back in
 * onResume.
 */
package com.norvavan.duola.meng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.adapter.InfoAdapter;
import com.norvavan.duola.meng.bean.ContextData;
import com.norvavan.duola.meng.bean.Information;
import com.norvavan.duola.meng.bean.InformationData;
import com.norvavan.duola.meng.bean.MyInFoAndBabyData;
import com.norvavan.duola.meng.bean.QuestionData;
import com.norvavan.duola.meng.bean.SendQuestionEntity;
import com.norvavan.duola.meng.entity.QuizInformation;
import com.norvavan.duola.meng.linxi.view.ClearEditText;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.StringUtils;
import com.norvavan.duola.meng.utils.TimeUtil;
import com.norvavan.duola.meng.utils.Utils;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * The article feed with pull refresh and paging, a header showing the latest question, and a
 * separate list for keyword search results. datas backs the feed and searchDatas backs the search list.
 */
@SuppressLint("NewApi") public class Duola_Ameng_Information_Fragment extends Fragment implements XListView.IXListViewListener,View.OnClickListener,TextView.OnEditorActionListener{
	private XListView articleXListView;
	private ListView articleSearchXListView;
	private InfoAdapter adapter,searchAdapter;
	private ArrayList<InformationData> datas,searchDatas;
	private LinearLayout acticleSearchLayout;
	private LinearLayout infoHeadContainer;
	private ClearEditText filterEdit;
	private Button cancelSearch;
	private TextView everyDayPost;
	private LinearLayout redStatusLayout;
	private TextView infoQ,infoQNAOne,infoQNATwo,infoToAnswer,infoToMakeQ;
	private TextView infoQAN;
	private DbUtils db;
	private TextView informationQTime,informationUsername,infoTitleTxt;
	private ImageView informationUserhead,expandArrow;
	private RelativeLayout switchHiddenQuestion;
	/**
	 * True until the first successful feed reply; while true the request type is "0", afterwards
	 * "1".
	 */
	private boolean isFrist=true;
	private SharedPreferences sysInfo;
	private QuestionData q;
	private boolean isSearch=false;
	private TextView infoTopDevLine;
	/**
	 * Set by onRefresh and cleared by onLoadMore; getData reads it to decide whether the reply
	 * replaces datas or is appended.
	 */
	private boolean isRefresh;
	/**
	 * One-based page number sent as the request's page; onRefresh resets it to 1 and onLoadMore
	 * increments it before requesting.
	 */
	private int offset=1;
	/**
	 * Last submitted search text, read by searchData and passed to searchAdapter along with the
	 * results.
	 */
	private String keyWord;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_information, container,false);
		datas=new ArrayList<InformationData>();
		searchDatas=new ArrayList<InformationData>();
		db=DbUtils.create(getActivity());
		sysInfo=getActivity().getSharedPreferences("sysinfo",Context.MODE_PRIVATE);
		findViews(view);
		// The header is inflated with a null parent and its views are bound before getHeadData
		// runs, because the reply handler writes straight into them.
		View headView=inflater.inflate(R.layout.headview_information, null);
		findHeadView(headView);
		getHeadData();
		infoTitleTxt.setText(getNowWeek()+"注意事项");
		// Marks the clicked row as read. Positions always index datas, the main list, so only adapter
		// is given this listener; searchAdapter marks its own row.
		listener=new OnContextTitleClickListener() {
			@Override
			public void onContextTitleClick(int position) {
				InformationData obj;
				obj=datas.get(position);
				obj.setHas_read("1");
				datas.set(position, obj);
			}
		};
		adapter=new InfoAdapter(datas, getActivity(),listener);
		searchAdapter=new InfoAdapter(searchDatas, getActivity(),null);
		articleXListView.setAdapter(adapter);
		articleSearchXListView.setAdapter(searchAdapter);
		articleXListView.addHeaderView(headView);
		articleXListView.setXListViewListener(this);
		articleXListView.setPullRefreshEnable(true);
		articleXListView.setPullLoadEnable(true);
		articleXListView.startRefresh();
		infoTitleTxt.setOnClickListener(this);
		return view;
	}
	// Pregnancy age as "weeks+days"; 604800 and 86400 are the seconds in a week and a day
	private String getNowWeek(){
		MyInFoAndBabyData mInFo = null;
		try {
			mInFo = db.findFirst(Selector.from(MyInFoAndBabyData.class).where("mother_gmid","=",SharePerfenceUtils.getInstance(getActivity()).getGm_id()).and("mother_type","=","0"));
			if(mInFo!=null)Log.e("Mother_pregnancy", mInFo.getMother_pregnancy()+"");
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(mInFo==null)return null;
		String berunDate=mInFo.getMother_pregnancy();
		String nowData=TimeUtil.getCurTimeToString("yyyy-MM-dd");
		if(StringUtils.isNotEmpty(nowData)){
			String bd=StringUtils.getLongTime(berunDate, "yyyy-MM-dd");
			if(bd==null)return null;
			long bd_s=Long.parseLong(bd);long nd_s=Long.parseLong(StringUtils.getLongTime(nowData, "yyyy-MM-dd"));
			long longtime=(nd_s-bd_s);long mopnum=longtime%604800L;
			int num;
			// Both branches give the same whole-week count, because longtime minus its remainder
			// divides exactly by 604800.
			if(mopnum!=0) num=(int) ((longtime-mopnum)/604800L);
			else num=(int) (longtime/604800L);
			return num!=0?num+"周+"+(mopnum/86400L)+"天":(mopnum/86400L)+"天";
		}
		return null;
	}
	private void findViews(View view){
		everyDayPost=(TextView) view.findViewById(R.id.everyDayPost);
		infoTitleTxt=(TextView) view.findViewById(R.id.infoTitleTxt);
		infoTopDevLine=(TextView) view.findViewById(R.id.infoTopDevLine);
		filterEdit=(ClearEditText) view.findViewById(R.id.filterEdit);
		articleXListView=(XListView) view.findViewById(R.id.articleXListView);
		articleSearchXListView=(ListView) view.findViewById(R.id.articleSearchXListView);
		filterEdit.setOnEditorActionListener(this);
		cancelSearch=(Button) view.findViewById(R.id.cancelSearch);
		cancelSearch.setOnClickListener(this);
		// Focusing the search box swaps the feed for the search list. Only the cancel button swaps
		// them back.
		filterEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					articleXListView.setVisibility(View.GONE);
					articleSearchXListView.setVisibility(View.VISIBLE);
					cancelSearch.setVisibility(View.VISIBLE);
				}
			}
		});
		everyDayPost.setOnClickListener(this);
		// Mother type "1" hides the title and divider; any other type shows them.
		if(SharePerfenceUtils.getInstance(getActivity()).getMortherType().equals("1"))
			hideTitle(false);
		else
			hideTitle(true);
	}
	/**
	 * Despite the method's name, true makes infoTitleTxt and infoTopDevLine visible and false
	 * removes them with GONE. Only infoTopDevLine is null-checked before both views are changed.
	 */
	public void hideTitle(Boolean isVisible){
		if(isVisible){
			if(infoTopDevLine!=null){
				infoTopDevLine.setVisibility(View.VISIBLE);
				infoTitleTxt.setVisibility(View.VISIBLE);
			}
		}else{
			if(infoTopDevLine!=null){
				infoTopDevLine.setVisibility(View.GONE);
				infoTitleTxt.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Binds the header card's views and sends all of its clicks to onClick.
	 */
	private void findHeadView(View view){
		switchHiddenQuestion=(RelativeLayout) view.findViewById(R.id.switchHiddenQuestion);
		infoHeadContainer=(LinearLayout) view.findViewById(R.id.infoHeadContainer);
		informationUserhead=(ImageView) view.findViewById(R.id.informationUserhead);
		informationUsername=(TextView) view.findViewById(R.id.informationUsername);	
		informationQTime=(TextView) view.findViewById(R.id.informationQTime);
		infoQAN=(TextView) view.findViewById(R.id.infoQAN);
		infoQ=(TextView) view.findViewById(R.id.infoQ);
		infoQNAOne=(TextView) view.findViewById(R.id.infoQNAOne);
		infoQNATwo=(TextView) view.findViewById(R.id.infoQNATwo);
		infoToAnswer=(TextView) view.findViewById(R.id.infoToAnswer);
		infoToMakeQ=(TextView) view.findViewById(R.id.infoToMakeQ);
		expandArrow=(ImageView) view.findViewById(R.id.expandArrow);
		infoQNAOne.setOnClickListener(this);
		infoQNATwo.setOnClickListener(this);
		infoToAnswer.setOnClickListener(this);
		infoToMakeQ.setOnClickListener(this);
		switchHiddenQuestion.setOnClickListener(this);
		infoHeadContainer.setOnClickListener(this);
	}
	
	
	/**
	 * Request body for the article endpoint. getData fills gm_id, type and page, and searchData
	 * fills gm_id and keyword, so each request leaves the other fields null.
	 */
	class InfoPostData{
		private String gm_id,type,keyword,page;
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getGm_id() {
			return gm_id;
		}
		public void setGm_id(String gm_id) {
			this.gm_id = gm_id;
		}
		public String getKeyword() {
			return keyword;
		}
		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
		public String getPage() {
			return page;
		}
		public void setPage(String page) {
			this.page = page;
		}
	}
	
	@Override
	public void onRefresh() {
		offset=1;isRefresh=true;
		getData();getHeadData();
	}
	@Override
	public void onLoadMore() {
		// Because offset is advanced first, the next page is requested and its rows are appended
		// to datas.
		isRefresh=false;
		offset++;getData();
	}
	private OnContextTitleClickListener listener;
	public static interface OnContextTitleClickListener{
		public void onContextTitleClick(int position);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancelSearch:
			// Leaving search keeps the old results in searchDatas for the next search view.
			isSearch=false;
			Utils.closeEditText(filterEdit);
			articleXListView.setVisibility(View.VISIBLE);
			articleSearchXListView.setVisibility(View.GONE);
			cancelSearch.setVisibility(View.GONE);
			break;
		case R.id.infoTitleTxt:
			Intent i =new Intent(getActivity(), PregnantStatusActivity.class);
			startActivity(i);
			break;
		case R.id.infoToMakeQ:
			((DuoLa_AMeng_Activity)getActivity()).go2Community();
			break;
		case R.id.infoToAnswer:
			Intent intent=new Intent(getActivity(),QuestionDetailActivity.class);
			intent.putExtra("question", JSON.toJSONString(q));
			startActivity(intent);
			break;
		// Refreshes the feed, and jumps to the top only once the list has child views.
		case R.id.everyDayPost:
			articleXListView.startRefresh();
			if(articleXListView.getChildCount()!=0)
				articleXListView.setSelection(0);
			break;
		case R.id.infoQNAOne:
			// The tag is "link_id,title", written by getHeadData, with the title still in its
			// stored, undecoded form.
			String[] tags=((String)v.getTag()).split(",");
			Intent intent2=new Intent(getActivity(),WebViewActivity.class);
			intent2.putExtra("id", tags[0]);
			intent2.putExtra("title", tags[1]);
			intent2.putExtra("source", "1");
			startActivity(intent2);
			break;
		case R.id.infoQNATwo:
			String[] tags1=((String)v.getTag()).split(",");
			Intent intent3=new Intent(getActivity(),WebViewActivity.class);
			intent3.putExtra("id", tags1[0]);
			intent3.putExtra("title", tags1[1]);
			intent3.putExtra("source", "1");
			startActivity(intent3);
			break;
		case R.id.switchHiddenQuestion:
			// The arrow drawable is swapped along with the visibility so it matches the new state.
			// onPause saves this state.
			if(infoHeadContainer.getVisibility()==View.VISIBLE){
				infoHeadContainer.setVisibility(View.GONE);
				expandArrow.setImageResource(R.drawable.arrow2);
			}else{
				infoHeadContainer.setVisibility(View.VISIBLE);
				expandArrow.setImageResource(R.drawable.arrow3);
			}
			break;
		case R.id.infoHeadContainer:
			Intent intent0=new Intent(getActivity(),QuestionDetailActivity.class);
			intent0.putExtra("question", JSON.toJSONString(q));
			startActivity(intent0);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// With no saved value, the header starts expanded.
		infoHeadContainer.setVisibility(sysInfo.getBoolean("isExpand",true)?View.VISIBLE:View.GONE);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// commit writes synchronously, so the state is stored before the fragment stops.
		sysInfo.edit().putBoolean("isExpand", infoHeadContainer.getVisibility()==View.VISIBLE).commit();
	}
	private void getData(){
		InfoPostData ifDt=new InfoPostData();
		ifDt.setGm_id(SharePerfenceUtils.getInstance(getActivity()).getGm_id());
		// isFrist flips only inside onSuccess, so after failed requests type stays "0".
		ifDt.setType(isFrist?"0":"1");
		ifDt.setPage(offset+"");
		NetOperacationUtils.httpPostObject(getActivity(), "http://app.example/gravidaApp_3/appAritcleConsult", "SP-1",ifDt, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(isFrist)isFrist=false;
				String res=new String(responseBody);
				Log.e("infoRes", res);
				// Both loading indicators are stopped whichever gesture started the request.
				articleXListView.stopRefresh();
				articleXListView.stopLoadMore();
				// Any reply that is empty or does not begin with "{" counts as a failure and is
				// not parsed.
				if(StringUtils.isNotEmpty(res)&&res.trim().startsWith("{")){
					Information inf=JSONObject.parseObject(res.trim(), Information.class);
					// An empty page returns before the clear, so a refresh that gets no rows keeps
					// the old list. failToast then reports the end of the articles when datas is
					// not empty.
					if(inf==null||inf.getData()==null||inf.getData().size()==0)
					{failToast();return;}
					if(isRefresh)datas.clear();
					datas.addAll(inf.getData());
					adapter.setData(datas,null);
					adapter.notifyDataSetChanged();
				}else failToast();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				articleXListView.stopRefresh();
				articleXListView.stopLoadMore();
				failToast();
			}
		});
	}
	
	private void searchData(){
		InfoPostData ifDt1=new InfoPostData();
		ifDt1.setGm_id(SharePerfenceUtils.getInstance(getActivity()).getGm_id());
		// The keyword goes through StringUtils.encode64String before being sent, and no page is
		// set.
		ifDt1.setKeyword(StringUtils.encode64String(keyWord));
		NetOperacationUtils.httpPostObject(getActivity(), "http://app.example/gravidaApp_3/appAritcleConsult", "SP-2",ifDt1, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res=new String(responseBody);
				Log.e("infoRes1", res);
				if(StringUtils.isNotEmpty(res)&&res.trim().startsWith("{")){
					Information inf=JSONObject.parseObject(res.trim(), Information.class);
					if(inf==null)
					{failToast();return;}
					// The search result replaces searchDatas instead of filling it. searchAdapter only sees
					// the new list through setData, an empty one too.
					searchDatas=inf.getData();
					if(searchDatas==null||searchDatas.size()==0)
						failToast();
					searchAdapter.setData(searchDatas, keyWord);
					searchAdapter.notifyDataSetChanged();
				}else failToast();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Only the feed's indicator is stopped here, since the search list is a plain
				// ListView.
				articleXListView.stopRefresh();
				failToast();
			}
		});
	}
	/**
	 * Picks one of three messages: the search miss while isSearch is true, otherwise the
	 * end-of-list notice when datas has rows, or the load-failure notice when it is empty.
	 */
	private void failToast(){
		if(isSearch)
			Toast.makeText(getActivity(), "抱歉，未找到关联数据！", Toast.LENGTH_SHORT).show();
		else
			if(datas.size()!=0)
				Toast.makeText(getActivity(), "已加载全部推荐文章！", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getActivity(), "加载失败，请重试！", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action triggers a request, yet the method returns true for
		// every action, so each one is consumed.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			Log.e("opt", "搜索");
			keyWord=filterEdit.getText().toString();
			// A blank keyword shows a prompt and sends no request, and isSearch stays unchanged.
			if(keyWord.equals(""))
			{
				Toast.makeText(getActivity(), "请输入搜索关键字！", Toast.LENGTH_SHORT).show();
				return true;	
			}
			isSearch=true;
			Utils.closeEditText(filterEdit);
			searchData();
			return true;
		}
		return true;
	}
	private void getHeadData(){
		SendQuestionEntity sendQuestion=new SendQuestionEntity();
		sendQuestion.setGm_id(SharePerfenceUtils.getInstance(getActivity()).getGm_id());
		// The question request always asks for offset "1", and only the first returned question is
		// used.
		sendQuestion.setOffset("1");
		NetOperacationUtils.httpPostObject(getActivity(), "http://app.example/gravidaApp_3/appIssueExecute","GI-5",sendQuestion, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String headRes=new String(responseBody);
				if(StringUtils.isNotEmpty(headRes)){
					// Replies are handled only when Utils.getPostResCode gives 0; every other code
					// leaves the header as it is.
					switch (Utils.getPostResCode(headRes)) {
					case 0:
						QuizInformation rq=JSON.parseObject(headRes, QuizInformation.class);
						if(rq.getData()==null||rq.getData().size()==0)break;// no question yet: the header stays as it is
						// Only the first question is shown. q stays null until a code-0 reply
						// with a question arrives, and the two header clicks serialize whatever q holds.
						q=rq.getData().get(0);
						ImageLoader.getInstance().displayImage(q.getPhoto(), informationUserhead, DuoLaApp.getInstance().photo_options);
						informationUsername.setText(q.getNickname());
						// The time string is parsed to milliseconds and divided by 1000 so that
						// long2Txt gets seconds.
						informationQTime.setText(TimeUtil.long2Txt(TimeUtil.string2Date(q.getTime(), "yyyy-MM-dd HH:mm:ss").getTime()/1000));
						infoQAN.setText(q.getReply_num()+"回答");
						// Question text and article titles arrive encoded and are shown through
						// StringUtils.decode64String.
						infoQ.setText(StringUtils.decode64String(q.getQuestion()));
						ArrayList<ContextData> cdata=q.getArticle_array();
						if(cdata!=null&&cdata.size()!=0){
							infoHeadContainer.setTag(cdata.get(0).getLink_id()+","+cdata.get(0).getArticle_title());
							// One linked article shows only the first link row; two or more fill
							// both rows with the first two entries, and any beyond those are
							// ignored.
							if (cdata.size() == 1) {
								infoQNAOne.setVisibility(View.VISIBLE);
								infoQNATwo.setVisibility(View.GONE);
								infoQNAOne.setTag(cdata.get(0).getLink_id()+","+ cdata.get(0).getArticle_title());
								infoQNAOne.setText(StringUtils.decode64String(cdata.get(0).getArticle_title()));
							} else {
								infoQNAOne.setVisibility(View.VISIBLE);
								infoQNAOne.setTag(cdata.get(0).getLink_id()+","+cdata.get(0).getArticle_title());
								infoQNAOne.setText(StringUtils.decode64String(cdata.get(0).getArticle_title()));
								infoQNATwo.setVisibility(View.VISIBLE);
								infoQNATwo.setTag(cdata.get(1).getLink_id()+","+cdata.get(1).getArticle_title());
								infoQNATwo.setText(StringUtils.decode64String(cdata.get(1).getArticle_title()));
							}
						}else{
							// With no linked articles both link rows are hidden, so none of the
							// older ones stay visible.
							infoQNAOne.setVisibility(View.GONE);
							infoQNATwo.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
				}
			}
			// A failed header request changes nothing, so the card keeps its previous question and
			// q keeps its value.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
	}
	
}
