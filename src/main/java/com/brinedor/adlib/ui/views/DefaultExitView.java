/*
 * Builds the exit prompt in code: a dimmed full-screen layer with a centred white box holding the
 * question and two buttons. Both buttons first take the layer away through cancel, and Exit then
 * hands over to the listener or finishes the activity.
 */
package com.brinedor.adlib.ui.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.adlib.common.ExitViewListener;

/**
 * The library's exit view: a question with Exit and Cancel. Exit goes to the listener, or
 * finishes the activity when there is none; Cancel takes the view away.
 */
public class DefaultExitView extends BaseExitView {
    public DefaultExitView(final Activity activity, final ExitViewListener listener) {
        super(activity);
        // Black with partial alpha (0x99 of 0xFF), so the game stays visible behind the prompt.
        setBackgroundColor(0x99000000);
        // Clickable so taps on the dimmed area are consumed here and do not reach the views
        // underneath.
        setClickable(true);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        TextView question = new TextView(activity);
        question.setText("Exit the game?");
        box.addView(question);
        Button exit = new Button(activity);
        exit.setText("Exit");
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removed before onExit or finish runs, so the prompt is already gone when either
                // acts.
                cancel();
                if (listener != null) {
                    listener.onExit();
                } else {
                    activity.finish();
                }
            }
        });
        box.addView(exit);
        Button no = new Button(activity);
        no.setText("Cancel");
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        box.addView(no);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
