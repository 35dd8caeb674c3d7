/*
 * Contract for a state view: show with optional arguments, hide, and expose its root View.
 */
package com.galnelix.contror;

import android.view.View;

public interface ContainerViewContror {

    void show(Object ... objects);
    void hide();
    View getView();



}
