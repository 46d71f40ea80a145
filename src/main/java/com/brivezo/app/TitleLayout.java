/*
 * Reusable title bar that inflates its own layout into this RelativeLayout and exposes a back
 * area, a title, an optional progress spinner and an action button. At construction it looks up
 * optional drawables by resource name in the host app's package, applying each one found and
 * logging a hint for each one missing. invalidateTitle pads the title container to keep the text
 * clear of the side buttons and the spinner, and re-sets the spinner's visibility.
 * displayActionButton and enableTitleProgressBar call it again themselves.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;

/**
 * 通用TitleBar控件
 */
public class TitleLayout extends RelativeLayout {

    private static final String TAG = "ui.TitleLayout";

    private LinearLayout layBack;
    private ImageView ivBack;

    private LinearLayout layTitleText;
    private ProgressBar progressBar;
    private TextView tvTitle;

    private Button btnAction;

    // 是否开启进度显示
    private boolean titleProgressEnabled;

    /**
     * Looked up by name with getIdentifier in the app's package, so an app can restyle the bar
     * just by supplying drawables with these names.
     */
    private static final String ID_TITLE_BACKGROUND = "common_title_bar_background";
    private static final String ID_TITLE_BACK_DRAWABLE = "common_title_bar_back_drawable";
    private static final String ID_TITLE_BUTTON_BACKGROUND = "common_title_bar_button_background";

    public TitleLayout(Context context) {
        super(context);
        init();
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        array.recycle();

        init();
    }

    /**
     * 初始化界面
     */
    private void init() {
        // Inflates with this view as parent and attaches the children, so the findViewById calls
        // below search the inflated layout.
        inflate(getContext(), R.layout.lib_cias_layout_title_bar, this);

        // 获取视图引用
        layTitleText = (LinearLayout) findViewById(R.id.lay_title_text);
        progressBar = (ProgressBar) findViewById(R.id.title_progress_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layBack = (LinearLayout) findViewById(R.id.lay_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btnAction = (Button) findViewById(R.id.btn_action);

        // 设置默认值
        settingTitleBar();
        // 校准title
        invalidateTitle();
    }

    /**
     * 设置默认值
     */
    private void settingTitleBar() {
        int identifier = 0;

        // 设置背景
        identifier = getResources().getIdentifier(ID_TITLE_BACKGROUND, "drawable", getContext().getPackageName());
        // getIdentifier returns 0 when no resource of that name and type exists, which leaves the
        // inflated layout's own background.
        if(identifier > 0){
            setBackgroundResource(identifier);
        }else {
            Log.w(TAG, "You can add drawable resource which name is \""+ID_TITLE_BACKGROUND
                    +"\" for the common title bar background.");
        }

        // 返回按钮
        identifier = getResources().getIdentifier(ID_TITLE_BACK_DRAWABLE, "drawable", getContext().getPackageName());
        if(identifier > 0){
            setBackImageResource(identifier);
        }else {
            Log.w(TAG, "You can add drawable resource which name is \""+ID_TITLE_BACK_DRAWABLE
                    +"\" for the common title bar back button image drawable.");
        }

        // 回退键和功能键的背景
        identifier = getResources().getIdentifier(ID_TITLE_BUTTON_BACKGROUND, "drawable", getContext().getPackageName());
        if(identifier > 0){
            setButtonBackground(identifier);
        }else {
            Log.w(TAG, "You can add drawable resource which name is \""+ID_TITLE_BUTTON_BACKGROUND
                    +"\" for the common title bar button background drawable.");
        }
    }

    /**
     * Backgrounds go on before padding because setting a background drawable can replace a view's
     * padding with the drawable's own. The result is 12dp left and right and none vertically.
     */
    public void setButtonBackground(int id) {
        int padding = dp2px(12);

        layBack.setBackgroundResource(id);
        btnAction.setBackgroundResource(id);

        layBack.setPadding(padding,0,padding,0);
        btnAction.setPadding(padding, 0, padding, 0);
    }

    public void setBackImageResource(int identifier) {
        ivBack.setImageResource(identifier);
    }

    public void setBackClickListener(OnClickListener listener){
        layBack.setOnClickListener(listener);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * 设置标题
     *
     * @param resid
     */
    public void setTitle(int resid) {
        tvTitle.setText(resid);
    }

    /**
     * 显示加载进度条
     */
    public void showLoadingProgress() {
        // Does nothing until enableTitleProgressBar has been called.
        if (titleProgressEnabled) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载进度条
     */
    public void dismissLoadingProgress() {
        // With progress enabled the bar becomes INVISIBLE and keeps its space, so the title does
        // not move; otherwise it is GONE.
        if (titleProgressEnabled) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示操作按钮
     *
     * @param text            按钮文本
     * @param actionListener 按钮监听
     */
    public void displayActionButton(String text, final OnClickListener actionListener) {
        btnAction.setVisibility(View.VISIBLE);
        btnAction.setText(text);
        btnAction.setOnClickListener(actionListener);

        // 校准title
        invalidateTitle();
    }

    public Button getActionButton() {
        return btnAction;
    }

    public void showBackButton() {
        layBack.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        layBack.setVisibility(View.GONE);
    }

    public void showActionButton() {
        btnAction.setVisibility(View.VISIBLE);
    }

    public void hideActionButton() {
        btnAction.setVisibility(View.GONE);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * 开启标题栏的进度条
     */
    public void enableTitleProgressBar() {
        // Nothing in this class sets the flag back to false.
        titleProgressEnabled = true;

        // 校准title
        invalidateTitle();
    }

    /**
     * 校准标题样式，包括按钮位置，进度位置等
     */
    void invalidateTitle() {
        // 72dp is reserved on each side for the back area and action button. With progress
        // enabled, the right side gets another 26dp (18dp plus 8dp), so the padding becomes 72dp
        // left and 98dp right.
        int actionWidth = dp2px(72);

        int progressPadding = 0;
        if (titleProgressEnabled) {
            progressPadding = dp2px(18) + dp2px(8);
        }

        // 校准Position和Padding
        if (titleProgressEnabled) {
            layTitleText.setPadding(actionWidth, 0, actionWidth + progressPadding, 0);
        } else {
            layTitleText.setPadding(actionWidth, 0, actionWidth + progressPadding, 0);
        }

        // 校准进度条显示
        if (titleProgressEnabled) {
            // A progress bar that is currently shown stays shown.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            // With progress disabled the bar takes no layout space at all.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels for this view's context; all padding here goes through it.
     */
    private int dp2px(int size) {
        return ResourceUtil.dp2px(getContext(), size);
    }
}
