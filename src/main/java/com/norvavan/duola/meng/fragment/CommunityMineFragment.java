package com.norvavan.duola.meng.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.MyMessageActivity;
import com.norvavan.duola.meng.MyReceiveAnswerActivty;
import com.norvavan.duola.meng.MyTopicActivity;
import com.norvavan.duola.meng.linxi.view.CustomScrollView;

public class CommunityMineFragment extends Fragment implements View.OnClickListener {

    private LinearLayout myMessage;
    private TextView myMsgNumber;
    private LinearLayout myTopic;
    private LinearLayout myReceiverAnswer;
    private TextView myAnswerNumber;
    private CustomScrollView mineComScrollView;
    private SharedPreferences sharedPreferences;
    private MsgReceiver msgReceiver;
    private boolean isReg;

    private void findViews(View view){
        myMessage = (LinearLayout) view.findViewById(R.id.myMessage);
        myMessage.setFocusable(true);
        myMessage.setFocusableInTouchMode(true);
        myMsgNumber = (TextView) view.findViewById(R.id.myMsgNumber);
        myReceiverAnswer = (LinearLayout) view.findViewById(R.id.myReceiverAnswer);
        myAnswerNumber = (TextView) view.findViewById(R.id.myAnswerNumber);
        myTopic =(LinearLayout)view.findViewById(R.id.myTopic);
        myMessage.setOnClickListener(this);
        myReceiverAnswer.setOnClickListener(this);
        myTopic.setOnClickListener(this);
        mineComScrollView = (CustomScrollView) view.findViewById(R.id.mineComScrollView);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communitymine, null);
        findViews(view);
        sharedPreferences = getActivity().getSharedPreferences("sysinfo", Context.MODE_PRIVATE);
        refreshMsg();

        // 动态注册广播接收器  
        msgReceiver = new MsgReceiver(); 
        IntentFilter intentFilter = new IntentFilter();    
        intentFilter.addAction("com.norvavan.duola.unreadmsg");   
        getActivity().registerReceiver(msgReceiver, intentFilter);   
        isReg = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMsg();
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.myMessage:
                refreshMsg();
                Intent myMsgIntent = new Intent(getActivity(),MyMessageActivity.class);
                myMsgIntent.putExtra("respondMe", sharedPreferences.getInt("discuss", 0));
                myMsgIntent.putExtra("praiseMe", sharedPreferences.getInt("like", 0));
                startActivity(myMsgIntent);
                getActivity().overridePendingTransition(R.anim.activity_into_right_to_left,R.anim.activity_back_right_to_left);
                sharedPreferences.edit().putInt("like", 0).putInt("discuss", 0).commit();
                break;
            case R.id.myReceiverAnswer:
                sharedPreferences.edit().putInt("answer", 0).commit();
                refreshMsg();
                Intent myAnswerIntent = new Intent(getActivity(),MyReceiveAnswerActivty.class);
                startActivity(myAnswerIntent);
                getActivity().overridePendingTransition(R.anim.activity_into_right_to_left,R.anim.activity_back_right_to_left);
                break;
            case R.id.myTopic:
                Intent topicIntent = new Intent(getActivity(),MyTopicActivity.class);
                startActivity(topicIntent);
                getActivity().overridePendingTransition(R.anim.activity_into_right_to_left,R.anim.activity_back_right_to_left);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isReg){
            getActivity().unregisterReceiver(msgReceiver);
            isReg = false;
        }
    }

    private void refreshMsg() {
        int answerNumber =  sharedPreferences.getInt("answer", 0);
        int praiseNumber =  sharedPreferences.getInt("like", 0);
        int respondNumber =  sharedPreferences.getInt("discuss", 0);
        int msgNumber = praiseNumber+respondNumber;
        if(answerNumber == 0){
            myAnswerNumber.setVisibility(View.GONE);
            myAnswerNumber.setText("0");
        }else{
            myAnswerNumber.setVisibility(View.VISIBLE);
            myAnswerNumber.setText(""+answerNumber);
        }
        if(msgNumber == 0 ){
            myMsgNumber.setVisibility(View.GONE);
            myMsgNumber.setText("0");
        }else{
            myMsgNumber.setVisibility(View.VISIBLE);
            myMsgNumber.setText(""+msgNumber);
        }

    }

    class MsgReceiver extends BroadcastReceiver{@Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.norvavan.duola.unreadmsg")){
            refreshMsg();
        }
    }  
    }
}
