/*
 * Callback run with the clicked view when a state view's refresh button is pressed.
 */
package com.galnelix.contror;

import android.view.View;

public interface IRefresh {
    void onRefresh(View v);

}
