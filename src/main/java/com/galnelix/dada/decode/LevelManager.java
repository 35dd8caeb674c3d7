/*
 * Shows "Lv.n" on a TextView, with one level per 1000 points starting at 1 and capped at 40: "0"
 * gives Lv.1, "2500" gives Lv.3 and "99999" gives Lv.40. Unparsable input counts as 0, and a null
 * view does nothing.
 */
package com.galnelix.dada.decode;

import android.widget.TextView;

public class LevelManager {
    public static void initLevelView(TextView aView, String aLevel){
        if (aView != null){
            int levelInt = 0;
            try {
                levelInt = Integer.valueOf(aLevel);
            }catch (Exception e) {

            }
            int sunCount = levelInt/1000;
            sunCount+=1;
            if (sunCount>=40){
                sunCount = 40;
            }
            String levelString = "Lv."+sunCount;

            aView.setText(levelString);
        }
    }
}
