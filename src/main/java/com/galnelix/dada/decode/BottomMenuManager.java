/*
 * Builds a bottom tab bar from the children of the bottom_view layout. Each child becomes a
 * MenuItem holding its title, icon, underline and badge views, and the child's position serves as
 * its id and its view tag. Selecting a tab, whether from the constructor, a click or
 * setCurrentItemId, restyles every item so that only the chosen one shows its pressed icon, blue
 * title and visible underline. The selection is then recorded in mCurrentId and reported to the
 * OnMenuItemPressed callback. setNewMessage sets or hides the badge of one tab.
 */
package com.galnelix.dada.decode;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.data.UserDataManager;

public class BottomMenuManager implements View.OnClickListener {
    public interface OnMenuItemPressed {
        /**
         * aItemId is the child position of the chosen tab, which is also its index in mItemHolder.
         */
        void onMenuItemPressed(int aItemId);
    }

    LinearLayout mTabView;
    /**
     * Holds one entry per child of bottom_view, in child order, so entry i has id i and its view
     * carries tag i.
     */
    public MenuItem[] mItemHolder;
    private OnMenuItemPressed mCallBack;
    Activity activity;

    /**
     * The press_icon, normal_icons and TITLE_ID arrays are read by child position, so the layout
     * may have at most five children; a sixth would make the constructor throw
     * ArrayIndexOutOfBoundsException.
     */
    int[] press_icon = {R.drawable.message_press_icon, R.drawable.contact_press_icon,
            R.drawable.home_press_icon, R.drawable.community_press_icon,
            R.drawable.person_press_icon
    };

    int[] normal_icons = {R.drawable.message_normal_icon, R.drawable.contact_normal_icon,
            R.drawable.home_normal_icon, R.drawable.community_normal_icon,
            R.drawable.person_normal_icon
    };

    int[] TITLE_ID = {
            R.string.message,R.string.contact,R.string.dada,R.string.community,R.string.person
    };

    public class MenuItem {
        public int id;
        TextView title_text;
        ImageView icon_image;
        View line_view;
        TextView red_dot_text;
        /**
         * Slot 0 holds the normal icon and slot 1 the pressed icon, as setItemFocusd reads them.
         */
        public int[] imageres = new int[2];
        View parent_view;
    }

    /**
     * aCallBack must be non-null, because the final setCurrentItemId call invokes it whenever
     * selectIndex is in range.
     */
    public BottomMenuManager(Activity aParent, OnMenuItemPressed aCallBack, int selectIndex) {
        activity = aParent;
        mTabView = (LinearLayout) aParent.findViewById(R.id.bottom_view);
        int count = mTabView.getChildCount();
        mItemHolder = new MenuItem[count];

        mCallBack = aCallBack;

        for (int i = 0; i < count; i++) {
            View item_view = mTabView.getChildAt(i);

            mItemHolder[i] = new MenuItem();

            // Each child must contain menu_title and line_view. The title is dereferenced here and
            // the line view in setItemFocusd, while red_dot_text may be absent.
            mItemHolder[i].title_text = (TextView) item_view.findViewById(R.id.menu_title);
            mItemHolder[i].line_view = item_view.findViewById(R.id.line_view);
            mItemHolder[i].title_text.setText(TITLE_ID[i]);

            mItemHolder[i].icon_image = (ImageView) item_view.findViewById(R.id.icon_image);

            mItemHolder[i].red_dot_text = (TextView) item_view.findViewById(R.id.red_dot_text);

            mItemHolder[i].parent_view = item_view.findViewById(R.id.parent_view);

            // The tag is the only way onClick learns which tab was tapped.
            item_view.setTag(i);
            item_view.setOnClickListener(this);

            mItemHolder[i].id = i;

            mItemHolder[i].imageres[0] = normal_icons[i];
            mItemHolder[i].imageres[1] = press_icon[i];
        }

        // When selectIndex is valid the callback fires during construction. An out-of-range value
        // leaves every tab unstyled and fires no callback.
        setCurrentItemId(selectIndex);
    }

    /**
     * Ids outside 0..length-1 are ignored. Re-selecting the current tab still restyles all items
     * and calls the callback again.
     */
    public void setCurrentItemId(int aItemId) {
        if (aItemId >= 0 && aItemId < mItemHolder.length) {
            for (int i = 0; i < mItemHolder.length; i++) {
                if (i == aItemId) {
                    setItemFocusd(mItemHolder[i], true);
                } else {
                    setItemFocusd(mItemHolder[i], false);
                }
            }

            // The id is stored before the callback, so getCurrentIndex called inside the callback
            // already returns the new tab.
            mCurrentId = aItemId;
            mCallBack.onMenuItemPressed(mCurrentId);
        }
    }

    void setItemFocusd(MenuItem aItem, boolean aFocused) {
        if (aFocused) {
            aItem.title_text.setTextColor(ZwyContextKeeper.getInstance().getResources().getColor(R.color.blue1));
            aItem.icon_image.setImageResource(aItem.imageres[1]);
            aItem.line_view.setVisibility(View.VISIBLE);
        } else {
            aItem.title_text.setTextColor(ZwyContextKeeper.getInstance().getResources().getColor(R.color.white));
            aItem.icon_image.setImageResource(aItem.imageres[0]);
            aItem.line_view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in the constructor is an Integer, unboxed here.
        int itemId = (Integer) v.getTag();
        // the home tab is always reachable; other tabs need complete user info
        if (itemId == 2) {
            setCurrentItemId(itemId);
            return;
        }
        // When checkInfo returns false, nothing changes and the previous tab stays selected.
        if (UserDataManager.getInstance().checkInfo(activity)) {
            setCurrentItemId(itemId);
        }
    }

    /**
     * Reads 0 until a valid setCurrentItemId runs; the constructor overwrites it when selectIndex
     * is in range.
     */
    public int mCurrentId = 0;

    public int getCurrentIndex() {
        return mCurrentId;
    }

    /**
     * Only the upper bound of index is checked, so index must be non-negative. Exactly "0" hides
     * the badge; any other string is shown, for example "3" shows a badge reading 3.
     */
    public void setNewMessage(int index, String count) {
        if (index < mItemHolder.length) {
            MenuItem menuItem = mItemHolder[index];
            if (menuItem.red_dot_text != null) {
                if (!"0".equals(count)) {
                    menuItem.red_dot_text.setText(count);
                    menuItem.red_dot_text.setVisibility(View.VISIBLE);
                } else {
                    menuItem.red_dot_text.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
