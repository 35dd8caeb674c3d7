/*
 * Lets the user edit a trip search filter and returns it to the caller. onCreate seeds mFilter
 * from an optional "Filter" extra, kept in mLastFilter, and prefills each control from it. The
 * controls are a distance stepper, a car type radio group, a time dialog and start and end address
 * fields. Tapping an address field opens SearchAddressActivity and records the tapped view in
 * mSelectAddressView. The chosen AddressInfo comes back as an EventBus event, so the activity
 * registers in onCreate and unregisters in onDestroy. Submit sends mFilter back under "Filter"
 * with RESULT_OK.
 */
package com.galnelix.dada.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.valsato.convenientlift.R;
import com.galnelix.base.BaseRadioGroup;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.activity.SearchAddressActivity;
import com.galnelix.dada.data.AddressInfo;
import com.galnelix.dada.data.Filter;
import com.galnelix.dada.dialog.DayDialog;
import com.galnelix.decode.DateFormatManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FilterActivity extends TitleActivity {
    /**
     * Holds the user's edits; it is a separate object from mLastFilter, which only supplies
     * initial values.
     */
    Filter mFilter = new Filter();
    Filter mLastFilter;
    DayDialog dayDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLastFilter = getIntent().getParcelableExtra("Filter");
        if (mLastFilter != null) {
            // Copies the previous choices in, so unchanged settings are returned as they were.
            mFilter.init(mLastFilter);
        }
        // Registration happens before any address search can start, so the AddressInfo posted from
        // the search screen reaches onEventMainThread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.filter);
        getTitleContror().getTitleCentreView().post("筛选");
        dayDialog = new DayDialog(this);
        initDistances();
        initCarType();
        initTime();
        OnClickListener startClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which field was tapped, so the event handler knows whether to fill the
                // start or the end address.
                mSelectAddressView = v;
                startActivity(createIntent(SearchAddressActivity.class));
            }
        };
        int[] clickViews = new int[] { R.id.txt_start_address, R.id.txt_end_address };
        for (int clickView : clickViews) {
            findViewById(clickView).setOnClickListener(startClickListener);
        }
        if (mLastFilter != null) {
            ((TextView) findViewById(R.id.txt_start_address)).setText(mLastFilter.getStartAddress());
            ((TextView) findViewById(R.id.txt_end_address)).setText(mLastFilter.getEndAddress());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private View mSelectAddressView;

    /**
     * EventBus calls this on the main thread for each posted AddressInfo. It writes coordinates
     * and title into the start or end half of mFilter, depending on the last tapped field, and
     * shows the title in that field.
     */
    public void onEventMainThread(AddressInfo addressInfo) {
        if (R.id.txt_start_address == mSelectAddressView.getId()) {
            mFilter.setStartLatLng(new LatLng(addressInfo.getLat(), addressInfo.getLng()));
            mFilter.setStartAddress(addressInfo.getTitle());
        } else if (R.id.txt_end_address == mSelectAddressView.getId()) {
            mFilter.setEndLatLng(new LatLng(addressInfo.getLat(), addressInfo.getLng()));
            mFilter.setEndAddress(addressInfo.getTitle());
        }
        ((TextView) mSelectAddressView).setText(addressInfo.getTitle());
    }

    /**
     * Filled by the instance initializer before onCreate runs. Index 0, "不限", is the default and
     * the wrap target for the stepper.
     */
    private ArrayList<String> mDistances = new ArrayList<>();
    {
        mDistances.add("不限");
        mDistances.add("0.2公里");
        mDistances.add("0.5公里");
        mDistances.add("1公里");
        mDistances.add("2公里");
    }
    private TextView mTxtDistances;

    private void initDistances() {
        mTxtDistances = (TextView) findViewById(R.id.txt_distances);
        // A previous distance label is shown as is, even if it differs from every entry in
        // mDistances.
        if (mLastFilter != null && mLastFilter.getDistancesOriginal() != null) {
            mTxtDistances.setText(mLastFilter.getDistancesOriginal());
        } else {
            mTxtDistances.setText(mDistances.get(0));
        }
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String distancesOld = mTxtDistances.getText().toString();
                // Finds the current position by text and wraps around at both ends. With 5
                // entries, "2公里" (index 4) plus add gives 5, which wraps to 0; "不限" (0) minus sub
                // gives -1, which wraps to 4. Text not in the list gives -1, so add lands on 0 and
                // sub gives -2, which wraps to 4.
                int distancesIndex = mDistances.indexOf(distancesOld);
                int distancesSize = mDistances.size();
                switch (v.getId()) {
                case R.id.btn_distance_sub:
                    distancesIndex--;
                    if (distancesIndex < 0) {
                        distancesIndex = distancesSize - 1;
                    }
                    break;
                case R.id.btn_distance_add:
                    distancesIndex++;
                    if (distancesIndex >= distancesSize) {
                        distancesIndex = 0;
                    }
                    break;
                }
                mTxtDistances.setText(mDistances.get(distancesIndex));
                // The filter stores the display label itself, not a number.
                mFilter.setDistances(mDistances.get(distancesIndex));
            }
        };
        int[] clickViews = new int[] { R.id.btn_distance_add, R.id.btn_distance_sub };
        for (int clickView : clickViews) {
            findViewById(clickView).setOnClickListener(clickListener);
        }
        // Returns mFilter with whatever the user changed; nothing is validated here.
        findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("Filter", mFilter);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void initCarType() {
        String luxury = "豪华车";
        String sports = "跑车";
        String none = "不限";
        // ids and tags are parallel arrays, and their positions 0, 1, 2 match the car type codes
        // "0", "1", "2" written below. That is why a stored car type can be used directly as
        // defPosition; for example, "1" preselects the sports button.
        int[] ids = new int[] { R.id.btn_car_type_luxury, R.id.btn_car_type_sports, R.id.btn_car_type_unlimited };
        final Object[] tags = new Object[] { luxury, sports, none };
        int defPosition = 2;
        if (mLastFilter != null && mLastFilter.getCarType() != null) {
            try {
                // A non-numeric stored car type throws, is printed, and leaves the default 2
                // (unlimited).
                defPosition = Integer.valueOf(mLastFilter.getCarType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initSelect(ids, tags, defPosition, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String carType = v.getTag().toString();
                if (tags[0].equals(carType)) {
                    mFilter.setCarType("0");
                } else if (tags[1].equals(carType)) {
                    mFilter.setCarType("1");
                } else if (tags[2].equals(carType)) {
                    mFilter.setCarType("2");
                }
            }
        });
    }

    /**
     * Makes the views act as one group: each uses the shared BaseRadioGroup as its click listener
     * and carries its tag, which the select listener reads back. ids and tags must have the same
     * length, and defPosition must index into ids.
     */
    private void initSelect(int[] ids, Object[] tags, int defPosition, OnClickListener selectListener) {
        BaseRadioGroup mGroup = new BaseRadioGroup();
        int size = ids.length;
        for (int i = 0; i < size; i++) {
            findViewById(ids[i]).setOnClickListener(mGroup);
            findViewById(ids[i]).setTag(tags[i]);
        }
        // The default view is selected before the select listener is attached.
        mGroup.selectView(findViewById(ids[defPosition]));
        mGroup.setListener(selectListener);
    }

    private void initTime() {
        final TextView dayTips = (TextView) findViewById(R.id.txt_time_day_describe);
        final TextView timeDay = (TextView) findViewById(R.id.txt_time_day);
        final TextView timeMinute = (TextView) findViewById(R.id.txt_time_minute);
        // A previous time swaps the placeholder tip for the time layout and splits fullTime by
        // character position. Characters 5–6 become the month, 8–9 the day and 11–15 the time,
        // which fits a yyyy-MM-dd HH:mm layout. A shorter string throws, is printed, and leaves
        // the view partly updated.
        if (mLastFilter != null && mLastFilter.getFullTime() != null) {
            try {
                findViewById(R.id.txt_time_tips).setVisibility(View.INVISIBLE);
                findViewById(R.id.layout_time_tips).setVisibility(View.VISIBLE);
                String fullTime = mLastFilter.getFullTime();
                String onlyDayTips = DateFormatManager.getOnlyDayTips(fullTime);
                if (TextUtils.isEmpty(onlyDayTips)) {
                    dayTips.setVisibility(View.GONE);
                } else {
                    dayTips.setVisibility(View.VISIBLE);
                }
                dayTips.setText(onlyDayTips);
                timeDay.setText(fullTime.substring(5, 7) + "月" + fullTime.substring(8, 10) + "日");
                timeMinute.setText(fullTime.substring(11, 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.btn_time).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener is set again on every tap, replacing the previous one.
                dayDialog.show();
                dayDialog.setOnConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dayDialog.dismiss();
                        findViewById(R.id.txt_time_tips).setVisibility(View.INVISIBLE);
                        findViewById(R.id.layout_time_tips).setVisibility(View.VISIBLE);
                        String fullTime = dayDialog.getFullTime();
                        // Only the confirmed dialog time is stored; the day and minute texts below
                        // are for display only.
                        mFilter.setTime(fullTime);
                        String onlyDayTips = dayDialog.getDayTips();
                        if (TextUtils.isEmpty(onlyDayTips)) {
                            dayTips.setVisibility(View.GONE);
                        } else {
                            dayTips.setVisibility(View.VISIBLE);
                        }
                        dayTips.setText(onlyDayTips);
                        timeDay.setText(dayDialog.getDay());
                        timeMinute.setText(dayDialog.getMinute());
                    }
                });
            }
        });
    }
}
