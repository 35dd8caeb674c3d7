/*
 * Shows a date picker with three wheels for year, month and day in a dialog that spans the screen
 * width and sits at the bottom, and returns the choice as "yyyy-MM-dd" text or as a Date. The
 * constructor fills the integer lists first, then onCreateView hands them to adapters, then finds
 * the buttons. The lists must be filled first because each adapter copies a list's contents when
 * it is given one. One change listener on the year and month wheels swaps the day wheel's list to
 * fit the month's length and pulls the selected day back into range.
 */
package com.galnelix.dada.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.common.util.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class TimeDialog extends Dialog {

	/**
	 * Both are found at the end of the constructor and start with defaultListener.
	 */
	private View mBtnCancel, mBtnConfirm;

	ArrayList<Integer> mYearList = new ArrayList<Integer>();
	ArrayList<Integer> mMonthList = new ArrayList<Integer>();
	/**
	 * The four day lists hold 1..28, 1..29, 1..30 and 1..31, are built once, and are only read
	 * afterwards; getDayList returns one of them and the adapter copies it.
	 */
	ArrayList<Integer> mDay28List = new ArrayList<Integer>();
	ArrayList<Integer> mDay29List = new ArrayList<Integer>();
	ArrayList<Integer> mDay30List = new ArrayList<Integer>();
	ArrayList<Integer> mDay31List = new ArrayList<Integer>();

	private Activity mActivity;

	private WheelView mYearWheel, mMonthWheel, mDayWheel;
	private Adapter mYearAdapter, mMonthAdapter, mDayAdapter;

	/**
	 * The default action of both buttons is to dismiss the dialog and do nothing else.
	 */
	View.OnClickListener defaultListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Replaces the dismissal, so a listener passed here has to call dismiss() itself if the dialog
	 * should close.
	 */
	public void setOnCancelListener(View.OnClickListener listener) {
		mBtnCancel.setOnClickListener(listener);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		mBtnConfirm.setOnClickListener(listener);
	}

	/**
	 * When true, initYear ends the year list three years before the current year.
	 */
	boolean birthday;

	public TimeDialog(Activity activity, boolean birthday) {
		super(activity, R.style.dialog);
		this.birthday = birthday;
		this.mActivity = activity;
		setContentView(R.layout.time_dialog);

		WindowManager manager = getWindow().getWindowManager();
		Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高用

		WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值

		params.width = d.getWidth(); // 宽度为屏幕宽度
		getWindow().setAttributes(params);// 设置生效

		getWindow().setGravity(Gravity.BOTTOM); // 具体显示位置

		// These lists must be filled before onCreateView runs, because Adapter.addList copies
		// whatever the lists hold at that moment.
		initMonth();

		initDay();

		initYear();

		onCreateView();

		mBtnCancel = findViewById(io.rong.imkit.R.id.btn_cancel);
		mBtnConfirm = findViewById(R.id.btn_confirm);
		mBtnCancel.setOnClickListener(defaultListener);
		mBtnConfirm.setOnClickListener(defaultListener);
	}

	private void initMonth() {
		for (int i = 1; i <= 12; i++) {
			mMonthList.add(i);
		}
	}

	private void initDay() {
		for (int i = 1; i <= 31; i++) {
			if (i <= 28) {
				mDay28List.add(i);
			}

			if (i <= 29) {
				mDay29List.add(i);
			}

			if (i <= 30) {
				mDay30List.add(i);
			}
			if (i <= 31) {
				mDay31List.add(i);
			}
		}
	}

	private void initYear() {
		// The range always starts at 1900, so with a current year Y the list holds Y-1899 entries,
		// or Y-1902 when birthday is set.
		int max = Calendar.getInstance().get(Calendar.YEAR);
		if (birthday) {
			max = max - 3;
		}
		for (int i = 1900; i <= max; i++) {
			mYearList.add(i);
		}
	}

	public void onCreateView() {

		mYearWheel = (WheelView) findViewById(R.id.wheel_view_year);
		mMonthWheel = (WheelView) findViewById(R.id.wheel_view_month);
		mDayWheel = (WheelView) findViewById(R.id.wheel_view_day);

		setWheelViewStyle(mYearWheel, 3);
		setWheelViewStyle(mMonthWheel, 5);
		setWheelViewStyle(mDayWheel, 5);

		mYearAdapter = new Adapter(mActivity, "年");
		mYearAdapter.addList(mYearList);
		mYearWheel.setViewAdapter(mYearAdapter);
		int count = mYearAdapter.getItemsCount();
		// Index count-20 is 19 entries before the last one, so the wheel starts at max-19. With
		// birthday set that is 22 years before the current year.
		if (count > 20) {
			mYearWheel.setCurrentItem(count - 20);
		}

		mMonthAdapter = new Adapter(mActivity, "月");
		mMonthAdapter.addList(mMonthList);
		mMonthWheel.setViewAdapter(mMonthAdapter);

		mDayAdapter = new Adapter(mActivity, "日");
		// The day wheel starts with 31 days. The first change to the year or month wheel replaces
		// this with the correct length.
		mDayAdapter.addList(mDay31List);
		mDayWheel.setViewAdapter(mDayAdapter);

		mYearWheel.addChangingListener(mListener);
		mMonthWheel.addChangingListener(mListener);
		// Changing the day never changes how long the list is, so this listener only redraws the
		// day wheel.
		mDayWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mDayWheel.invalidateWheel(true);
			}
		});
	}

	private void setWheelViewStyle(WheelView wheelView, int visibleItems) {
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		wheelView.setShadowColor(mActivity.getResources().getColor(R.color.transparent),
				mActivity.getResources().getColor(R.color.transparent),
				mActivity.getResources().getColor(R.color.transparent));
		wheelView.setVisibleItems(visibleItems);// 需要显示的条目数
	}

	/**
	 * Shared by the year and month wheels. On every change it reads both selections, picks the
	 * matching day list and reloads the day adapter.
	 */
	OnWheelChangedListener mListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			int year = mYearAdapter.getItem(mYearWheel.getCurrentItem());
			int month = mMonthAdapter.getItem(mMonthWheel.getCurrentItem());
			int index = mDayWheel.getCurrentItem();

			ArrayList<Integer> listDay = getDayList(year, month);
			mDayAdapter.addList(listDay);
			mDayWheel.setViewAdapter(mDayAdapter);
			int count = mDayAdapter.getItemsCount();
			// 当前月天数变少时，把选中的日期移到最后一天
			if (index > (count - 1)) {
				// Example: day 31 is selected (index 30) and the month changes to April. The count
				// becomes 30, and 30 > 29, so the selection moves to index 29, which is day 30.
				mDayWheel.setCurrentItem(listDay.size() - 1);
			}

			mYearWheel.invalidateWheel(true);
			mMonthWheel.invalidateWheel(true);
			mDayWheel.invalidateWheel(true);

		}
	};

	/**
	 * For February it uses the Gregorian leap rule. Example: 2000 is divisible by 400, so it gets
	 * 29 days; 1900 is divisible by 100 but not by 400, so it gets 28; 1904 gets 29.
	 */
	private ArrayList<Integer> getDayList(int year, int month) {
		if (month == 2) {
			if (year % 400 == 0) {
				return mDay29List;
			} else {
				if (year % 4 == 0 && year % 100 != 0) {
					return mDay29List;
				} else {
					return mDay28List;
				}
			}
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			return mDay30List;
		} else {
			return mDay31List;
		}
	}

	/**
	 * Each adapter shows every number followed by its tag, so 5 with tag "月" shows as "5月".
	 * getItem turns a wheel index back into the number.
	 */
	private class Adapter extends AbstractWheelTextAdapter {

		List<Integer> mList = new ArrayList<Integer>();
		private String tag;

		protected Adapter(Context context, String tag) {
			super(context, R.layout.time_item_view, 0);
			this.tag = tag;
			setItemTextResource(R.id.item_text);
			setTextColor(mActivity.getResources().getColor(R.color.black));
			setUnSelectTextColor(mActivity.getResources().getColor(R.color.tips));
		}

		public void addList(List<Integer> datalist) {
			// A null list is ignored and the old contents stay. Because the list is copied, later
			// changes to the source list do not reach the wheel.
			if (datalist != null) {
				mList.clear();
				mList.addAll(datalist);
			}
		}

		@Override
		public void unSelectTextView(TextView text) {
			text.setTextSize(DensityUtil.px2dip(text.getContext(), text.getContext().getResources()
					.getDimension(R.dimen.base_text_size)));
		}

		@Override
		public void SelectTextView(TextView text) {
			// The selected item gets the base text dimension plus 2 before the px2dip conversion,
			// while unselected items get the plain base dimension.
			text.setTextSize(DensityUtil.px2dip(text.getContext(), text.getContext().getResources()
					.getDimension(R.dimen.base_text_size) + 2));
		}

		public int getItem(int index) {
			return mList.get(index);
		}

		@Override
		public int getItemsCount() {
			return mList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.valueOf(mList.get(index)) + tag;
		}

		@Override
		public void notifyDataChangedEvent() {
			super.notifyDataChangedEvent();
		}
	}

	/**
	 * Example: year 1990, month 3 and day 7 give "1990-03-07".
	 */
	public String getTime() {
		int year = mYearAdapter.getItem(mYearWheel.getCurrentItem());
		int month = mMonthAdapter.getItem(mMonthWheel.getCurrentItem());
		int day = mDayAdapter.getItem(mDayWheel.getCurrentItem());
		StringBuffer buffer = new StringBuffer();
		buffer.append(year);
		buffer.append("-");
		buffer.append(format10(month));
		buffer.append("-");
		buffer.append(format10(day));
		return buffer.toString();
	}

	public Date getDateTime() {
		int year = mYearAdapter.getItem(mYearWheel.getCurrentItem());
		int month = mMonthAdapter.getItem(mMonthWheel.getCurrentItem());
		int day = mDayAdapter.getItem(mDayWheel.getCurrentItem());
		StringBuffer buffer = new StringBuffer();
		buffer.append(year);
		buffer.append("-");
		buffer.append(format10(month));
		buffer.append("-");
		buffer.append(format10(day));

		// Parses the same text as getTime builds, in the default time zone. If parsing throws, the
		// stack trace is printed and null is returned.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = dateFormatter.parse(buffer.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	// 小于10的添加前导0
	private String format10(int value) {
		if (value >= 10) {
			return value + "";
		}
		return "0" + value;
	}
}
