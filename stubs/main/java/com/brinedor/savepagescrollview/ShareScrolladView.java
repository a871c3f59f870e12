// Stand-in for the maker's share scroll view library class
// com.brinedor.savepagescrollview.ShareScrolladView (not served): a scrolling row of share target
// buttons that tells its ShareActionListener the target's name on each tap. The Instagram button
// carries a "new" badge while the "InstagramNew" preference is unset or true.
package com.brinedor.savepagescrollview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.photoable.scan.R;

import unnamed.PrefsUtil;
import unnamed.ShareActionListener;

public class ShareScrolladView extends HorizontalScrollView {
    private static final String[][] TARGETS = {
            {"sync_facebook", "Facebook"}, {"sync_instagram", "Instagram"}, {"sync_messenger", "Messenger"},
            {"sync_twitter", "Twitter"}, {"sync_tumblr", "Tumblr"}, {"sync_line", "LINE"},
            {"sync_wechat", "WeChat"}, {"sync_moment", "Moments"}, {"sync_qq", "QQ"},
            {"sync_qqzone", "Qzone"}, {"sync_qqweibo", "Tencent Weibo"}, {"sync_sina", "Weibo"},
            {"sync_more", null}};

    private ShareActionListener callback;
    private final TextView instagramNew;

    public ShareScrolladView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        instagramNew = new TextView(context);
        for (final String[] target : TARGETS) {
            Button button = new Button(context);
            button.setText(target[1] != null ? target[1] : context.getString(R.string.stub_share_more));
            button.setAllCaps(false);
            button.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAction(target[0], null);
                }
            });
            if (!target[0].equals("sync_instagram")) {
                row.addView(button);
                continue;
            }
            FrameLayout frame = new FrameLayout(context);
            frame.addView(button);
            instagramNew.setText(R.string.stub_share_new);
            instagramNew.setTextSize(10);
            instagramNew.setTextColor(Color.WHITE);
            instagramNew.setBackgroundColor(Color.rgb(211, 47, 47));
            frame.addView(instagramNew, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            row.addView(frame);
        }
        setInstagramNewViewVisibility(PrefsUtil.getBoolean2(context, "InstagramNew", true));
    }

    public void setCallback(ShareActionListener callback) {
        this.callback = callback;
    }

    public void setInstagramNewViewVisibility(boolean visible) {
        instagramNew.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
