/*
 * Shows one tip row inside a FrameLayout, inflated once in the constructor, in one of three
 * states: loading with a visible progress bar, no data, or network disabled. Each show method sets
 * the row's visibility and text, and records in shownNetworkDisabled which tip is up. A touch on
 * the row becomes a click. The click goes to the network-disabled listener when that flag is set
 * and to the no-data listener otherwise. Setters replace the texts, the listeners and the two
 * network-tip switches, and the texts start out as string resources.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;
import com.brivezo.widget.OnTouchConvertClickListener;

public class HeaderTipLayout extends FrameLayout {

	private ProgressBar progressBar;
	private TextView tvTip;
	private LinearLayout layTip;
	
	private Context mContext;
	private String mLoadingTip;
	private String mNoDataTip;
	private String mNetworkDisabledTip;
	/**
	 * Shown instead of mNetworkDisabledTip whenever a network-disabled click listener is set, so
	 * the text tells the user the row can be tapped.
	 */
	private String mNetworkDisalbedClickableTip;
	
	private View.OnClickListener mClickNoDataTip;
	private View.OnClickListener mClickNetworkDisabled;
	/**
	 * Default action for the network-disabled tip, installed by init. Passing null to
	 * setOnClickNetworkDisabledTip removes it, and the network tip then shows the plain text.
	 */
	private View.OnClickListener mClickedNetworkDisabledDefault = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 跳转到系统设置
			Utility.startSystemSettings(mContext);
		}
	};
	
	/**
	 * Chooses the click route in performClickedTipLayout. Only showNetworkDisabledTip sets it and
	 * showNoDataTip clears it; showLoadingProgress leaves it unchanged, so a tap during loading
	 * follows the tip shown before.
	 */
	private boolean shownNetworkDisabled;
	// 是否显示网络错误(默认显示)
	private boolean showNetworkDisabledTipEnable;
	// 网络错误提示是否支持点击（默认支持）
	private boolean networkDisabledTipClickable;
	
	/**
	 * Receives every touch on layTip and reports taps through performClickedTipLayout; long
	 * presses are ignored.
	 */
	private View.OnTouchListener mOnTouchConvertClickListener = new OnTouchClickListener();
	
	public HeaderTipLayout(Context context) {
		super(context);
		mContext = context;
		
		init(context);
	}
	
	private void init(Context context) {
		// Inflated without a parent and then added with addView, so its layout params come from
		// this FrameLayout; setHeight casts them to FrameLayout.LayoutParams.
		layTip = (LinearLayout) View.inflate(context, R.layout.lib_prl_header_tip, null);
		layTip.setOnTouchListener(mOnTouchConvertClickListener);
		
		progressBar = (ProgressBar) layTip.findViewById(R.id.progress_bar);
		tvTip = (TextView) layTip.findViewById(R.id.tip);
		
		addView(layTip);
		
		mLoadingTip = TextUtil.getString(context, R.string.lib_prl_loading_label);
		mNoDataTip = TextUtil.getString(context, R.string.lib_prl_no_data_label_default);
		mNetworkDisabledTip = TextUtil.getString(context, R.string.msg_network_disabled);
		mNetworkDisalbedClickableTip = TextUtil.getString(context, R.string.msg_network_disabled_press_to_setting);
		
		mClickNoDataTip = null;
		mClickNetworkDisabled = mClickedNetworkDisabledDefault;
		
		shownNetworkDisabled = false;
		showNetworkDisabledTipEnable = true;
		networkDisabledTipClickable = true;
	}
	
	public void showNoDataTip() {
		layTip.setVisibility(View.VISIBLE);
		
		progressBar.setVisibility(View.GONE);
		tvTip.setText(mNoDataTip);
		
		shownNetworkDisabled = false;
	}
	
	public void showNetworkDisabledTip() {
		// When the network tip is switched off, the no-data tip is shown in its place. That also
		// leaves shownNetworkDisabled false, so taps go to the no-data listener.
		if(showNetworkDisabledTipEnable) {
			layTip.setVisibility(View.VISIBLE);
			
			progressBar.setVisibility(View.GONE);
			// The text depends only on whether a listener exists; networkDisabledTipClickable is
			// checked later, at click time.
			if(mClickNetworkDisabled != null) {				
				tvTip.setText(mNetworkDisalbedClickableTip);
			} else {
				tvTip.setText(mNetworkDisabledTip);
			}
			
			shownNetworkDisabled = true;
		} else {
			showNoDataTip();
		}
	}
	
	public void setOnClickNetworkDisabledTip(View.OnClickListener listener) {
		mClickNetworkDisabled = listener;
	}
	
	public void setHeight(int size) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layTip.getLayoutParams();
		// With no params yet, falls back to full width and wrapped height; only the height is then
		// overridden.
		if(lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		lp.height = size;
		layTip.setLayoutParams(lp);
	}
	
	public void hideLoadingProgress() {
		// Hides the row only in the loading state. After showNoDataTip or showNetworkDisabledTip
		// the progress bar is gone, so this call leaves the tip visible.
		if(isShowingLoadingProgress()) {			
			layTip.setVisibility(View.GONE);
		}
	}
	
	public void hide() {
		layTip.setVisibility(View.GONE);
	}

	public void hideTip() {
		hide();
	}
	
	/**
	 * 设置提示文字的颜色
	 */
	public void setTipTextColor(int colorId) {
		tvTip.setTextColor(colorId);
	}
	
	public void showLoadingProgress() {
		layTip.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvTip.setText(mLoadingTip);
	}
	
	public boolean isShowingLoadingProgress() {
		// The progress bar's visibility is the only record of the loading state, so every show
		// method sets it.
		return progressBar.getVisibility() == View.VISIBLE;
	}
	
	public void setNoDataTip(int resId) {
		setNoDataTip(TextUtil.getString(mContext, resId));
	}
	
	public void setNoDataTip(String tip){ 
		mNoDataTip = tip;
		// While loading, the new text is only stored and appears on the next showNoDataTip, so the
		// loading label is not overwritten.
		if (!isShowingLoadingProgress())
			tvTip.setText(tip);
	}
	
	public void setLoadingText(String text) {
		mLoadingTip = text;
		// Unlike setNoDataTip, this writes to the view at once, whatever tip is showing.
		tvTip.setText(text);
	}
	
	public void setNoDataTipOnClickListener(View.OnClickListener listener) {
		mClickNoDataTip = listener;
	}
	
	public void setTextColor(int color) {
		tvTip.setTextColor(color);
	}
	
	public void setTextSize(int unit, float textSize){
		tvTip.setTextSize(unit, textSize);
	}
	
	public void setShowNetworkDisabledTipEnable(boolean showNetworkDisabledTipEnable) {
		this.showNetworkDisabledTipEnable = showNetworkDisabledTipEnable;
	}
	
	public void setNetworkDisabledTip(String tip) {
		mNetworkDisabledTip = tip;
		// Also written to the view at once. showNetworkDisabledTip uses this text only when no
		// click listener is set.
		tvTip.setText(tip);
	}
	
	public void setNetworkDisabledTipClickable(
			boolean networkDisabledTipClickable) {
		this.networkDisabledTipClickable = networkDisabledTipClickable;
	}
	
	/**
	 * The listener that gets a tap is chosen from the tip last shown, not from the text currently
	 * displayed.
	 */
	private void performClickedTipLayout() {
		if(shownNetworkDisabled) {
			performClickedNetworkDisabled();
		} else {			
			perfromClickedNoDataTip();
		}
	}
	
	private void perfromClickedNoDataTip() {
		if(mClickNoDataTip != null){
			mClickNoDataTip.onClick(layTip);
		}
	}
	
	private void performClickedNetworkDisabled() {
		// The tap is handled only if the clickable switch is on and a listener is set; otherwise
		// it is dropped.
		if(networkDisabledTipClickable && mClickNetworkDisabled != null) {
			mClickNetworkDisabled.onClick(layTip);
		}
	}
	
	private class OnTouchClickListener extends OnTouchConvertClickListener {

		@Override
		protected void onClick(View v) {
			HeaderTipLayout.this.performClickedTipLayout();
		}

		@Override
		protected void onLongClick(View v) {
		}
	}
}
