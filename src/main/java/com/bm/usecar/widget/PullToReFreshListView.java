/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView, both hidden by negative
 * padding equal to their measured height. Dragging down at the top grows the header's padding and
 * moves CURRENTSTATE between PULL_DOWN and RELEASE_REFRESH. Releasing past the threshold pins the
 * header open in REGFRESHING and calls regresh. When scrolling comes to rest on the last row, the
 * footer is revealed and loadmore is called once. The owner must call finish when either load
 * completes, which hides what was shown and allows the next refresh or load.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.usecar.R;

public class PullToReFreshListView extends ListView implements AbsListView.OnScrollListener {
    private View headerView;
    private int downY;
    private ImageView mArrow;
    private ProgressBar mPb;
    private TextView mText;
    private RotateAnimation up;
    private RotateAnimation down;
    /**
     * Header top padding, from -height when hidden up to 50 when pulled furthest; getTopPadding
     * turns it into visible height.
     */
    private int mTopPadding;
    private int headermeasuredHeight;
    public static final int PULL_DOWN = 1;
    public static final int RELEASE_REFRESH = 2;
    public static final int REGFRESHING = 3;
    /**
     * Each instance of this list keeps its own refresh state.
     */
    public int CURRENTSTATE = 1;
    private int footermeasuredHeight;
    private View footerview;
    /**
     * True from the moment the footer is revealed until finish, so loadmore is not requested again
     * meanwhile.
     */
    private boolean isLoadMore;
    private int mBottomPadding;
    public OnRefreshListener onRefreshListener;

    public PullToReFreshListView(Context context) {
        this(context, null);
    }

