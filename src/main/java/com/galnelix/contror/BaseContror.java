/*
 * Builds a screen frame with a title bar on top and a container below holding the content view
 * plus loading, empty and exception state views. Every view factory and flag is taken from an
 * IContror. onViewCreated must run first: until then the content, title and state fields are null,
 * and the getters and show methods depend on them. Each show method makes one state visible and
 * sets the others GONE. The content is hidden only when the state views were attached to this
 * container.
 */
package com.galnelix.contror;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsato.convenientlift.R;

public class BaseContror {

    /**
     * Source of every view factory and flag; each init and flag method below just forwards to it.
     */
    private IContror mContror;

    private ContainerViewContror mLoadingView;

    private ContainerViewContror mEmptyView;

    private ContainerViewContror mExceptionView;

    /**
     * Content view placed in the container, set by onViewCreated and toggled by the show methods.
     */
    private View mContainer;

    private TitleContror mTitleContror;

    public BaseContror(IContror contror) {
        mContror = contror;
    }

    public ContainerViewContror getEmptyView() {
        return mEmptyView;
    }

    public ContainerViewContror getLoadingView() {
        return mLoadingView;
    }


    public ContainerViewContror getExceptionView() {
        return mExceptionView;
    }

    public TitleContror getTitleContror() {
        return mTitleContror;
    }

    public  ViewGroup onViewCreated(Context context, View container){
        return onViewCreated(context, (Object) container);
    }

    public  ViewGroup onViewCreated(Context context, int layoutResId){
      return   onViewCreated(context, (Object) layoutResId) ;
    }
    /**
     * Both public overloads cast their argument to Object, so they reach this method instead of
     * calling each other. The order is title, then content, then the three state views, so the
     * state views are added on top of the content in the container.
     */
    private  ViewGroup onViewCreated(Context context, Object o){

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup root;
        // Either layout is expected to hold the ids container and container_title looked up below.
        if (isTransparent()) {
            root = (ViewGroup) layoutInflater.inflate(R.layout.container_title_transparent, null);
        } else {
            root = (ViewGroup) layoutInflater.inflate(R.layout.container_title, null);
        }
        ViewGroup container = (ViewGroup) root.findViewById(R.id.container);
        ViewGroup containerTitle = (ViewGroup) root.findViewById(R.id.container_title);
        // A null title controller leaves the title area empty.
        mTitleContror = initTitleView(containerTitle);
        if (mTitleContror != null) {
            containerTitle.addView(mTitleContror.getView());
        }
        if (o instanceof Integer) {
            try {
                int res = (Integer) o;
                // Resource id 0 means no layout, so an empty placeholder View is used; an inflate
                // failure falls back to the same placeholder.
                if (res == 0) {
                    mContainer = new View(context);
                } else {
                    // attachToRoot is false because the view is added to the container explicitly
                    // below.
                    mContainer = layoutInflater.inflate((Integer) o, container, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mContainer = new View(context);
            }

        } else if (o instanceof View) {
            mContainer = (View) o;
        } else {
            mContainer = new View(context);
        }
        container.addView(mContainer);
        // The three state views are always created, but they are added to the container only when
        // addToRootView is true.
        mEmptyView = initEmptyView(container);
        mLoadingView = initLoadingView(container);
        mExceptionView = initExceptionView(container);

        if (addToRootView()){

            container.addView(mEmptyView.getView());
            container.addView(mLoadingView.getView());
            container.addView(mExceptionView.getView());
            // Sets the initial state: for example, defautlShowLoading true shows the loading view
            // and hides the content.
            if (defautlShowLoading()){
                showLoadingView();
            }else  {
                showContentView();
            }
        }
        return root;
    }

    public boolean defautlShowLoading() {
        return mContror.defautlShowLoading();
    }

    public boolean addToRootView() {

        return mContror.addToRootView();
    }

    public boolean isTransparent() {
        return mContror.isTransparent();
    }

    /**
     * 显示数据加载view
     */
    public final void showLoadingView(Object... objects) {

        // The arguments go to the loading controller's show, for example a tip text or a string
        // resource id.
        mLoadingView.getView().setVisibility(View.VISIBLE);
        mLoadingView.show(objects);
        // Without attached state views the content keeps its visibility.
        if (addToRootView()){
            mContainer.setVisibility(View.GONE);
        }
        mEmptyView.getView().setVisibility(View.GONE);
        mEmptyView.hide();
        mExceptionView.getView().setVisibility(View.GONE);
        mExceptionView.hide();
    }

    /**
     * 显示数据空view
     */
    public final void showEmptyView(Object... objects) {

        // The arguments are forwarded to the empty view, for example a tip, an IRefresh for its
        // button and a drawable id.
        mLoadingView.getView().setVisibility(View.GONE);
        mLoadingView.hide();
        if (addToRootView()){
            mContainer.setVisibility(View.GONE);
        }
        mEmptyView.getView().setVisibility(View.VISIBLE);
        mEmptyView.show(objects);
        mExceptionView.getView().setVisibility(View.GONE);
        mExceptionView.hide();
    }

    /**
     * 显示数据内容view
     */
    public final void showContentView() {

        // The content is made visible unconditionally, unlike the other states, which hide it only
        // when the state views are attached here.
        mLoadingView.getView().setVisibility(View.GONE);
        mLoadingView.hide();
        mContainer.setVisibility(View.VISIBLE);
        mEmptyView.getView().setVisibility(View.GONE);
        mEmptyView.hide();
        mExceptionView.getView().setVisibility(View.GONE);
        mExceptionView.hide();
    }

    /**
     * 显示数据异常view
     */
    public final void showExceptionView(Object... objects) {
        // The arguments are forwarded to the exception view in the same tip, IRefresh, image order
        // as the empty view.
        mLoadingView.getView().setVisibility(View.GONE);
        mLoadingView.hide();
        if (addToRootView()){
            mContainer.setVisibility(View.GONE);
        }
        mEmptyView.getView().setVisibility(View.GONE);
        mEmptyView.hide();
        mExceptionView.getView().setVisibility(View.VISIBLE);
        mExceptionView.show(objects);
    }


    /**
     * These init hooks can be overridden by a subclass; by default each defers to the IContror.
     */
    protected TitleContror initTitleView(ViewGroup container) {
        return  mContror.initTitleView(container);
    }

    protected ContainerViewContror initEmptyView(ViewGroup parent) {

      return    mContror.initEmptyView(parent);
    }

    public ContainerViewContror initExceptionView(ViewGroup parent) {
       return mContror.initExceptionView(parent);
    }
    protected ContainerViewContror initLoadingView(ViewGroup parent) {

       return mContror.initLoadingView(parent);
    }
    protected ViewContror initTitleLeftView(ViewGroup parent) {
        return mContror.initTitleLeftView(parent);
    }

    protected ViewContror initTitleCentreView(ViewGroup parent) {
       return mContror.initTitleCentreView(parent);
    }

    protected ViewContror initTitleRightView(ViewGroup parent) {
    return mContror.initTitleRightView(parent);
}


}
