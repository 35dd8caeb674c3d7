/*
 * Hooks a screen supplies to BaseContror and TitleContror: factories for the three title slots,
 * the three state views and the title bar, plus flags for initial loading, attaching the state
 * views to the container, and a transparent title layout.
 */
package com.galnelix.contror;

import android.view.ViewGroup;

public interface IContror {


    public ViewContror initTitleLeftView(ViewGroup parent);

    public ViewContror initTitleCentreView(ViewGroup parent);

    public ViewContror initTitleRightView(ViewGroup parent);
    public ContainerViewContror initLoadingView(ViewGroup parent);

    public ContainerViewContror initEmptyView(ViewGroup parent) ;

    public ContainerViewContror initExceptionView(ViewGroup parent) ;
    public TitleContror initTitleView(ViewGroup container);
    public boolean defautlShowLoading() ;

    public boolean addToRootView() ;

    public boolean isTransparent() ;
}
