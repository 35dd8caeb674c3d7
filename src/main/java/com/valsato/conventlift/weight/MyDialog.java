/*
 * Renames a chat group. The new name is sent from a new thread through EMClient's group manager,
 * and on success the caller's TextView is updated via post, which runs the change on the UI
 * thread. The groupid and mName constructor must be used, because the one-argument form leaves
 * both null. A successful rename does not dismiss the dialog; only the cancel button does.
 */
package com.valsato.conventlift.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.util.ToastUtil;

public class MyDialog extends Dialog implements View.OnClickListener{

	private String groupid;
	private TextView mName;
	private EditText etName;
	private Button confirm;
	private Button cancel;
	public MyDialog(Context context) {
		super(context);
	}

	public MyDialog(Context context, String groupid, TextView mName) {
		super(context);
		this.groupid = groupid;
		this.mName = mName;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changegroupname);
		etName = (EditText) findViewById(R.id.new_name);
		confirm = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.no);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ok:
			final String changedGroupName = etName.getText().toString();
			if (changedGroupName.length() > 0) {
				// changeGroupName is a blocking call that can throw HyphenateException, so it runs
				// off the UI thread. On failure the exception is only printed and the label keeps
				// its old text.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							EMClient.getInstance().groupManager()
									.changeGroupName(groupid, changedGroupName);
							mName.post(new Runnable() {
								@Override
								public void run() {
									mName.setText(changedGroupName + "");
								}
							});
							
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				// An empty name shows this toast instead of starting the thread.
				ToastUtil.show(getContext(), "请输入群名称");
			}
			break;
		case R.id.no:
			dismiss();
			break;

		default:
			break;
		}
	}
}
