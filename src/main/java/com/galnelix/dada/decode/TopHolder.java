/*
 * Manages a row of top tabs given by view ids. Each id is looked up under a content view and
 * wrapped in a TopItem that keeps its title, notification image, bottom view and position, and the
 * TopItem is stored as the view's tag. Setup happens in the full constructor or, after the
 * no-argument one, in setData; while items is null, changeSelect throws an Error. A tap recovers
 * the TopItem from the tag and calls changeSelect, which colors the chosen title blue and the rest
 * white, optionally applies a background set, records the selection and notifies the listener.
 * hideItem, showItem and setNotificationState act on single tabs.
 */
package com.galnelix.dada.decode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;

import java.util.ArrayList;

public class TopHolder implements View.OnClickListener {
    ArrayList<TopItem> items;
    int[] res;
    OnTopItemClickListener listener;
    /**
     * bgRes[k] is the set of backgrounds applied when tab k is selected, with bgRes[k][i] going to
     * tab i, so each inner array needs one entry per tab.
     */
    int[][] bgRes;
    /**
     * Holds the list position of the last matched tab; it is reset to 0 at the start of each
     * changeSelect.
     */
    int seelctIndex = 0;
    public View parentView;

    /**
     * Leaves items null, so setData must run before any other method.
     */
    public TopHolder(){

    }

    /**
     * Null or mismatched arguments leave the holder unset. No tab is styled until changeSelect
     * runs, and listener and bgRes may be null.
     */
    public TopHolder(View aContentView, int[] aRes, String[] aTitles, int[][] bgRes, OnTopItemClickListener aListener) {
        if (null!=aContentView && null != aRes && null != aTitles && aRes.length==aTitles.length){
            res = aRes;
            listener = aListener;
            this.bgRes = bgRes;

            items = new ArrayList<>();

            this.parentView = aContentView;

            for (int i=0;i<aRes.length;i++){
                View rootView = aContentView.findViewById(aRes[i]);

                TopItem item = new TopItem();

                item.title = (TextView)rootView.findViewById(R.id.item_text);
                item.title.setText(aTitles[i]);
                item.notification_image = (ImageView) rootView.findViewById(R.id.item_notification_image);
                item.bottom_view = rootView.findViewById(R.id.item_bottom_view);

                item.index = i;

                // The TopItem is stored as the tag so that onClick can read back its index.
                rootView.setTag(item);

                item.rootView = rootView;
                rootView.setOnClickListener(this);

                items.add(item);
            }
        }
    }


    /**
     * Matches on the stored index, and an unknown index does nothing; GONE also removes the tab's
     * space from the layout.
     */
    public void hideItem(int index){
        for (int i=0;i<items.size();i++){
            TopItem temp = items.get(i);
            if (temp.index == index){
                temp.rootView.setVisibility(View.GONE);
                break;
            }
        }

    }

    public void showItem(int index){
        for (int i=0;i<items.size();i++){
            TopItem temp = items.get(i);
            if (temp.index == index){
                temp.rootView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Builds a new item list, replacing the earlier one, but seelctIndex is left as it was.
     */
    public void setData(View aContentView, int[] aRes, String[] aTitles, int[][] bgRes, OnTopItemClickListener aListener){
        if (null!=aContentView && null != aRes && null != aTitles && aRes.length==aTitles.length){
            res = aRes;
            listener = aListener;
            this.bgRes = bgRes;

            items = new ArrayList<>();

            this.parentView = aContentView;

            for (int i=0;i<aRes.length;i++){
                View rootView = aContentView.findViewById(aRes[i]);

                TopItem item = new TopItem();

                item.title = (TextView)rootView.findViewById(R.id.item_text);
                item.title.setText(aTitles[i]);
                item.notification_image = (ImageView) rootView.findViewById(R.id.item_notification_image);
                item.bottom_view = rootView.findViewById(R.id.item_bottom_view);
                item.rootView = rootView;
                rootView.setTag(item);
                rootView.setOnClickListener(this);
                item.index = i;

                items.add(item);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the index is compared, so a tag left from an earlier setData still selects the tab
        // with the same number in the current list.
        TopItem item = (TopItem)view.getTag();
        for (int i=0;i<items.size();i++){
            TopItem temp = items.get(i);
            if (temp.index == item.index){
                changeSelect(temp.index);
                break;
            }
        }
    }

    public int getSelectIndex(){
        return seelctIndex;
    }

    /**
     * The listener fires even when the selection does not change, and receives 0 if no tab matches
     * aIndex. For example, with bgRes {{a,b},{c,d}}, changeSelect(1) gives tab 0 background c and
     * tab 1 background d.
     */
    public void changeSelect(int aIndex){
        seelctIndex = 0;
        if (null==items){
            // Error is not a subclass of Exception, so a catch of Exception will not stop it.
            throw new Error("you need to use the mothod setData");
        }

        int[] bg = null;
        // When aIndex has no background set, backgrounds are left unchanged.
        if(bgRes!=null && bgRes.length>aIndex){
            bg = bgRes[aIndex];
        }

        for (int i = 0;i<items.size();i++){
            TopItem item = items.get(i);
            if (item.index == aIndex){
                seelctIndex = i;
                item.bottom_view.setVisibility(View.GONE);
                item.title.setTextColor(ZwyContextKeeper.getInstance()
                        .getResources().getColor(R.color.blue));
            }else {
                item.bottom_view.setVisibility(View.GONE);
                item.title.setTextColor(ZwyContextKeeper.getInstance()
                        .getResources().getColor(R.color.white));
            }

            if(bg!=null){
                // bg is read by list position, so a short inner array throws
                // ArrayIndexOutOfBoundsException.
                item.rootView.setBackgroundResource(bg[i]);
            }
        }

        if (null!=listener){
            listener.onTopItemClick(seelctIndex);
        }
    }

    /**
     * index here is a list position, which equals the stored index because items are built in
     * order; it must be non-negative.
     */
    public void setNotificationState(int index,boolean flag){
        if (index<items.size()){
            TopItem item = items.get(index);
            if (flag){
                item.notification_image.setVisibility(View.VISIBLE);
            }else {
                item.notification_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * index is the position the tab had in the id array passed to the constructor or setData.
     */
    class TopItem{
        public View rootView;
        public TextView title;
        public ImageView notification_image;
        public View bottom_view;
        public int index;
    }

    public interface OnTopItemClickListener{
        void onTopItemClick(int index);
    }
}