    public PullToReFreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToReFreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addHeader();
        addFooter();
        // The list listens to its own scroll state to detect when it comes to rest at the bottom.
        setOnScrollListener(this);
    }

    /**
     * 添加footerview尾布局，默认时高度为-footerheight
     */
    private void addFooter() {
        footerview = View.inflate(getContext(), R.layout.xlistview_footer, null);
        // Unspecified measure specs give the wrap-content height before the view is attached.
        footerview.measure(0, 0);
        footermeasuredHeight = footerview.getMeasuredHeight();
        // Negative bottom padding equal to the footer's height collapses it to nothing while it
        // stays in the list.
        footerview.setPadding(0, 0, 0, -footermeasuredHeight);
        mBottomPadding = -footermeasuredHeight;
        addFooterView(footerview);
    }

    /**
     * 添加采集数据的头布局， 开始把头布局的高度设为负数，目的是为了隐藏头布局
     */
    private void addHeader() {
        headerView = View.inflate(getContext(), R.layout.xlistview_header, null);
        mArrow = (ImageView) headerView.findViewById(R.id.arrow);
        mPb = (ProgressBar) headerView.findViewById(R.id.pb);
        mText = (TextView) headerView.findViewById(R.id.text);
        // 测量头布局的高=wrapcontent
        headerView.measure(0, 0);
        // This height drives the hidden padding, the pull clamp and getTopPadding.
        headermeasuredHeight = headerView.getMeasuredHeight();
        // 根据测量出来的高设置padding=-height
        headerView.setPadding(0, -headermeasuredHeight, 0, 0);
        mTopPadding = -headermeasuredHeight;
        // 增加头布局
        addHeaderView(headerView);
        // 初始化箭头动画
        initAnimation();
    }

    /**
     * 初始化箭头动画
     */
    private void initAnimation() {
        // 箭头向上转动180度
        up = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        up.setDuration(500);
        // Fill-after keeps the arrow turned once an animation ends; down continues from -180 to
        // -360, so the arrow comes back round the same way.
        up.setFillAfter(true);
        // 箭头向下转动180度
        down = new RotateAnimation(-180, -360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        down.setDuration(500);
        down.setFillAfter(true);
    }

    /**
     * 触摸 Y上的移动的距离，如果向下滑动并且当前显示的第一个条目为0 则动态设置头的padding，最多比头布局高度多拉50
     * 当前状态为下拉状态时，需要切换到松开刷新的状态 当前状态为松开刷新的状态，需要切换到下拉刷新的状态
     * 手指松开的时候，如果当前的状态为释放刷新的状态，则需要将当前的状态设置为正在刷新状态，并且将padding设置为0
     * 如果当前的状态为下拉刷新的状态，则需要隐藏头布局
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getY();
                // Raw drag since ACTION_DOWN, positive when the finger moves down.
                int paddingTop = moveY - downY;
                // While a refresh runs the header stays pinned open, so the drag is not applied.
                if (paddingTop > 0 && getFirstVisiblePosition() == 0 && CURRENTSTATE != REGFRESHING) {
                    // Caps the drag at header height + 50, then shifts it so that 0 means the
                    // header is fully shown. With a 100 px header, a 60 px drag gives -40, and a
                    // 200 px drag caps to 150 and gives 50.
                    paddingTop = paddingTop > headermeasuredHeight + 50 ? headermeasuredHeight + 50
                        : paddingTop;
                    paddingTop = paddingTop - headermeasuredHeight;
                    headerView.setPadding(0, paddingTop, 0, 0);
                    mTopPadding = paddingTop;
                    // 当前状态为下拉状态时，需要切换到松开刷新的状态
                    if (paddingTop > 0 && CURRENTSTATE == PULL_DOWN) {
                        CURRENTSTATE = RELEASE_REFRESH;
                        switchOption();
                    }
                    // 当前状态为松开刷新的状态，需要切换到下拉刷新的状态
                    if (paddingTop < 0 && CURRENTSTATE == RELEASE_REFRESH) {
                        CURRENTSTATE = PULL_DOWN;
                        switchOption();
                    }
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Released with the header fully shown: the header is pinned at padding 0 and the
                // listener is asked to refresh. The state is then REGFRESHING, so the next check
                // does not also collapse the header.
                if (CURRENTSTATE == RELEASE_REFRESH) {
                    CURRENTSTATE = REGFRESHING;
                    headerView.setPadding(0, 0, 0, 0);
                    mTopPadding = 0;
                    switchOption();
                    if (onRefreshListener != null) {
                        onRefreshListener.regresh();
                    }
                }
                // Released before the header was fully shown, so it slides back out of sight.
                if (CURRENTSTATE == PULL_DOWN) {
                    headerView.setPadding(0, -headermeasuredHeight, 0, 0);
                    mTopPadding = -headermeasuredHeight;
                }
                break;
        }
        // All events still reach ListView, so taps and ordinary scrolling keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * 根据当前的状态切换文本
     */
    private void switchOption() {
        // Only the header's text, arrow and progress views change here; callers set the padding.
        switch (CURRENTSTATE) {
            case PULL_DOWN:
                mText.setText("下拉刷新");
                mArrow.startAnimation(down);
                break;
            case RELEASE_REFRESH:
                mText.setText("松开刷新");
                mArrow.startAnimation(up);
                break;
            case REGFRESHING:
                mText.setText("正在刷新");
                mArrow.clearAnimation();
                mArrow.setVisibility(View.GONE);
                mPb.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 加载完成后，需要隐藏头布局。
     */
    public void finish() {
        // Each part is reset only if it is in use, so one call after either callback is enough.
        if (CURRENTSTATE == REGFRESHING) {
            CURRENTSTATE = PULL_DOWN;
            mText.setText("下拉刷新");
            mPb.setVisibility(View.GONE);
            mArrow.setVisibility(View.VISIBLE);
            headerView.setPadding(0, -headermeasuredHeight, 0, 0);
            mTopPadding = -headermeasuredHeight;
        }
        if (isLoadMore) {
            // 更新界面最底部区域
            footerview.setPadding(0, 0, 0, -footermeasuredHeight);
            mBottomPadding = -footermeasuredHeight;
            isLoadMore = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 如果是空闲状态（滑动停止的状态） 如果 最后可见条目是列表中最后条目 并且 没有正在加载更多 并且
        // 列表+footer条目 大于6 才会加载下一页。 （如果是刚开始的第一页，数据少于6个，则不需要加载）
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
            && getLastVisiblePosition() == getCount() - 1 && !isLoadMore && getAdapter().getCount() > 6
            && (getAdapter().getCount() > (getLastVisiblePosition() - getFirstVisiblePosition()))) {
            // getCount includes the header and footer rows, so a last visible position of
            // getCount() - 1 means the footer row is on screen.
            isLoadMore = true;
            // 更新界面
            footerview.setPadding(0, 0, 0, 0);
            // mBottomPadding mirrors the footer's padding; setSelection below then scrolls the
            // newly expanded footer into view.
            mBottomPadding = 0;
            // 0或者-footerHeight-->0 设置显示最后一个条目
            setSelection(getCount() - 1);
            // 回调父亲，请求下一页数据
            if (onRefreshListener != null) {
                onRefreshListener.loadmore();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public interface OnRefreshListener {
        /**
         * regresh is called on a completed pull, and loadmore when the list rests on its footer;
         * finish should follow each.
         */
        public void regresh();

        public void loadmore();
    }

    /**
     * 设置监听器
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * 获取头布局当前显示的高度
     */
    public int getTopPadding() {
        // Visible header height: 0 when hidden, full height while refreshing, and up to height +
        // 50 mid-pull.
        return headermeasuredHeight + mTopPadding;
    }

    public int getBottomPadding() {
        // Visible footer height: 0 when hidden, full height while loading more.
        return footermeasuredHeight + mBottomPadding;
    }
}
