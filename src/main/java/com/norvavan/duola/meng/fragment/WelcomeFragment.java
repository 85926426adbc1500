/*
 * Shows one page of a four-page welcome sequence, choosing the background image from the "index"
 * argument and showing the enter button only on the last page. Views are bound in onCreateView and
 * unbound in onDestroyView. Tapping the enter button saves a new app id, opens StartActivity and
 * finishes the host activity.
 */
package com.norvavan.duola.meng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.StartActivity;
import com.norvavan.duola.meng.utils.SharePerfenceUtils;
import com.norvavan.duola.meng.utils.Utils;

/**
 * 欢迎页
 */
public class WelcomeFragment extends Fragment implements View.OnClickListener {
    @InjectView(R.id.welcomeBackgroud)
    ImageView welcomeBackgroud;
    @InjectView(R.id.goinAppButton)
    ImageView goinAppButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_welcome, null);
        ButterKnife.inject(this, contentView);
        // getArguments() must be set by the creator; a bundle without "index" gives 0 and so shows
        // the first page.
        int index = getArguments().getInt("index");
        switch (index) {
            case 0:
                welcomeBackgroud.setImageResource(R.drawable.welcome_one);
                goinAppButton.setVisibility(View.GONE);
                break;
            case 1:
                welcomeBackgroud.setImageResource(R.drawable.welcome_two);
                goinAppButton.setVisibility(View.GONE);
                break;
            case 2:
                welcomeBackgroud.setImageResource(R.drawable.welcome_three);
                goinAppButton.setVisibility(View.GONE);
                break;
            case 3:
                welcomeBackgroud.setImageResource(R.drawable.welcome_four);
                goinAppButton.setVisibility(View.VISIBLE);
                break;
            // Indexes outside 0 to 3 keep the image and button visibility defined in the layout.
            default:
        }
        // The listener is attached on every page, but only on page 3 is the button visible to be
        // tapped.
        goinAppButton.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goinAppButton:
                // The id is the IMEI text directly followed by the decimal millisecond time with
                // no separator, so it changes on every tap.
                SharePerfenceUtils.getInstance(getActivity()).setApp_id(Utils.getIMEI(getActivity())+System.currentTimeMillis());
                Intent in = new Intent(getActivity(), StartActivity.class);
                startActivity(in);
                // Finishing the host activity means Back from StartActivity does not return to the
                // welcome pages.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
