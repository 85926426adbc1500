/*
 * Shows the user's questions in an XListView, one page at a time, loaded by pulling up.
 * getTopicData posts the number held in page and appends that page's items to list_items, which
 * the adapter shares. onLoadMore advances page, and onRefresh clears the list and resets page to
 * 1. itemsData keeps the last page reply so onLoadMore can compare page with sum_page. Tapping a
 * row opens QuestionDetailActivity with that question as JSON.
 */
package com.norvavan.duola.meng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.QuestionDetailActivity;
import com.norvavan.duola.meng.adapter.QuizAdapter;
import com.norvavan.duola.meng.bean.QuestionData;
import com.norvavan.duola.meng.bean.SendQuestionEntity;
import com.norvavan.duola.meng.entity.QuizInformation;
import com.norvavan.duola.meng.listview.XListView;
import com.norvavan.duola.meng.utils.NetOperacationUtils;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class MyQuestionFragment extends Fragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    private XListView mListView;

    // 当前列表显示的临时数据
    private ArrayList<QuestionData> list_items;
    private QuizAdapter quizAdapter;
    // 获取数据的页数
    private int page = 1;

    /**
     * Last successful page reply; while it is null, onLoadMore does nothing.
     */
    private QuizInformation itemsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quiz, container, false);
        mListView = (XListView) view.findViewById(R.id.quiz_xlistview);
        list_items = new ArrayList<QuestionData>();
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        quizAdapter = new QuizAdapter(getActivity(), list_items);
        mListView.setAdapter(quizAdapter);
        // With pull-to-refresh switched off, only pull-up loading drives paging from the list.
        mListView.setPullRefreshEnable(false);
        getTopicData();
        return view;
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * Builds the request from page as offset, gm_id from preferences and plate "1", under
     * operation "GI-3". Replies are appended, so a restart from page 1 needs list_items cleared
     * first.
     */
    public void getTopicData() {
        SendQuestionEntity sendQuizEntity = new SendQuestionEntity();
        sendQuizEntity.setOffset(page + "");
        sendQuizEntity.setGm_id(SharePerfenceUtils.getInstance(getActivity()).getGm_id());
        sendQuizEntity.setPlate("1");
        NetOperacationUtils.httpPostObject(getActivity(), "http://api.example/gravidaApp_3/appIssueExecute", "GI-3",
                sendQuizEntity, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {
                            String result = new String(arg2, "utf-8");
                            switch (Utils.getPostResCode(result)) {
                                case 0:
                                    itemsData = JSON.parseObject(result, QuizInformation.class);
                                    // 当前页数上的数据
                                    list_items.addAll(itemsData.getData());
                                    // If nothing has been loaded at all, returns early, skipping
                                    // the adapter update and onLoad.
                                    if (list_items.size() == 0) {
                                        return;
                                    }
                                    if (list_items.size() > 0) {
                                        quizAdapter.setData(list_items);
                                        quizAdapter.notifyDataSetChanged();
                                    }
                                    // 当前页 >= 总页数, 不可在上拉加载更多
                                    if (page >= Integer.parseInt(itemsData.getSum_page())) {
                                        // Example: with sum_page 3, the reply for page 3 turns
                                        // pull-up loading off.
                                        mListView.setPullLoadEnable(false);
                                    }
                                    break;

                                default:
                                    break;
                            }
                            // Reached after any result code, so the list's refresh and load-more
                            // indicators stop.
                            onLoad();

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        Log.e("failed", arg0 + "");
                        onLoad();
                    }
                });

    }

    @Override
    public void onRefresh() {
        // Clears and resets to page 1 before fetching, so the first page replaces rather than
        // extends the list.
        onLoad();
        list_items.clear();
        page = 1;
        getTopicData();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        onLoad();
        // Nothing happens before a first reply or when sum_page is empty.
        if (itemsData != null && !itemsData.getSum_page().equals("")) {
            int allPage = Integer.parseInt(itemsData.getSum_page());
            // Holds only when page < allPage. Example: page 2 of 3 becomes 3, the last-page toast
            // shows and page 3 is requested; the next pull takes the else branch.
            if (page != allPage && page <= allPage) {
                page++;
                if (page == allPage) {
                    Utils.makeToast(getActivity(), "已经最后一页！");
                }
                getTopicData();
            } else {
                Utils.LogE(page + ":" + allPage);
                Utils.makeToast(getActivity(), "已经最后一页！");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
        // Position is one ahead of the index in list_items: position 1 opens list_items[0].
        intent.putExtra("question", JSON.toJSONString(list_items.get(position - 1)));
        startActivity(intent);
    }
}
