/*
 * Opens a titled CustomDialog that lists the entries of the select_image_titles string array.
 * Tapping a row writes its position, the zoom flag and the image type into static fields of
 * ZwyCameraActicity, starts that activity and dismisses the dialog. Because the values travel in
 * static fields, each tap overwrites those left by the previous one. The adapter builds one row
 * per entry and hides the divider under the last row.
 */
package com.galnelix.dada.decode;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.dada.activity.ZwyCameraActicity;
import com.galnelix.dada.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectImageDialog {
    public static void openDialog(BaseActivity aActivity,String aTitle,boolean enable_zoom,int imageType){
        // The list has no dividers of its own; rows draw their own line view, and the
        // listitem_view_bg drawable serves as the selector.
        ListView listView = new ListView(aActivity);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setSelector(R.drawable.listitem_view_bg);

        String[] arrSelect = aActivity.getResources().getStringArray(R.array.select_image_titles);
        ArrayList<String> selectList = new ArrayList<>(Arrays.asList(arrSelect));

        CustomDialog. Builder builder = new CustomDialog.Builder(aActivity);
        builder.setTitle(aTitle);
        builder.setContentView(listView);

        // The dialog is built before the adapter so that the adapter can dismiss it once a choice
        // is made.
        Dialog dialog = builder.create();
        Adapter adapter = new Adapter(aActivity,dialog,enable_zoom,imageType);
        adapter.addList(selectList);
        listView.setAdapter(adapter);

        dialog.show();
    }

    /**
     * Uses R.string.select as the title.
     */
    public static void openDialog(BaseActivity aActivity,boolean enable_zoom,int imageType){
        openDialog(aActivity,aActivity.getResources().getString(R.string.select),enable_zoom,imageType);
    }

    static class Adapter extends BaseListAdapter<String,Adapter.ViewHolder>{

        public class ViewHolder extends BaseListAdapter.ViewHolder{
            TextView message;
            View line;
            View item;
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        public Adapter(BaseActivity aActivity,Dialog aDialog,
                       boolean enable_zoom, int aImageType) {
            activity = aActivity;
            dialog = aDialog;
            this.enable_zoom = enable_zoom;
            imageType = aImageType;

            initListener();
        }

        BaseActivity activity;
        Dialog dialog;
        boolean enable_zoom;
        int imageType;

        View.OnClickListener listener;
        /**
         * One listener is shared by all rows, which tell themselves apart only by their tags.
         */
        private void initListener() {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the tag holds the position of the chosen entry
                    int message = (int)v.getTag();
                    // type follows the order of select_image_titles; tapping the first row sets it
                    // to 0.
                    Intent intent = activity.createIntent(ZwyCameraActicity.class);

                    // The static fields are assigned before startActivity, so they already hold
                    // this tap's values when the launch happens.
                    ZwyCameraActicity.type = message;

                    ZwyCameraActicity.enable_zoom = enable_zoom;
                    ZwyCameraActicity.imageType = imageType;

                    activity.startActivity(intent);

                    if (null!=dialog){
                        dialog.dismiss();
                    }
                }
            };
        }

        @Override
        protected ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            viewHolder.message = (TextView)itemView.findViewById(R.id.txt_message);
            viewHolder.line = itemView.findViewById(R.id.line);
            viewHolder.item = itemView.findViewById(R.id.btn_item);
            return viewHolder;
        }

        @Override
        protected void onBindViewHolder(ViewHolder viewHolder, int position) {
            // With two entries, position 1 hides its line and position 0 shows it. Both branches
            // set visibility explicitly, so the result does not depend on the row's earlier state.
            if (position == getCount()-1){
                viewHolder.line.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }

            viewHolder.message.setText(this.getItem(position));

            // The tag is reset on every bind, so it always matches the position of the text now
            // shown, and the tap target is btn_item rather than the whole row.
            viewHolder.item.setOnClickListener(listener);
            viewHolder.item.setTag(position);
        }
    }
}
