/*
 * Builds a vertical screen from a light gray 48dp top bar (a hidden left text button, a title that
 * takes the spare width, a right button slot) and a content frame below it. Both setContentView
 * overloads replace only the content frame's children, so the bar stays in place. create() runs
 * after all these views exist, so a subclass may call the top-bar setters and setContentView from
 * inside it. resume() follows onResume, and stop() runs before the superclass's onStop.
 */
package com.peldelin.sdk.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the host SDK's base class of plugin screens. It calls create() from onCreate,
 * draws the top-bar calls on a plain bar above the content, and passes its "Widget" extra on to
 * the activities a plugin starts. The real host program is not part of this project.
 */
public abstract class AppBuilderModuleMainAppCompat extends ActionBarActivity {

    private LinearLayout topBar;
    private TextView leftButton;
    private TextView title;
    private FrameLayout rightButton;
    private FrameLayout content;

    public abstract void create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        LinearLayout frame = new LinearLayout(this);
        frame.setOrientation(LinearLayout.VERTICAL);
        topBar = new LinearLayout(this);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(Color.LTGRAY);
        leftButton = barText(Gravity.CENTER);
        leftButton.setVisibility(View.GONE);
        title = barText(Gravity.CENTER);
        rightButton = new FrameLayout(this);
        topBar.addView(leftButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        topBar.addView(title, new LinearLayout.LayoutParams(0, barHeight, 1));
        topBar.addView(rightButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        content = new FrameLayout(this);
        frame.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        frame.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(frame);
        create();
    }

    private TextView barText(int gravity) {
        TextView text = new TextView(this);
        text.setGravity(gravity);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setTextColor(Color.BLACK);
        text.setPadding(24, 0, 24, 0);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        return text;
    }

    @Override
    public void setContentView(int layoutResID) {
        content.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, content, true);
    }

    @Override
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (intent.getComponent() != null && !intent.hasExtra("Widget")
                && getIntent().hasExtra("Widget")) {
            intent.putExtra("Widget", getIntent().getSerializableExtra("Widget"));
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    public View getTopBar() {
        return topBar;
    }

    public boolean hasAdView() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onStop() {
        stop();
        super.onStop();
    }

    /** Called when the screen comes to the front. */
    public void resume() {
    }

    /** Called when the screen is no longer shown. */
    public void stop() {
    }

    public void hideTopBar() {
        topBar.setVisibility(View.GONE);
    }

    public void setTopBarTitle(String text) {
        title.setText(text);
    }

    public void setTopBarTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setTopBarBackgroundColor(int color) {
        topBar.setBackgroundColor(color);
    }

    public void setTopBarLeftButtonTextAndColor(String text, int color, boolean visible,
                                                View.OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setTextColor(color);
        leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        leftButton.setOnClickListener(listener);
    }

    public void setTopBarRightButton(View button, String text, View.OnClickListener listener) {
        rightButton.removeAllViews();
        if (button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button.setContentDescription(text);
        rightButton.addView(button);
        rightButton.setOnClickListener(listener);
        button.setOnClickListener(listener);
    }
}
