/*
 * Lets the user pick a birth date, shows the resulting age and star sign, and saves the date to
 * the server. initView fills the fields from userDataManager and opens the date dialog at once.
 * Confirming the dialog updates the birthday string and the shown age and constellation. The
 * title's save button posts request 5000, and onConectOver stores the returned user data and
 * closes the screen on success.
 */
package com.galnelix.dada.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.Lunar;
import com.galnelix.base.ZwyCommon;
import com.galnelix.base.ZwyConstellationUtil;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.dialog.TimeDialog;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ProgressDialogManager;

import java.util.Date;
import java.util.HashMap;

public class EditBrithdayActivity extends TitleActivity {
	private TextView age_text;
	private TextView birthday_text;
	private TextView constellation_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday_edit_view);
		initView();
	}

	private void initView() {
		getTitleContror().getTitleCentreView().post("出生日期");
		getTitleContror().getTitleRightView().post("保存", listener);
		findViewById(R.id.age_view).setOnClickListener(listener);
		findViewById(R.id.constellation_view).setOnClickListener(listener);
		findViewById(R.id.birthday_view).setOnClickListener(listener);

		birthday_text = (TextView) findViewById(R.id.birthday_text);
		age_text = (TextView) findViewById(R.id.age_text);
		constellation_text = (TextView) findViewById(R.id.constellation_text);

		// birthday is kept as the raw string; formatBirthday parses it with dateFormat7 and shows
		// it in dateFormat6.
		birthday = userDataManager.getString("birthday");
		String age = userDataManager.getString("age");
		String constellation = userDataManager.getString("constellation");
		formatBirthday();
		age_text.setText(age);
		constellation_text.setText(constellation);
		// The picker opens as soon as the screen is built, and tapping any of the three rows
		// reopens it.
		showBirthdayDialog();
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_title_right:
				updateUserInfo();
				break;
			case R.id.birthday_view:
			case R.id.age_view:
			case R.id.constellation_view:
				showBirthdayDialog();
				break;
			default:
				break;
			}
		}
	};

	private void formatBirthday() {
		String showBirthday = DateFormatManager.getFormatDate(birthday,
				DateFormatManager.dateFormat7, DateFormatManager.dateFormat6);
		birthday_text.setText(showBirthday);
	}

	String birthday;

	private void showBirthdayDialog() {
		final TimeDialog dialog = new TimeDialog(getActivity(), true);
		dialog.show();
		dialog.setOnConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Date date = dialog.getDateTime();
				// Age and constellation are computed from the Date, while birthday keeps the
				// dialog's string, which is the value that gets saved.
				birthday = dialog.getTime();
				formatBirthday();
				int age = Lunar.getAgeByBirthday(date);
				age_text.setText("" + age);

				String constellation = ZwyConstellationUtil.calculateConstellation(date);
				constellation_text.setText(constellation);

				dialog.dismiss();
			}
		});
	}

	private void updateUserInfo() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Only birthday and the stored nick_name are posted; the shown age and constellation are
		// not sent.
		param.put("birthday", birthday);
		param.put("nick_name", userDataManager.getString("nick_name"));
		NetDataDecode.loadDataPost(param, 5000, this);
		ProgressDialogManager.showWaiteDialog(getActivity(), "正在保存...");
	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		// Closes the dialog for both outcomes. On failure the screen stays open with the server's
		// message so the user can save again.
		ProgressDialogManager.cancelWaiteDialog();
		CommonDataInfo dataInfo;
		if (decode.isLoadOk()) {
			dataInfo = decode.getDataInfo();
			// Refreshes the locally held user data from the reply before finishing, so later reads
			// of userDataManager reflect the saved values.
			userDataManager.initUserData(dataInfo);
			ZwyCommon.showToast("操作成功");
			finish();
		} else {
			ZwyCommon.showToast(decode.getMessage());
		}
	}
}
