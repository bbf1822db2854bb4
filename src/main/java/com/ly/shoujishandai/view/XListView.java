/*
 * The header's height lives in the layout params of mHeaderContainer. onTouchEvent grows that
 * height by the finger's movement divided by OFFSET_RADIO while the list is at its top. The footer
 * keeps no height; instead its pull is accumulated in mFooterPull. mPullRefreshing and
 * mPullLoading mark a running refresh or load until the owner calls stopRefresh or stopLoadMore.
 * While refreshing, the header stays open at its content height.
 */
package com.ly.shoujishandai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.shoujishandai.R;

/**
 * A ListView with pull-to-refresh and load-more. Its own header is added when it is built, so it
 * is always at position 0; its own footer is added when the adapter is set. Pulling down past the
 * header's height and letting go calls onRefresh; pulling up at the end, or tapping the footer,
 * calls onLoadMore.
 */
public class XListView extends ListView {
    /**
     * Finger movement is divided by 1.8, so a 90 px drag moves the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * The footer pull, already scaled, must exceed 50 to start a load, which takes roughly 90 px
     * or more of upward finger travel.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * -1 means no gesture is in progress, so a MOVE that arrives without a DOWN starts from its
     * own position instead of a stale one.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private View mHeaderContainer;
    private View mHeaderViewContent;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    /**
     * Content height read once from the layout params, so xlistview_header needs an explicit
     * height there. Dragging the header taller than this arms a refresh.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private TextView mFooterHintView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Stops the footer from being added twice when setAdapter is called again.
     */
    private boolean mIsFooterReady = false;
    /**
     * Scaled upward pull at the end of the list. It never goes negative and is reset to 0 on
     * release.
     */
    private int mFooterPull;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mHeaderView = (LinearLayout) View.inflate(context, R.layout.xlistview_header, null);
        mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header);
        mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
        // The header starts at zero height, so nothing shows until the user pulls.
        setHeaderVisibleHeight(0);
        addHeaderView(mHeaderView);

        mFooterView = (LinearLayout) View.inflate(context, R.layout.xlistview_footer, null);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // ListView on older Android versions needs footers added before setAdapter, so the
            // footer is added just ahead of super.setAdapter.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the content is hidden. The header can still be dragged open, but a release never
        // starts a refresh because that check needs mEnablePullRefresh.
        mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any running-load flag and resets the hint.
            mPullLoading = false;
            mFooterHintView.setVisibility(View.VISIBLE);
            mFooterHintView.setText("查看更多");
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            mFooterHintView.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
            // setOnClickListener(null) leaves the view clickable, so setClickable(false) is needed
            // before the footer stops taking taps.
            mFooterView.setClickable(false);
        }
    }

    public void stopRefresh() {
        // Does nothing unless a pull started a refresh. The header then collapses at once, with no
        // animation.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHintView.setText("下拉刷新");
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // Only the hint is reset, because the footer has no pulled height to restore.
            mFooterHintView.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
        // Clamped at 0, so dragging up shrinks the header without ever giving it a negative
        // height, which layout params read as MATCH_PARENT or WRAP_CONTENT.
        params.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(params);
    }

    private void updateHeaderHeight(float delta) {
        // delta is added to the current height, not assigned, and it is negative when the finger
        // moves up.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // Compared against the content height: with a 60 px content, 61 px visible shows the
            // release hint and 60 px shows the pull hint.
            mHeaderHintView.setText(getHeaderVisibleHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list scrolled to the header while it grows, so the pull stays visible at the
        // top.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        // While refreshing, the header stays open at exactly the content height; otherwise it
        // collapses to 0.
        setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
    }

    private void updateFooterPull(float delta) {
        // Pulling back down reduces the pull but never below 0.
        mFooterPull = Math.max(0, mFooterPull + (int) delta);
        if (mEnablePullLoad && !mPullLoading) {
            mFooterHintView.setText(mFooterPull > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
        }
    }

    private void startLoadMore() {
        // The flag is set before onLoadMore, so an owner can call stopLoadMore from inside the
        // callback and the call takes effect.
        mPullLoading = true;
        mFooterHintView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean atEnd() {
        // getAdapter returns the wrapped adapter, whose count includes the header and footer rows,
        // so this is true once the footer's position is visible.
        return getAdapter() != null && getLastVisiblePosition() >= getAdapter().getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header takes the move while the first visible row is position 0 and the
                // header is either open or being pulled down.
                if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (atEnd() && (mFooterPull > 0 || deltaY < 0)) {
                    // deltaY is negated so that an upward finger move adds to mFooterPull.
                    updateFooterPull(-deltaY / OFFSET_RADIO);
                }
                break;
            // Every action other than DOWN and MOVE is treated as a release, CANCEL included.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        // The flag is set before onRefresh, so an owner that calls stopRefresh
                        // inside the callback collapses the header, and resetHeaderHeight below
                        // then finds the flag cleared and keeps it at 0.
                        mPullRefreshing = true;
                        mHeaderHintView.setText("正在加载...");
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Runs on every release at the top, so a pull that fell short collapses to 0.
                    resetHeaderHeight();
                } else if (mFooterPull > 0) {
                    if (mEnablePullLoad && mFooterPull > PULL_LOAD_MORE_DELTA && !mPullLoading) {
                        startLoadMore();
                    }
                    // Reset on every release in this branch, whether or not a load started.
                    mFooterPull = 0;
                }
                break;
        }
        // The event is passed on in every case, so the list also scrolls normally during a pull.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
