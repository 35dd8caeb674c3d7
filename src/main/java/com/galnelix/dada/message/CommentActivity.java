/*
 * Collects a rating for one route. Three button groups each set a score of 50, 80 or 100, and each
 * group starts on its third button. On submit, the three scores, their integer average as star,
 * the route id and the message text are posted with request id 1400000. The seek bar only rewrites
 * its label text; it does not feed the submitted star. onConectOver receives the reply, closes the
 * wait dialog and, on success, broadcasts a RouteNotification over EventBus, returns result -1 and
 * finishes.
 */
package com.galnelix.dada.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseRadioGroup;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.data.RouteNotification;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CommentActivity extends TitleActivity
{
	private int punctuality;
	private int comfortable;
	private int really;
	private int star;
	private String route_id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		getTitleContror().getTitleCentreView().post("评价");
		initPunctuality();
		initComfortable();
		initReally();
		// The gender is read once and captured by the listener. "male" and "female" pick a
		// pronoun, and any other value, including null, leaves "TA".
		final String gender=getIntent().getStringExtra("gender");
		route_id=getIntent().getStringExtra("route_id");
		final TextView txtStar=(TextView) findViewById(R.id.txt_star);
		SeekBar seekbarStar=(SeekBar) findViewById(R.id.seekbar_star);
		seekbarStar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				String other="TA";
				if("male".equals(gender)){
					other="他";
				}else if("female".equals(gender)){
					other="她";
				}
				txtStar.setText("给"+other+progress+"分");
			}
		});
		final TextView txtMessage=(TextView) findViewById(R.id.txt_message);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String content=txtMessage.getText().toString();
				HashMap<String, Object> dataHashMap=new HashMap<String, Object>();
				dataHashMap.put("route_id", route_id);
				dataHashMap.put("comfortable", comfortable);
				dataHashMap.put("punctuality", punctuality);
				dataHashMap.put("really", really);
				// Integer division truncates the average, for example (100 + 80 + 50) / 3 = 230 /
				// 3 = 76.
				star=(comfortable+punctuality+really)/3;
				dataHashMap.put("star", star);
				// Missing message text is sent as an empty string, so the request always carries a
				// content field.
				if(TextUtils.isEmpty(content)){
					content="";
				}
				dataHashMap.put("content",content );
				// The id 1400000 is how onConectOver recognizes this request's reply.
				NetDataDecode.loadDataPost(dataHashMap,1400000, CommentActivity.this);
				ProgressDialogManager.showWaiteDialog(getActivity(), "正在提交...");
			}
		});
	}

	private void initPunctuality()
	{
		int[] ids={R.id.btn_punctuality_level_1,R.id.btn_punctuality_level_2,R.id.btn_punctuality_level_3};
		Object[] tags={50,80,100};
		initSelect(ids, tags, 2, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The cast needs the tag to be an Integer; initSelect stores the autoboxed ints
				// from the tags array.
				punctuality=(Integer) v.getTag();
			}
		});
	}

	private void initComfortable()
	{
		int[] ids={R.id.btn_comfortable_level_1,R.id.btn_comfortable_level_2,R.id.btn_comfortable_level_3};
		Object[] tags={50,80,100};
		initSelect(ids, tags,2,new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				comfortable=(Integer) v.getTag();
			}
		});
	}

	private void initReally()
	{
		int[] ids={R.id.btn_really_level_1,R.id.btn_really_level_2,R.id.btn_really_level_3};
		Object[] tags={50,80,100};
		initSelect(ids, tags,2,new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				really=(Integer) v.getTag();
			}
		});
	}

	/**
	 * Wires every button in ids to one shared BaseRadioGroup and tags it with the value at the
	 * same index, so ids and tags must have equal lengths.
	 */
	private void initSelect(int[] ids,Object[] tags,int postion,View.OnClickListener listener)
	{
		BaseRadioGroup group = new BaseRadioGroup();
		for (int i = 0, l = ids.length; i < l; i++)
		{
			findViewById(ids[i]).setOnClickListener(group);
			findViewById(ids[i]).setTag(tags[i]);
		}
		group.setListener(listener);
		// Passes the button at postion to the group's click handler, the same path a user tap
		// takes. That button therefore starts as the choice, and with postion 2 and tags {50, 80,
		// 100} its value is 100.
		group.onClick(findViewById(ids[postion]));
	}

	@Override
	public void onConectOver(NetDataDecode mNetDataDecode, int id, String response)
	{
		ProgressDialogManager.cancelWaiteDialog();
		if (mNetDataDecode.isLoadOk())
		{
			// Only the comment submission id is handled here; other successful ids are ignored.
			if(1400000==id){
				ZwyCommon.showToast("评论成功");
				EventBus.getDefault().post(new RouteNotification(route_id, userDataManager.getString("user_id"),""));
				// -1 is Activity.RESULT_OK, which tells the calling activity that the comment went
				// through.
				setResult(-1);
				finish();
			}
		}else{
			ZwyCommon.showToast(mNetDataDecode.getMessage());
		}
	}

}
