/*
 * Bottom tab bar that inflates three tabs, each an icon and a label, into this LinearLayout. Each
 * tab view sends its clicks to onClick, which swaps all three icons so that only the chosen tab
 * shows its pressed icon, marks only that tab's label as selected, and reports the tab's index (0,
 * 1 or 2) to the OnTabSelectListener. selectDefault simulates a tap on the first tab, so set the
 * listener first to receive that initial selection.
 */
package com.brinedor.photoable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.brinedor.photoable.scan.R;

import java.util.List;

public class PhotoAbleTabLayout extends LinearLayout implements View.OnClickListener {


    @BindView(R.id.imageview1)
    ImageView mImageview1;
    @BindView(R.id.imageview2)
    ImageView mImageview2;
    @BindView(R.id.imageview3)
    ImageView mImageview3;
    @BindView(R.id.textview1)
    TextView mTextView1;
    @BindView(R.id.textview2)
    TextView mTextView2;
    @BindView(R.id.textview3)
    TextView mTextView3;
    @BindView(R.id.tab1)
    View mTab1;
    @BindView(R.id.tab2)
    View mTab2;
    @BindView(R.id.tab3)
    View mTab3;
    /**
     * Lists kept in tab order; mTabs receives the shared click listener and textViews drives label
     * selection.
     */
    @BindViews({R.id.tab1, R.id.tab2, R.id.tab3}) List<View> mTabs;
    @BindViews({R.id.imageview1,R.id.imageview2,R.id.imageview3}) List<ImageView> imageViews;
    @BindViews({R.id.textview1,R.id.textview2,R.id.textview3}) List<TextView> textViews;


    private Context mContext;
    private View mRootView;

    public PhotoAbleTabLayout(Context context) {
        this(context, null);
    }

    public PhotoAbleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this view and
        // ButterKnife.bind(this) can find them.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.photoable_main_tab_layout, this,true);

        ButterKnife.bind(this);

        if(mTabs !=  null){
            for (View view : mTabs) {
                view.setOnClickListener(this);
            }
        }


    }


    /**
     * performClick goes through onClick like a real tap, including the listener call with index 0.
     */
    public void selectDefault(){
        if(mTab1 != null){
            mTab1.performClick();
        }
    }

    @Override
    public void onClick(View view) {
        if(view !=null){

            // Each case sets all three icons, not just the chosen one, so whichever tab was
            // selected before is undone. For example, tapping tab3 gives album and scan their
            // plain icons, gives discover its _click icon, and reports index 2.
            switch (view.getId()){
                case R.id.tab1:

                    mImageview1.setImageResource(R.drawable.icon_root_album_click);
                    mImageview2.setImageResource(R.drawable.icon_root_scan);
                    mImageview3.setImageResource(R.drawable.icon_root_discover);
                    selectTextView(mTextView1);
                    if(onTabSelectListener != null){
                        onTabSelectListener.onTabSelected(view, 0);
                    }

                    break;
                case R.id.tab2:
                    mImageview1.setImageResource(R.drawable.icon_root_album);
                    mImageview2.setImageResource(R.drawable.icon_root_scan_click);
                    mImageview3.setImageResource(R.drawable.icon_root_discover);
                    selectTextView(mTextView2);

                    if(onTabSelectListener != null){
                        onTabSelectListener.onTabSelected(view, 1);
                    }
                    break;
                case R.id.tab3:
                    mImageview1.setImageResource(R.drawable.icon_root_album);
                    mImageview2.setImageResource(R.drawable.icon_root_scan);
                    mImageview3.setImageResource(R.drawable.icon_root_discover_click);
                    selectTextView(mTextView3);
                    if(onTabSelectListener != null){
                        onTabSelectListener.onTabSelected(view, 2);
                    }
                    break;

                // Views other than the three tabs are ignored.
                default:
                    break;
            }


        }
    }

    /**
     * Marks the given label selected and clears every other label in textViews, so at most one
     * label stays selected; null is ignored.
     */
    private void selectTextView(TextView view){
        if(view != null){
            view.setSelected(true);

            if(textViews != null){
                for (TextView textView : textViews) {
                    if(textView!= view){
                        textView.setSelected(false);
                    }
                }
            }
        }
    }


    public interface OnTabSelectListener{
        void onTabSelected(View view, int index);
    }

    /**
     * Optional; without it, taps still update the icons and labels.
     */
    private OnTabSelectListener onTabSelectListener;

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }
}
