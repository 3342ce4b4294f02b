/*
 * A ListView whose text-only header and footer act as pull-to-refresh and load-more indicators.
 * onTouchEvent tracks the vertical drag in pullDistance, which is positive when pulled down at the
 * top and negative when pulled up at the bottom. It updates the indicator text on each move and,
 * on release past the threshold, calls startRefresh or startLoadMore. The refreshing and
 * loadingMore flags block repeat triggers until the caller's stopRefresh or stopLoadMore clears
 * them.
 */
package com.dravilia.express.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 支持下拉刷新、上拉加载更多的ListView。
 * 在顶部下拉超过60dp松开触发PullRefreshListener.onRefresh；在底部上拉超过60dp松开，或点击底部"查看更多"，
 * 触发onLoadMore（setPullLoadEnable(true)时）。结束后由调用方stopRefresh/stopLoadMore。
 */
public class ZListView extends ListView
{
    private static final int PULL_DISTANCE_DP = 60;

    /**
     * Optional. Without a listener the indicators still change state, but nobody is notified and
     * the flags stay set until stop is called.
     */
    private PullRefreshListener listener;
    private TextView headerText;
    private TextView footerText;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;

    /**
     * -1 means no gesture is being tracked; the next MOVE then takes its own position as the
     * start.
     */
    private float lastY = -1;
    // 正数为顶部下拉距离，负数为底部上拉距离
    private float pullDistance = 0;

    public ZListView(Context context)
    {
        super(context);
        init(context);
    }

    public ZListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ZListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 头尾各放一个容器，隐藏时只隐藏里面的文字，容器高度随之为0
     */
    private void init(Context context)
    {
        headerText = newStateText(context);
        headerText.setVisibility(View.GONE);
        // With isSelectable false the header is never delivered as a clickable item. The wrapper
        // always stays in the list, and only its text is shown or hidden.
        addHeaderView(wrap(context, headerText), null, false);

        footerText = newStateText(context);
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A footer tap goes through startLoadMore, so it has the same enable and
                // in-progress checks as a pull.
                startLoadMore();
            }
        });
        addFooterView(wrap(context, footerText), null, false);
    }

    private TextView newStateText(Context context)
    {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // 15dp in pixels above and below the text, for example 30px at density 2.0.
        int padding = (int)(15 * getResources().getDisplayMetrics().density);
        text.setPadding(0, padding, 0, padding);
        return text;
    }

    private View wrap(Context context, View child)
    {
        LinearLayout container = new LinearLayout(context);
        container.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return container;
    }

    public void setXListViewListener(PullRefreshListener listener)
    {
        this.listener = listener;
    }

    /**
     * 是否可以加载更多：不可以时隐藏底部"查看更多"
     */
    public void setPullLoadEnable(boolean enable)
    {
        pullLoadEnable = enable;
        if(enable)
        {
            // Re-enabling during a load keeps the loading text instead of resetting it to idle.
            footerText.setText(loadingMore ? "正在加载..." : "查看更多");
            footerText.setVisibility(View.VISIBLE);
        }
        else
        {
            footerText.setVisibility(View.GONE);
        }
    }

    public void stopRefresh()
    {
        refreshing = false;
        headerText.setVisibility(View.GONE);
    }

    public void stopLoadMore()
    {
        loadingMore = false;
        // The footer text is changed only while enabled; when disabled the footer is already
        // hidden.
        if(pullLoadEnable)
        {
            footerText.setText("查看更多");
        }
    }

    private void startRefresh()
    {
        // A repeat call during a refresh does nothing; stopRefresh must end the current refresh
        // first.
        if(refreshing) return;
        refreshing = true;
        headerText.setText("正在刷新...");
        headerText.setVisibility(View.VISIBLE);
        if(listener != null)
        {
            listener.onRefresh();
        }
    }

    private void startLoadMore()
    {
        if(!pullLoadEnable || loadingMore) return;
        loadingMore = true;
        footerText.setText("正在加载...");
        if(listener != null)
        {
            listener.onLoadMore();
        }
    }

    private boolean atTop()
    {
        // At the top when position 0, the header wrapper, is first and its top has not scrolled
        // above the top padding; a list with no children also counts.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atBottom()
    {
        // getCount includes the footer wrapper, so this is true only once the footer row is
        // visible.
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Example: at density 3.0 the threshold is 180px.
        float threshold = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // If DOWN was not seen, the first MOVE starts the drag from its own position with
                // dy = 0.
                if(lastY == -1) lastY = ev.getRawY();
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // A drag that started downward stays in this branch while moving back up. Clamping
                // at 0 means up-moves only shrink the pull, and the header hides when it reaches
                // 0. Top pulls are ignored while a refresh is running.
                if(!refreshing && atTop() && (dy > 0 || pullDistance > 0))
                {
                    pullDistance = Math.max(0, pullDistance + dy);
                    headerText.setText(pullDistance >= threshold ? "松开刷新" : "下拉刷新");
                    headerText.setVisibility(pullDistance > 0 ? View.VISIBLE : View.GONE);
                }
                else if(pullLoadEnable && !loadingMore && atBottom() && (dy < 0 || pullDistance < 0))
                {
                    // Mirror of the top branch: the value is clamped at 0 from above, so
                    // down-moves only shrink the upward pull. The footer stays visible and only
                    // its text changes.
                    pullDistance = Math.min(0, pullDistance + dy);
                    footerText.setText(-pullDistance >= threshold ? "松开加载更多" : "查看更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松开时按拉动距离触发；取消时只复原
                boolean released = ev.getAction() == MotionEvent.ACTION_UP;
                // A top pull past the threshold refreshes. CANCEL never triggers anything, because
                // released is false.
                if(released && pullDistance >= threshold)
                {
                    startRefresh();
                }
                else if(pullDistance > 0 && !refreshing)
                {
                    // A short top pull, or one ended by CANCEL, hides the header again unless a
                    // refresh is showing it.
                    headerText.setVisibility(View.GONE);
                }
                else if(released && -pullDistance >= threshold)
                {
                    // The bottom equivalent: pullDistance is negative here, so it is negated
                    // before being compared with the threshold.
                    startLoadMore();
                }
                else if(pullDistance < 0 && pullLoadEnable)
                {
                    // A short or cancelled bottom pull puts back the idle footer text.
                    footerText.setText("查看更多");
                }
                lastY = -1;
                // Both are cleared so the next gesture starts from nothing.
                pullDistance = 0;
                break;
        }
        // super receives every event, so normal scrolling and item clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }
}
