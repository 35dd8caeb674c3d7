/*
 * Contract for a title slot: post updates it from loosely typed arguments, and getView returns its
 * root.
 */
package com.galnelix.contror;

import android.view.View;

public interface ViewContror {

    void post(Object ... objects);
    View getView();



}
