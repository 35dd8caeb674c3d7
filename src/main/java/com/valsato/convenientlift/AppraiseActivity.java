/*
 * Lets the user give a one-to-five star rating with five checkboxes and type a comment, and lets
 * the back button close the screen. Each star click sets every lower star checked and every higher
 * star unchecked, so the checked stars form a row that starts at star1.
 */
package com.valsato.convenientlift;

import com.talbetor.activity.BaseActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * 
 * 描述：工程师评论
 */
public class AppraiseActivity  extends BaseActivity implements View.OnClickListener{
	private ImageButton back;
	private EditText et_assess;
	private Button bt_assess;
	private CheckBox star1;
	private CheckBox star2;
	private CheckBox star3;
	private CheckBox star4;
	private CheckBox star5;
	@Override
	protected int loadLayout() {
		return R.layout.appraise_activity;
	}

	@Override
	protected void findView() {
		// The click listeners that regListener attaches need these fields, so this lookup must run
		// before regListener or those calls hit null fields.
		back = (ImageButton)findViewById(R.id.back);
		et_assess = (EditText)findViewById(R.id.et_assess);
		bt_assess = (Button)findViewById(R.id.bt_assess);
		star1 = (CheckBox)findViewById(R.id.cb1);
		star2 = (CheckBox)findViewById(R.id.cb2);
		star3 = (CheckBox)findViewById(R.id.cb3);
		star4 = (CheckBox)findViewById(R.id.cb4);
		star5 = (CheckBox)findViewById(R.id.cb5);
	}

	@Override
	protected void regListener() {
		 back.setOnClickListener(this);
		 bt_assess.setOnClickListener(this);
		 star1.setOnClickListener(this);
		 star2.setOnClickListener(this);
		 star3.setOnClickListener(this);
		 star4.setOnClickListener(this);
		 star5.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View arg0) {
		// A CheckBox has already toggled itself when onClick runs, so each case sets only the
		// other stars; e.g. tapping an unchecked star3 checks it, then checks star1 and star2 and
		// clears star4 and star5, giving three stars.
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		// Tapping star1 clears every higher star; if star1 was already checked it has just toggled
		// off, leaving zero stars.
		case R.id.cb1:
			star2.setChecked(false);
			star3.setChecked(false);
			star4.setChecked(false);
			star5.setChecked(false);
			break;
		case R.id.cb2:
			star1.setChecked(true);
			star3.setChecked(false);
			star4.setChecked(false);
			star5.setChecked(false);
			break;
		case R.id.cb3:
			star1.setChecked(true);
			star2.setChecked(true);
			star4.setChecked(false);
			star5.setChecked(false);
			break;
		case R.id.cb4:
			star1.setChecked(true);
			star2.setChecked(true);
			star3.setChecked(true);
			star5.setChecked(false);
			break;
		case R.id.cb5:
			star1.setChecked(true);
			star2.setChecked(true);
			star3.setChecked(true);
			star4.setChecked(true);
			break;

		default:
			break;
		}
		
	}

}
