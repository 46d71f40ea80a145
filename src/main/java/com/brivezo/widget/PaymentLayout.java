/*
 * Builds a vertical list of payment options from a PayConfig and keeps at most one of them
 * checked, like a radio group made of check boxes. configPayment rebuilds the rows, member card
 * first with a divider and then the ALIPAY option, and checks the first row. Each box carries its
 * Payment in the R.id.first tag. A check change unchecks the other boxes, then
 * notifyPaymentCheckState compares the checked box with the stored one and tells the listener the
 * new and old Payment only when they differ.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.lib.payment.Payment;
import com.brivezo.lib.special.movie.R;
import com.brivezo.model.PayConfig;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式
 */
public class PaymentLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	/** 监听支付方式选中状态 */
	public interface IPaymentLayoutListener {
		/**
		 * 选中的支付更改
		 * 
		 * @param selectPayment
		 *            现在选中的支付
		 * @param oldPayment
		 *            原先选中的支付
		 */
		public void onCheckedPaymentChanged(Payment selectPayment,
				Payment oldPayment);
	}

	private List<CheckBox> mPaymentCheckBox;
	/**
	 * The box last reported as checked; null when none is checked or after configPayment. It
	 * changes only in notifyPaymentCheckState.
	 */
	private CheckBox mCheckedPaymentCheckBox;

	private Context mContext;

	/** 分隔view */
	private View viewDivider;

	private IPaymentLayoutListener mPaymentLayoutListener;

	public PaymentLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PaymentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Unchecking fires onCheckedChanged, so the listener is told (null, old payment).
	 */
	public void clearCheckedPayment() {
		if(mCheckedPaymentCheckBox != null) {
			mCheckedPaymentCheckBox.setChecked(false);
		} 
	}

	public Payment getCheckedPayment() {
		return mCheckedPaymentCheckBox != null ? (Payment) mCheckedPaymentCheckBox
				.getTag(R.id.first) : null;
	}

	public void configPayment(PayConfig config) {
		boolean useAlipay = config.isAliPay();
		boolean useVipCard = config.isMembercardPay();

		// Old rows and the checked state are dropped without notifying anyone. The check(0) at the
		// end then reports the first row against a null old payment; with neither option enabled,
		// nothing is checked.
		removeAllViews();
		mCheckedPaymentCheckBox = null;
		mPaymentCheckBox = new ArrayList<CheckBox>();

		if (useVipCard) { // 会员卡使用
			View view = createPaymentView(Payment.VIP_CARD);
			addView(view);
			addDividerView();
		}

		if (useAlipay) {
			View view = createPaymentView(Payment.ALIPAY);
			addView(view);
		}

		check(0);
	}

	/** 增加支付方式分割线 */
	private void addDividerView() {

		int leftMargin = ResourceUtil.dimen2px(getContext(), R.dimen.lay_payment_divider_margin_left);
		int rightMargin = ResourceUtil.dimen2px(getContext(), R.dimen.lay_payment_divider_margin_right);
		// One dp tall and full width, minus the margins from the dimension resources.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.dp2px(getContext(), 1));
		lp.setMargins(leftMargin, 0, rightMargin, 0);
		viewDivider = new View(getContext());
		viewDivider.setLayoutParams(lp);
		viewDivider.setBackgroundResource(R.color.lay_payment_divider_color);

		addView(viewDivider);
	}

	/**
	 * 增加支付方式
	 * 
	 * @param payment
	 */
	private View createPaymentView(Payment payment) {
		View view = ViewUtil.inflate(mContext, R.layout.lib_cias_layout_payment);
		ImageView ivPayment = (ImageView) view.findViewById(R.id.iv_payment);
		TextView tvPayment = (TextView) view.findViewById(R.id.tv_payment);
		final CheckBox chkPayment = (CheckBox) view.findViewById(R.id.chk_payment);

		mPaymentCheckBox.add(chkPayment);
		// This runs before the change listener is attached, so it fires no callback.
		chkPayment.setChecked(false);
		chkPayment.setTag(R.id.first, payment); // 保存支付方式
		chkPayment.setOnCheckedChangeListener(this);

		switch (payment) {
		case VIP_CARD:
			ivPayment.setImageResource(R.drawable.lib_cias_payment_vip_card);
			tvPayment.setText("使用会员卡支付");
			break;
		case ALIPAY:
			ivPayment.setImageResource(R.drawable.lib_cias_payment_alipay);
			tvPayment.setText("支付宝");
			break;
		}

		// Tapping anywhere on the row toggles the box, so tapping the checked row unchecks it and
		// leaves no payment selected.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chkPayment.toggle();
			}
		});
		return view;
	}

	/** 选中的支付 */
	public void check(int position) {
		// Out-of-range positions are ignored, including check(0) on an empty list.
		int size = CollectionUtil.size(mPaymentCheckBox);
		if (position >= 0 && position < size) {
			mPaymentCheckBox.get(position).setChecked(true);
		}
	}

	/**
	 * Compares each tagged Payment by identity; a Payment with no row unchecks every box. Moving
	 * the check from row 0 to row 1 first unchecks row 0, which reports (null, payment 0), then
	 * checks row 1, which reports (payment 1, null).
	 */
	public void check(Payment p) {
		CheckBox v;
		Payment vp;
		int size = CollectionUtil.size(mPaymentCheckBox);

		for (int i = 0; i < size; i++) {
			v = mPaymentCheckBox.get(i);
			vp = (Payment) v.getTag(R.id.first);
			if (p == vp) {
				v.setChecked(true);
			} else {
				v.setChecked(false);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other boxes re-enters this method with isChecked false. If the user
		// checks row 1 while row 0 is checked, the nested call reports (payment 1, payment 0) and
		// stores row 1, so the outer notify below finds no change.
		if (isChecked) {
			CheckBox chkPayment;

			int size = CollectionUtil.size(mPaymentCheckBox);
			for (int i = 0; i < size; i++) {
				chkPayment = mPaymentCheckBox.get(i);
				if (chkPayment != null && chkPayment != buttonView) {
					chkPayment.setChecked(false);
				}
			}
		}
		notifyPaymentCheckState();
	}

	/** 通知各view check 状态 */
	private void notifyPaymentCheckState() {
		CheckBox chkPayment;
		CheckBox checkedPaymentView = null;
		
		int size = CollectionUtil.size(mPaymentCheckBox);
		for (int i = 0; i < size; i++) {
			chkPayment = mPaymentCheckBox.get(i);
			// If more than one box were checked, the last in list order would win.
			if (chkPayment != null && chkPayment.isChecked())
				checkedPaymentView = chkPayment;
		}

		if (checkedPaymentView != mCheckedPaymentCheckBox) {
			if (mPaymentLayoutListener != null) {
				Payment checkedPayment = null, oldPayment = null;

				if (checkedPaymentView != null)
					checkedPayment = (Payment) checkedPaymentView.getTag(R.id.first);

				if (mCheckedPaymentCheckBox != null)
					oldPayment = (Payment) mCheckedPaymentCheckBox.getTag(R.id.first);

				mPaymentLayoutListener.onCheckedPaymentChanged(checkedPayment,
						oldPayment);
			}
			mCheckedPaymentCheckBox = checkedPaymentView;
		}
	}

	/** 返回分隔view */
	public View getDividerView() {
		return viewDivider;
	}

	/** 设置支付方式选中状态监听 */
	public void setIPaymentLayoutListener(IPaymentLayoutListener l) {
		mPaymentLayoutListener = l;
	}
}
