/*
 * Builds a dialog in code, with no layout file. Builder collects a title, a message or a content
 * view, and two button labels with their listeners; create() stacks them in a white vertical
 * layout. Each shown button dismisses the dialog before its listener runs.
 */
package com.galnelix.dada.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog: a title, a message or a content view, and up to two buttons. A button dismisses
 * the dialog and then calls its listener; a button that is not set is not shown.
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context);
		// Must run before create() calls setContentView, since Android rejects window features
		// requested after content is added; it removes the platform title bar so only the layout's
		// own title shows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int resId) {
			// Looks the string up at once through the builder's context, so resId must name a
			// string resource.
			return setMessage(context.getString(resId));
		}

		/**
		 * Takes the place of the message.
		 */
		public Builder setContentView(View view) {
			contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(resId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(resId), listener);
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			// Converts 16dp to pixels: on a density of 2 this is 32 px on every side.
			int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
			layout.setPadding(padding, padding, padding, padding);
			if (!TextUtils.isEmpty(title))
				layout.addView(text(title, 18));
			// A content view takes priority: when one is set, the message is never shown, even if
			// it is non-empty.
			if (contentView != null)
				layout.addView(contentView);
			else if (!TextUtils.isEmpty(message))
				layout.addView(text(message, 16));
			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			// Negative is added before positive, so with the row aligned to the end the positive
			// button sits at the far end.
			button(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			button(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			layout.addView(buttons);
			dialog.setContentView(layout);
			return dialog;
		}

		private TextView text(String s, int sp) {
			TextView textView = new TextView(context);
			textView.setText(s);
			textView.setTextSize(sp);
			textView.setTextColor(Color.BLACK);
			// The 24 here is raw pixels, unlike the dp-based layout padding.
			textView.setPadding(0, 0, 0, 24);
			return textView;
		}

		private void button(LinearLayout parent, final CustomDialog dialog, String text,
							final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides the button; an empty label still gives a blank button.
			if (text == null)
				return;
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first means the listener runs after the dialog has closed; a null
					// listener just closes it.
					dialog.dismiss();
					if (listener != null)
						listener.onClick(dialog, which);
				}
			});
			parent.addView(button);
		}
	}
}
