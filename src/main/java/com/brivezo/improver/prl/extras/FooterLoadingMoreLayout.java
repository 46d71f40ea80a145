/*
 * A footer row for load-more lists. It shows one of three things: a progress bar with a loading
 * label, a done label with no progress bar, or a network-error message. The constructor inflates
 * the layout into the view itself, so the child views and the default labels from string resources
 * are ready before any state method is called.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

@SuppressWarnings("unused")
public class FooterLoadingMoreLayout extends FrameLayout {

    private FrameLayout mInnerLayout;

    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    /**
     * Stored labels are read only when a state method runs. So setRefreshingLabel and setDoneLabel
     * do not change text already shown until the next refreshing() or setHasMore call.
     */
    private CharSequence mRefreshingLabel;
    private CharSequence mDoneLabel;

    public FooterLoadingMoreLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lib_prl_footer_more_vertical, this);

        mRefreshingLabel = context.getString(R.string.lib_prl_footer_refreshing_label_vertical);
        mDoneLabel = context.getString(R.string.lib_prl_footer_done_label_vertical);

        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mHeaderText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_text);
        mHeaderProgress = (ProgressBar) mInnerLayout.findViewById(R.id.pull_to_refresh_progress);
    }

    public final void refreshing() {
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText(mRefreshingLabel);
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    public void setDoneLabel(CharSequence doneLabel) {
        mDoneLabel = doneLabel;
    }

    /**
     * true shows the progress bar and the loading label, as refreshing() does. false hides the
     * progress bar with GONE, so the done label takes its space.
     */
    public void setHasMore(boolean hasMore) {
        if (hasMore) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderText.setText(mRefreshingLabel);
        } else {
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderText.setText(mDoneLabel);
        }
    }

    public void setTextColor(int color) {
        mHeaderText.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        mHeaderText.setTextSize(unit, size);
    }

    /**
     * Uses a fixed string resource rather than the stored labels, so custom labels do not apply to
     * this state.
     */
    public void setNetworkDisabled() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText(R.string.msg_network_disabled);
    }
}
