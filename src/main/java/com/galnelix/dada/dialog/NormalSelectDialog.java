/*
 * Shows a list of CommonDataInfo items in a CustomDialog, with each row displaying "title" and a
 * check icon drawn from "is_check". In single-choice mode, tapping a row dismisses the dialog and
 * passes the row's view, tagged with its item, to OnSelectListener. In multiple-choice mode, taps
 * toggle is_check and redraw the rows, and the confirm button collects the checked entries of the
 * caller's list for OnMultiplSelectListener. The inner Adapter and the confirm listener share the
 * multiple_choice flag and the dialog field.
 */
package com.galnelix.dada.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.ZwyCommon;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;

public class NormalSelectDialog {

	/**
	 * Holds the dialog from the latest openDialog call; each call overwrites it.
	 */
	CustomDialog dialog;

	boolean multiple_choice;// 是否多选

	public NormalSelectDialog(boolean multiple_choice) {
		this.multiple_choice = multiple_choice;
	}

	public NormalSelectDialog() {
		this(false);
	}

	public void openDialog(Activity mActivity,final ArrayList<CommonDataInfo> list,
			final DialogSelectListener listener) {
		this.openDialog(mActivity, mActivity.getResources().getString(R.string.select), list, listener);
	}

	@SuppressLint("NewApi")
	public void openDialog(Activity mActivity, String title, final ArrayList<CommonDataInfo> list,
			final DialogSelectListener listener) {
		ListView listView = new ListView(mActivity);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setSelector(R.drawable.listitem_view_bg);
		CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setContentView(listView);
		// Stays null in single-choice mode, where the builder gets no confirm or cancel button.
		DialogInterface.OnClickListener sureListener = null;
		if (multiple_choice) {
			sureListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ArrayList<CommonDataInfo> returnList = new ArrayList<CommonDataInfo>();
					// Scans the caller's list and keeps entries whose "is_check" is true; row taps
					// toggle that flag on the adapter's items.
					for (int i = 0; i < list.size(); i++) {
						CommonDataInfo data = list.get(i);
						boolean select = data.getBoolean("is_check");
						if(select){
							returnList.add(data);
						}
					}
					// With nothing checked, a toast is shown and this listener neither calls back
					// nor dismisses.
					if(returnList.size() <= 0){
						ZwyCommon.showToast("没有选择") ;
					}else{
						if (listener != null)
						listener.OnMultiplSelectListener(returnList);
						if (NormalSelectDialog.this.dialog != null)
							NormalSelectDialog.this.dialog.dismiss();
					}
					
				}
			};

			builder.setPositiveButton(R.string.sure_text, sureListener);
			builder.setNegativeButton(R.string.cancel_text, null);
		}
		// The dialog is built before the adapter, because the adapter's single-choice click
		// handler dismisses it.
		dialog = builder.create();
		Adapter adapter = new Adapter(dialog, listener);
		adapter.addList(list);
		listView.setAdapter(adapter);
		dialog.show();
	}

	class Adapter extends BaseListAdapter<CommonDataInfo, Adapter.ViewHolder> {

		Dialog dialog;
		DialogSelectListener listener;

		public Adapter(Dialog dialog, DialogSelectListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}

		public class ViewHolder extends BaseListAdapter.ViewHolder {
			TextView message;
			View line;
			ImageView img_select;
			View item;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}

		@Override
		protected ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, parent, false);
			ViewHolder holder = new ViewHolder(view);
			holder.message = (TextView) view.findViewById(R.id.txt_message);
			holder.line = view.findViewById(R.id.line);
			holder.img_select = (ImageView) view.findViewById(R.id.img_select);
			holder.item = view.findViewById(R.id.btn_item);
			return holder;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onBindViewHolder(final ViewHolder viewHolder, int position) {
			 // The last row hides its divider line; every other row shows it.
			 if(position == this.getCount()-1){
			 viewHolder.line.setVisibility(View.INVISIBLE);
			 }else{
			 viewHolder.line.setVisibility(View.VISIBLE);
			 }
			CommonDataInfo info = getItem(position);
			viewHolder.message.setText(info.getString("title"));
			boolean is_check = info.getBoolean("is_check");
			
			if(is_check){
				viewHolder.img_select.setImageResource(R.drawable.icon_select);
			}else{
				viewHolder.img_select.setImageResource(R.drawable.list_selector);
			}
			viewHolder.item.setOnClickListener(onClickListener);
			// The item is stored as the row's tag so the click handler and OnSelectListener can
			// reach it.
			viewHolder.item.setTag(getItem(position));
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single choice dismisses before calling the listener, which receives the tapped
				// row view.
				if (!multiple_choice) {
					dialog.dismiss();
					if (listener != null)
						listener.OnSelectListener(v);
				} else {
					CommonDataInfo item = (CommonDataInfo) v.getTag();
					// Flips the flag, then redraws so the check icon matches.
					item.put("is_check", !item.getBoolean("is_check"));
					NormalSelectDialog.Adapter.this
							.notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * OnSelectListener serves single choice; OnMultiplSelectListener receives the non-empty
	 * checked list in multiple-choice mode.
	 */
	public interface DialogSelectListener {
		public void OnSelectListener(View view);

		public void OnMultiplSelectListener(ArrayList<CommonDataInfo> returnList);
	}

}
