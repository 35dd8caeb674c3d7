/*
 * Binds a row of bottom-bar items, found by id under one parent view, to a single listener that
 * receives the item's position in the id array. Each item's container, icon and title get that
 * position as a tag and this object as their click handler, so a tap on any of them reports the
 * same index. The other methods address items by that index and skip an index at or beyond the
 * item count.
 */
package com.galnelix.dada.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;

import java.util.ArrayList;

public class ItineraryInfoBottomManager implements View.OnClickListener{

    onItemClickListener listener;

    /**
     * With null or empty ids or a null parent, no items are made and no listener is stored, so
     * every later call does nothing. An item is still added when its container isn't found, which
     * keeps indices aligned with the ids array.
     */
    public ItineraryInfoBottomManager(View parentView, int ids[], onItemClickListener listener)
    {
        if(ids != null && ids.length > 0 && parentView != null) {
            this.listener = listener;
            BottomItem item = null;
            for (int i = 0; i < ids.length; i++) {
                item = new BottomItem();
                item.parentView = parentView.findViewById(ids[i]);
                if(item.parentView != null) {
                    item.title = (TextView) item.parentView.findViewById(R.id.title_text);
                    item.icon = (ImageView) item.parentView.findViewById(R.id.icon_image);
                    item.parentView.setTag(i);
                    item.parentView.setOnClickListener(this);
                }

                if(item.icon != null) {
                    item.icon.setTag(i);
                    item.icon.setOnClickListener(this);
                }

                if(item.title != null){
                    item.title.setTag(i);
                    item.title.setOnClickListener(this);
                }

                items.add(item);
            }
        }
    }

    public View getParentView(int index)
    {
        return items.size() > index?items.get(index).parentView:null;
    }

    public TextView getTextView(int index)
    {
        return items.size() > index?items.get(index).title:null;
    }

    ArrayList<BottomItem> items = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in the constructor, unboxed here.
        int index = (int) v.getTag();
        if(listener != null)
        {
            listener.onItemClick(index);
        }
    }

    /**
     * Lets code select an item as if it were tapped, without a view.
     */
    public void clickItem(int index)
    {
        if(listener != null)
            listener.onItemClick(index);
    }

    public void hideItem(int index)
    {
        if(items.size() > index)
        {
            items.get(index).parentView.setVisibility(View.GONE);
        }
    }

    public void showItem(int index)
    {
        if(items.size() > index)
        {
            items.get(index).parentView.setVisibility(View.VISIBLE);
        }
    }

    public void changeItemText(int index, String text)
    {
        if(items.size() > index)
        {
            TextView tv = items.get(index).title;
            if(tv != null)
            {
                tv.setText(text);
            }
        }
    }

    /**
     * textColor is a color resource id. A value of zero or less leaves the title color unchanged,
     * but the icon is still replaced.
     */
    public void changeItemIcon(int index, int icon, int textColor)
    {
        if(items.size() > index)
        {
            ImageView imgue = items.get(index).icon;
            if(imgue != null)
            {
                imgue.setImageResource(icon);
            }
            TextView tv = items.get(index).title;
            if(tv != null && textColor > 0)
            {
                tv.setTextColor(ZwyContextKeeper.getInstance().getResources().getColor(textColor));
                if(imgue != null)
                {
                    imgue.setImageResource(icon);
                }
            }
        }
    }

    class BottomItem {
        View parentView;
        TextView title;
        ImageView icon;
    }

    /**
     * Receives the tapped or clicked item's position in the ids array.
     */
    public interface onItemClickListener
    {
        void onItemClick(int index);
    }
}
