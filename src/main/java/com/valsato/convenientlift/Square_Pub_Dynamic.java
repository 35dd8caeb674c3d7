/*
 * Lets the user write a post and send it. findView binds the edit box, regListener makes back call
 * finish and send call reqServer, and reqServer posts the box's text with the user's token. In
 * onSuccess the server's message is shown as a toast whatever the outcome, and only a reply that
 * decodes as loaded sets the result and closes the screen.
 */
package com.valsato.convenientlift;

import android.view.View;
import android.widget.EditText;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.galnelix.data.NetDataDecode;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.util.ToastUtil;

/** Publishing a post on the square (content/add with con_text); once it is out the screen closes with result 1092. */
public class Square_Pub_Dynamic extends BaseActivity {
	private EditText text;

	@Override
	protected int loadLayout() {
		return R.layout.square_pub_dynamic;
	}

	@Override
	protected void findView() {
		text = (EditText) findViewById(R.id.comment_edit);
	}

	@Override
	protected void regListener() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqServer();
			}
		});
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void reqServer() {
		AbRequestParams params = new AbRequestParams();
		// The box is read when send is tapped, so the request carries whatever is typed at that
		// moment; an empty box goes out as an empty con_text.
		params.put("con_text", text.getText().toString());
		AbHttpUtil.getInstance(mContext).post("http://api.square-app.example/content/add", params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				NetDataDecode decode = new NetDataDecode(content);
				ToastUtil.show(mContext, decode.getMessage());
				if (decode.isLoadOk()) {
					setResult(1092);
					finish();
				}
			}
		}, DadaApplication.context, dadaApplication.user.getToken());
	}
}
