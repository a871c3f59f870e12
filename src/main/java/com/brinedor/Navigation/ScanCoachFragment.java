/*
 * Shows a three-page tutorial in a ViewPager with a dot indicator, a cancel button and a next
 * button. onCreateView inflates the layout, bindViews finds the widgets, and setupViews builds the
 * pages, wires the listeners and links the indicator, so bindViews must run first. The next button
 * steps through the pages and changes its label to OK on the last one. Pressing it there, or
 * pressing cancel, finishes the host activity.
 */
package com.brinedor.Navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.brinedor.photoable.scan.R;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * 新手教程页面fragment
 */

public class ScanCoachFragment extends Fragment {

    /*内容页*/
    private ImageButton cancelButton;//返回按钮
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private Button nextButton;//next step button

    private Activity activity;

    public static ScanCoachFragment newInstance() {
        return new ScanCoachFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; it is kept for inflating the pages and for
        // finishing the host from the button listeners.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_coach, null);
        bindViews(view);
        setupViews();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(View view) {
        cancelButton = (ImageButton) view.findViewById(R.id.img_btn_cancel);
        viewPager = (ViewPager) view.findViewById(R.id.coach_viewpager);
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        nextButton = (Button) view.findViewById(R.id.btn_next_step);
    }

    private void setupViews() {
        // Each page is inflated against the pager to get its layout params but is not attached,
        // because the adapter adds pages to the pager itself in instantiateItem.
        ViewGroup viewGroup_1 = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.viewpager_scan_coach_1, viewPager, false);
        ViewGroup viewGroup_2 = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.viewpager_scan_coach_2, viewPager, false);
        ViewGroup viewGroup_3 = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.viewpager_scan_coach_3, viewPager, false);

        ArrayList<ViewGroup> views = new ArrayList<>(3);
        views.add(viewGroup_1);
        views.add(viewGroup_2);
        views.add(viewGroup_3);

        ViewPagerAdapter adapter = new ViewPagerAdapter(views, activity);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the third and last page, so the button reads OK there; swiping back
                // to page 0 or 1 restores the next-step label.
                if (position == 2) {
                    nextButton.setText(R.string.OK);
                } else {
                    nextButton.setText(R.string.next_step);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        indicator.setViewPager(viewPager);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item = viewPager.getCurrentItem();
                // Advances one page while not on the last. For example, from page 1 this moves to
                // page 2, and because item still holds 1, the check below does not finish.
                if (item < 2) {
                    viewPager.setCurrentItem(item + 1);
                }
                // Only a press that starts on the last page finishes the host activity.
                if (item >= 2) {
                    activity.finish();
                }
            }
        });
    }
}
