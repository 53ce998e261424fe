/*
 * Full-screen white dialog, opened from AppInfoDialog after the access check, for runtime logging
 * and server URL settings. The constructor builds the same ScrollView and vertical layout as
 * AppInfoDialog; onStart then adds a logging switch, a line showing the key URL resolved by
 * ServerConfig, and an AppUrlView for saving or clearing a server URL override.
 */
package com.wf.mm.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import app.time.Logger;

import app.net2.ServerConfig;

public class AppLoggerDialog extends Dialog {

    /**
     * Vertical container that onStart fills; it is the only child of the ScrollView.
     */
    LinearLayout linearLayout;

    public AppLoggerDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setPadding(0, 10, 0, 50);
        scrollView.addView(linearLayout);
        relativeLayout.addView(scrollView);
        setContentView(relativeLayout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any exception while building the rows is printed and swallowed, so the dialog still
        // shows with whatever rows were added before the failure.
        try {
            int dp_5 = dip2px(linearLayout.getContext(), 5);

            Switch sw = new Switch(linearLayout.getContext());
            sw.setTextSize(14);
            sw.setLineSpacing(2, 1.5f);
            sw.setTextColor(Color.BLACK);
            sw.setPadding(dp_5, dp_5, dp_5, dp_5);
            LinearLayout.LayoutParams switchLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            sw.setGravity(Gravity.CENTER);
            sw.setLayoutParams(switchLayoutParams);
            GradientDrawable drawableBlackBG = new GradientDrawable();
            drawableBlackBG.setStroke(1, Color.BLACK);
            sw.setBackground(drawableBlackBG);

            // The switch starts from the Logger's current state so it matches what is actually
            // enabled.
            boolean logEnabled = Logger.isEnabled();
            // Setting the initial state before attaching the listener keeps this call from firing
            // it.
            sw.setChecked(logEnabled);

            sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Each toggle updates both Logger and the activity's log status so the two stay in
                // step.
                Logger.setEnabled(isChecked);
                AppCocosActivity.setLogStatus(isChecked);
            });
            sw.setText("OpenLogger");
            linearLayout.addView(sw);

            TextView keyUrlText = new TextView(linearLayout.getContext());
            keyUrlText.setTextIsSelectable(true);
            keyUrlText.setTextSize(14);
            keyUrlText.setLineSpacing(2, 1.5f);
            keyUrlText.setTextColor(Color.BLACK);
            keyUrlText.setPadding(dp_5, dp_5, dp_5, dp_5);
            LinearLayout.LayoutParams keyUrlLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            keyUrlText.setGravity(Gravity.CENTER);
            keyUrlText.setLayoutParams(keyUrlLayoutParams);
            // Each call to getDrawable returns a new drawable, so this border is not shared with
            // the switch.
            keyUrlText.setBackground(getDrawable());
            ServerConfig serverConfig = ServerConfig.getInstance();
            // Shows the key URL as resolved when the dialog starts; it is not refreshed while the
            // dialog stays open.
            keyUrlText.setText("keyUrl:" + serverConfig.resolveKeyUrl());
            linearLayout.addView(keyUrlText);

            // AppUrlView supplies the server URL input with its Setup and Clear buttons.
            AppUrlView appUrlView = new AppUrlView(getContext());
            linearLayout.addView(appUrlView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GradientDrawable getDrawable() {
        GradientDrawable drawableBlackBG = new GradientDrawable();
        drawableBlackBG.setStroke(1, Color.BLACK);
        return drawableBlackBG;
    }

    /**
     * Same dp-to-pixel rounding as AppInfoDialog.dip2px: density times dp plus 0.5, truncated; 5
     * dp at density 2 gives 10.5, so 10 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
