package com.valsato.convenientlift.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsato.convenientlift.NewPubRouteActivity;

/** Asks whether the user publishes his route as a car owner or as a passenger, then opens the publish screen for it. */
public class SelectRoutedialog extends Dialog {
	public SelectRoutedialog(final Context context, int theme) {
		super(context, theme);
		LinearLayout choices = new LinearLayout(context);
		choices.setOrientation(LinearLayout.VERTICAL);
		for (final int type : new int[]{1, 0}) {
			Button b = new Button(context);
			b.setText(type == 1 ? "我是车主" : "我是乘客");
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					context.startActivity(new Intent(context, NewPubRouteActivity.class).putExtra("type", type));
				}
			});
			choices.addView(b);
		}
		setContentView(choices);
	}
}
