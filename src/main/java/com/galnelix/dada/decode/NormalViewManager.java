/*
 * For each id in aParentViews, finds that row under aContentView, sets the title_text nested
 * inside the row's parent_view to the matching string, and attaches the shared listener. A null
 * content view, null arrays or arrays of unequal length make it do nothing.
 */
package com.galnelix.dada.decode;

import android.view.View;
import android.widget.TextView;

import com.valsato.convenientlift.R;

public class NormalViewManager {

    public NormalViewManager(View aContentView, String[] aValues, int[] aParentViews,View.OnClickListener l) {
        if (null!=aContentView&& null != aParentViews && null != aValues &&aParentViews.length==aValues.length){
            for (int i=0;i<aParentViews.length;i++){
                View parent_view = aContentView.findViewById(aParentViews[i]);
                // Each row must contain parent_view, which in turn holds title_text; a missing
                // view throws NullPointerException.
                TextView title_text = (TextView)parent_view.findViewById(R.id.parent_view)
                        .findViewById(R.id.title_text);
                title_text.setText(aValues[i]);
                parent_view.setOnClickListener(l);
            }
        }
    }
}
