/*
 * A screen-wide dialog pinned to the bottom of the window that picks a day, an hour and a minute
 * on three wheels. The constructor fills three value lists, onCreateView copies them into the
 * inner Adapter instances and binds those to the wheels, and then the constructor preselects the
 * hour and minute. The getters read each wheel's current index from its adapter and format the
 * values. getFullTime adds a year, and getDayTips turns a day into a 今天/明天/后天 label. Both buttons
 * dismiss the dialog until a caller replaces their listeners.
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

@SuppressWarnings({ "unchecked", "rawtypes" })
public class DayDialog extends Dialog {
	
	private Activity mActivity;
	
	private WheelView mDayWheel;
	private Adapter<String> mDayAdapter;
	
	private WheelView mHourWheel;
	private Adapter<Integer> mHourAdapter;
	
	private WheelView mMinuteWheel;
	private Adapter<Integer> mMinuteAdapter;
	
	ArrayList<String> mDayList = new ArrayList<String>();
	ArrayList<Integer> mHourList = new ArrayList<Integer>();
	ArrayList<Integer> mMinuteList = new ArrayList<Integer>();
	
	private View mBtnCancel;
	private View mBtnConfirm;
	View.OnClickListener defaultListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	// True gives sixty minute entries (0–59); false gives six entries in steps of ten (0, 10, …,
	// 50).
	boolean minitFlag;
	// A negative value lets the constructor choose the hour from the clock; minite outside 0–59
	// skips minute preselection.
	int hour;
	int minite;
	boolean showDay;
	// Shared by all three wheels, so a change on any one wheel redraws all of them.
	OnWheelChangedListener mListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			mDayWheel.invalidateWheel(true);
			mHourWheel.invalidateWheel(true);
			mMinuteWheel.invalidateWheel(true);
		}
	};
	public DayDialog(Activity activity) {
		this(activity, true);
	}
	public DayDialog(Activity activity, boolean showDay) {
		// Passing -1 for hour and minute means the hour is taken from the current time and the
		// minute wheel is not preselected. The ten-minute list is used.
		this(activity, showDay, false, -1, -1);
	}
	public DayDialog(Activity activity, boolean showDay, boolean minitFlag, int hour, int minite) {
		super(activity,R.style.dialog);
		this.minitFlag = minitFlag;
		this.hour = hour;
		this.minite = minite;
		this.showDay = showDay;
		
		mActivity = activity;
		setContentView(R.layout.time_dialog);
		// The width is set to the display width and the gravity to the bottom, so the dialog spans
		// the screen as a bottom sheet.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.BOTTOM);
		// The lists must be filled before onCreateView, because addList copies their contents at
		// that moment and later additions would not reach the adapters.
		initHour();
		initMinute();
		initDay();
		onCreateView();
		 
		mBtnCancel = findViewById(io.rong.imkit.R.id.btn_cancel);
		mBtnConfirm = findViewById(R.id.btn_confirm);
		
		// Both buttons only dismiss until setOnCancelListener or setOnConfirmListener replaces
		// them.
		mBtnCancel.setOnClickListener(defaultListener);
		mBtnConfirm.setOnClickListener(defaultListener);
		
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// The hour index equals the hour, because the list holds 0–23. For example, with hour -1
		// at 14:20 the wheel moves to 15. At 23:xx the day wheel moves to tomorrow instead, and
		// the hour stays at index 0, which is 00.
		if(hour >=0){
			mHourWheel.setCurrentItem(hour);
		}
		else{
			if(c.get(Calendar.HOUR_OF_DAY) >= 23){
				mDayWheel.setCurrentItem(1);
				mDayWheel.invalidate();
			}
			else{
				mHourWheel.setCurrentItem(c.get(Calendar.HOUR_OF_DAY) + 1);
			}
		}
		// The argument is used as an index. With the ten-minute list, 3 selects 30.
		if(minite >= 0 && minite < 60)
			mMinuteWheel.setCurrentItem(minite);
	}
	
	 // The new listener replaces the one that dismisses, so it must call dismiss itself if the
	 // dialog should close.
	 public void setOnCancelListener(View.OnClickListener l) {
         mBtnCancel.setOnClickListener(l);
     }
     
     public void setOnConfirmListener(android.view.View.OnClickListener l) {
         mBtnConfirm.setOnClickListener(l);
     }
	private void initHour() {
		for(int i = 0; i <= 23; i++)
			mHourList.add(i);
	}
	private void initMinute() {
		if(minitFlag){
			for(int i = 0; i < 60; i++)
				mMinuteList.add(i);
		}
		else{
			for(int i = 0; i < 6; i++)
				mMinuteList.add(i * 10);
		}
	}
	// Seven entries starting today, formatted like "03月05日". Calendar.add carries past the year's
	// end into January of the next year.
	private void initDay() {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		for(int i = 0; i < 7; i++){
			mDayList.add(format.format(c.getTime()));
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
	}
	
	/**
	 * 创建确认窗口的视图，可以自己重写此方法完成想要的布局，请保留原确认接口
	 */
	public void onCreateView() {

		mDayWheel = (WheelView) findViewById(R.id.wheel_view_year);

		mHourWheel = (WheelView) findViewById(R.id.wheel_view_month);
		mMinuteWheel = (WheelView) findViewById(R.id.wheel_view_day);
		// The day wheel shows three rows; the hour and minute wheels show five.
		setWheelViewStyle(mDayWheel, 3);
		setWheelViewStyle(mHourWheel, 5);
		setWheelViewStyle(mMinuteWheel, 5);

		mDayAdapter = new Adapter<String>(mActivity, "");
		mDayAdapter.addList(mDayList);
		mDayWheel.setViewAdapter(mDayAdapter);

		int yearSize = mDayAdapter.getItemsCount();
		if ( yearSize > 20) {
			mDayWheel.setCurrentItem(yearSize - 20);
		}
		// The tag is appended unpadded to each value, so the wheel shows "8点" and "30分". Zero
		// padding happens only in the getters.
		mHourAdapter = new Adapter<Integer>(mActivity, "点");
		mHourAdapter.addList(mHourList);
		mHourWheel.setViewAdapter(mHourAdapter);

		mMinuteAdapter = new Adapter<Integer>(mActivity, "分");
		mMinuteAdapter.addList(mMinuteList);
		mMinuteWheel.setViewAdapter(mMinuteAdapter);

		mDayWheel.addChangingListener(mListener);
		mHourWheel.addChangingListener(mListener);
		mMinuteWheel.addChangingListener(mListener);
		// When showDay is false the day wheel is hidden, and getTime also leaves out the day part.
		if(!showDay){
			mDayWheel.setVisibility(View.GONE);
		}
	}

	private void setWheelViewStyle(WheelView wheelView, int visibleItem) {
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		wheelView.setShadowColor(mActivity.getResources().getColor(R.color.transparent), mActivity.getResources().getColor(R.color.transparent), mActivity.getResources().getColor(R.color.transparent));
		wheelView.setVisibleItems(visibleItem);
	}

	public void setTime(String time) {
		
		 
	}
	
	public String getTime() {
		// Turns the label into "MM-dd". For example, "03月05日" loses 日 to become "03月05", then 月
		// becomes "-" to give "03-05". With 8 and 30 picked, the result is "03-05 08:30", or
		// "08:30" when showDay is off.
		String day = mDayAdapter.getItem(mDayWheel.getCurrentItem()).replace("日", "").replace("月", "-");
		int hour = mHourAdapter.getItem(mHourWheel.getCurrentItem());
		int minite = mMinuteAdapter.getItem(mMinuteWheel.getCurrentItem());
		String result = format10(hour) + ":" + format10(minite);
		if(showDay){
			result = day + " " + format10(hour) + ":" + format10(minite);
		}
		return result;
	}
	
	// Returns "HH:mm" whether or not showDay is set.
	public String getMinute() {
		int hour = mHourAdapter.getItem(mHourWheel.getCurrentItem());
		int minite = mMinuteAdapter.getItem(mMinuteWheel.getCurrentItem());
		String result = format10(hour) + ":" + format10(minite);
		return result;
	}
	public String getDay(){
		
		// Returns the raw label, for example "03月05日".
		return mDayAdapter.getItem(mDayWheel.getCurrentItem());
	}
	
	// Prefixes the picked day's year and appends seconds, for example "<year>-03-05 08:30:00".
	// With showDay off this becomes "<year>-08:30:00".
	public String getFullTime() {
		String time = getTime();
		Calendar c = Calendar.getInstance();
		String result = "";
		try {
			c.setTime(new Date());
			// The day-wheel index is added to today so that a date past year's end gets the next
			// year. For example, today 30 Dec with index 3 gives 2 Jan of the following year.
			c.add(Calendar.DAY_OF_YEAR, mDayWheel.getCurrentItem());
			result = c.get(Calendar.YEAR) + "-" + time + ":00";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// time must match "MM-dd HH:mm". Only DAY_OF_YEAR is compared, in the current year; a day
	// before today counts as next year.
	// Offsets 0, 1 and 2 give 今天, 明天 and 后天; any other offset, or a parse failure, gives "".
	public String getDayTips(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar c = Calendar.getInstance();
		
		try {
			c.setTime(new Date());
			int day = c.get(Calendar.DAY_OF_YEAR);
			// Uses the length of the current year to shift an earlier day forward. For example,
			// today is day 365 of 365 and time "01-01 09:00" parses to day 1, which becomes 366.
			// The difference is 1, so the result is 明天.
			int daysInYear = c.getActualMaximum(Calendar.DAY_OF_YEAR);
			c.setTime(format.parse(c.get(Calendar.YEAR) + "-" + time));
			int newDay = c.get(Calendar.DAY_OF_YEAR);
			if(newDay < day){
				newDay += daysInYear;
			}
			if((newDay - day) == 0){
				return "今天";
			} else if((newDay - day) == 1){
				return "明天";
			} else if((newDay - day) == 2){
				return "后天";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	// Applies the same day offset rule to getTime(). With showDay off, getTime has no "MM-dd"
	// part, the parse throws, and "" is returned.
	public String getDayTips() {
		String time = getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar c = Calendar.getInstance();
		
		try {
			c.setTime(new Date());
			int day = c.get(Calendar.DAY_OF_YEAR);
			int daysInYear = c.getActualMaximum(Calendar.DAY_OF_YEAR);
			c.setTime(format.parse(c.get(Calendar.YEAR) + "-" + time));
			int newDay = c.get(Calendar.DAY_OF_YEAR);
			if(newDay < day){
				newDay += daysInYear;
			}
			if((newDay - day) == 0){
				return "今天";
			} else if((newDay - day) == 1){
				return "明天";
			} else if((newDay - day) == 2){
				return "后天";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private String format10(int time){
		// Pads to two digits: 7 becomes "07", while 12 stays "12".
		return time >= 10 ? ("" + time) : ("0" + time);
	}

	// Keeps its own list of values and shows each value followed by tag. Selected rows use black
	// text at the base size plus 2 before conversion; other rows use the tips colour at the base
	// size.
	private class Adapter<T> extends AbstractWheelTextAdapter {

		List<T> mList;
		private String tag;

		protected Adapter(Context context, String tag) {
			super(context, R.layout.time_item_view, 0);
			mList = new ArrayList<T>();
			this.tag = tag;
			setItemTextResource(R.id.item_text);
			setTextColor(mActivity.getResources().getColor(R.color.black));
			setUnSelectTextColor(mActivity.getResources().getColor(R.color.tips));
		}
		public void addList(List<T> list) {
			// A null list is ignored and the previous items stay. Otherwise the contents are
			// replaced.
			if (list != null) {
				mList.clear();
				mList.addAll(list);
			}
		}
		@Override
		public void unSelectTextView(TextView textview) {
			 // The base_text_size dimension is passed through DensityUtil.px2dip before
			 // setTextSize.
			 textview.setTextSize(DensityUtil.px2dip(textview.getContext(), 
					 textview.getContext().getResources().getDimension(R.dimen.base_text_size)));
		}
		@Override
		public void SelectTextView(TextView textview) {
			 textview.setTextSize(DensityUtil.px2dip(textview.getContext(), 
					 textview.getContext().getResources().getDimension(R.dimen.base_text_size)+2));
		}
		public T getItem(int index){
			// The index must be inside the list; callers pass the wheel's current item.
			return mList.get(index);
		}
		
		@Override
		public int getItemsCount() {
			return mList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mList.get(index) + tag;
		}

		@Override
		public void notifyDataChangedEvent() {
			super.notifyDataChangedEvent();
		}

	}
}
