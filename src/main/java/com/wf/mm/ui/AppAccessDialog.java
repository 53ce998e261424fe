/*
 * Shows a dialog built in code with a text field and an OK button. Each click compares the typed
 * text with requiredString. A match reports true and dismisses the dialog. A mismatch reports
 * false, shows a toast and clears the field, so the listener may receive several false results
 * before a true one.
 */
package com.wf.mm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

public class AppAccessDialog extends Dialog
{
    /**
     * If requiredString is null, str.equals(null) is always false, so the dialog can never
     * succeed. A null resultListener throws on the first click.
     */
    public AppAccessDialog(@NonNull Context context, String requiredString, ResultListener resultListener) {
        super(context);

        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        EditText editText=new EditText(context);
        // LayoutParams sizes are raw pixels, so the heights of 300 and 200 do not scale with
        // screen density.
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,300));

        Button button=new Button(context);
        button.setText("OK");
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,200));
        button.setOnClickListener(v -> {

            String str=editText.getText().toString();
            // The comparison is exact and case-sensitive: "abc" fails against "ABC", and
            // surrounding spaces also cause a mismatch.
            if(str.equals(requiredString))
            {
                resultListener.onResult(true);
                AppAccessDialog.this.dismiss();
            }else {
                resultListener.onResult(false);
                Toast.makeText(context, "Invalid String", Toast.LENGTH_LONG).show();
                editText.setText("");
            }

        });

        linearLayout.addView(editText);
        linearLayout.addView(button);
        setContentView(linearLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate so the window fills the screen width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The interface is package-private, so only classes in com.wf.mm.ui can implement it and
     * supply a listener.
     */
    interface ResultListener
    {
        void onResult(boolean result);
    }
}
