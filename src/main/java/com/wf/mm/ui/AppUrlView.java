/*
 * Horizontal row for overriding the server URL: a text field suggesting the URLs known to
 * ServerConfig, a Setup button that saves the typed value, and a Clear button that blanks it. Both
 * buttons write the same KvStore entry and only show a toast; the new value takes effect after a
 * restart, since this view does not apply it.
 */
package com.wf.mm.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import util.KvStore;

import app.net2.ServerConfig;

public class AppUrlView extends LinearLayout {

    public AppUrlView(Context context) {
        this(context, null);
    }

    public AppUrlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so every construction path builds the child views.
     */
    public AppUrlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private static void onSetupClicked(AutoCompleteTextView etIp, Context context, View v) {
        final String ipString = etIp.getText().toString();
        // Empty input is ignored, so Setup never writes an empty value; Clear is the way to blank
        // it.
        if (TextUtils.isEmpty(ipString)) {
            return;
        }

        final KvStore preferences = KvStore.getBucket("sp_url_key");
        // Overwrites any earlier saved URL; this bucket and key are the same pair onClearClicked
        // resets.
        preferences.putString("sp_url_new_key", etIp.getText().toString());
        Toast.makeText(context, "Setup OK, restart to valid", Toast.LENGTH_LONG).show();
    }

    private int dpToPx(Context context, Float dp) {
        // Rounds dp to the nearest pixel: 25 dp at density 3 gives 75.5, truncated to 75.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static void onClearClicked(Context context, View v) {
        final KvStore preferences = KvStore.getBucket("sp_url_key");
        final String ipString = preferences.getString("sp_url_new_key", "");
        // Nothing saved means nothing to clear, so there is no write and no toast.
        if (TextUtils.isEmpty(ipString)) {
            return;
        }

        preferences.putString("sp_url_new_key", "");
        Toast.makeText(context, "Clear OK, restart to valid", Toast.LENGTH_LONG).show();
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        AutoCompleteTextView ipInput = new AutoCompleteTextView(getContext());
        ipInput.setHint("ServerUrl");
        ipInput.setTextSize(14);
        String[] all = ServerConfig.getInstance().getAllUrls();
        // ArrayAdapter's default filter narrows the suggestions as the user types; getView forces
        // black size-12 text on each dropdown row.
        ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_activated_1, all) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.BLACK);
                view.setTextSize(12);
                return view;
            }
        };
        ipInput.setAdapter(searchAdapter);

        ipInput.setTextColor(Color.BLACK);
        LayoutParams ipLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // Zero width with weight 1 lets the input take all width left over after the two buttons.
        ipLayoutParams.weight = 1;
        ipInput.setLayoutParams(ipLayoutParams);

        Button setupBtn = new Button(context);
        LayoutParams btnLayoutParams = new LayoutParams(dpToPx(context, 25f), dpToPx(context, 15f));
        setupBtn.setText("Setup");
        setupBtn.setTextColor(Color.BLACK);
        setupBtn.setOnClickListener(v -> onSetupClicked(ipInput, context, v));

        Button clearBtn = new Button(context);
        clearBtn.setText("Clear");
        clearBtn.setTextColor(Color.BLACK);
        clearBtn.setOnClickListener(v -> onClearClicked(context, v));

        addView(ipInput);
        addView(setupBtn);
        addView(clearBtn);
    }

}
