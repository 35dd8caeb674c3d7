/*
 * Switches a screen between three states by toggling the visibility of views found by fixed ids
 * under an Activity or a View: loading, an empty or error panel with an optional refresh button,
 * and content. start() shows the loading view and hides the other two, end() hides only the
 * loading view, and showView then picks either the refresh panel or the content. Refresh taps are
 * forwarded to the supplied IRefresh. Apart from the refresh button listener set in the
 * constructors, each method skips views that were not found.
 */
package com.galnelix.dada.decode;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.contror.IRefresh;

public class EmptyInfoManager {
    View loading_view;
    View refresh_view;
    ImageView refresh_image;
    TextView notification_text;
    View content_view;
    TextView loading_text;

    /**
     * With a null activity no view is looked up, every field stays null and all methods do
     * nothing.
     */
    public EmptyInfoManager(Activity activity, final IRefresh iRefresh) {
        if (null!=activity){
            loading_view = activity.findViewById(R.id.loading_view);
            refresh_view = activity.findViewById(R.id.refresh_view);
            refresh_image = (ImageView)activity.findViewById(R.id.refresh_image);

            // refresh_image must exist in the layout, since its listener is attached without a
            // check. A null iRefresh leaves the button inert.
            refresh_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null!=iRefresh){
                        iRefresh.onRefresh(view);
                    }
                }
            });
            notification_text = (TextView)activity.findViewById(R.id.notification_text);
            content_view = activity.findViewById(R.id.content_view);

            loading_text = (TextView)activity.findViewById(R.id.loading_text);
        }
    }

    /**
     * Same lookup as the Activity constructor, but limited to the views under aContentView.
     */
    public EmptyInfoManager(View aContentView,final IRefresh iRefresh) {
        if (null!=aContentView){
            loading_view = aContentView.findViewById(R.id.loading_view);
            refresh_view = aContentView.findViewById(R.id.refresh_view);
            refresh_image = (ImageView)aContentView.findViewById(R.id.refresh_image);
            refresh_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null!=iRefresh){
                        iRefresh.onRefresh(view);
                    }
                }
            });
            notification_text = (TextView)aContentView.findViewById(R.id.notification_text);
            loading_text = (TextView)aContentView.findViewById(R.id.loading_text);
            content_view = aContentView.findViewById(R.id.content_view);
        }
    }

    /**
     * After start() and then end(), the content stays GONE until showView(false, ...) makes it
     * visible again.
     */
    public void start(){
        if (null!=loading_view){
            loading_view.setVisibility(View.VISIBLE);
        }

        if (null!=refresh_view){
            refresh_view.setVisibility(View.GONE);
        }

        if (null!=content_view){
            content_view.setVisibility(View.GONE);
        }
    }

    public void end(){
        if (null!=loading_view){
            loading_view.setVisibility(View.GONE);
        }
    }

    /**
     * With isShow true, the refresh panel replaces the content, and the message changes only for
     * non-empty text, otherwise the old message stays. enable shows or removes the refresh button.
     * With isShow false, the content returns and text and enable are ignored.
     */
    public void showView(boolean isShow, String text, boolean enable) {
        if(isShow){
            showEmptyView();

            if (notification_text!=null&&!TextUtils.isEmpty(text)){
                notification_text.setText(text);
            }

            if (refresh_image!=null){
                if (enable)
                    refresh_image.setVisibility(View.VISIBLE);
                else {
                    refresh_image.setVisibility(View.GONE);
                }
            }
        } else {
            hideEmptyView();
        }
    }

    /**
     * Same as the String variant, except that a string resource id is always applied.
     */
    public void showView(boolean isShow, int text, boolean enable) {
        if(isShow){
            showEmptyView();

            if (notification_text!=null){
                notification_text.setText(text);
            }

            if (refresh_image!=null){
                if (enable)
                    refresh_image.setVisibility(View.VISIBLE);
                else {
                    refresh_image.setVisibility(View.GONE);
                }
            }
        } else {
            hideEmptyView();
        }
    }

    /**
     * Both views must be present; if either is missing, neither is toggled.
     */
    private void showEmptyView(){
        if (content_view!=null &&refresh_view!=null){
            content_view.setVisibility(View.GONE);
            refresh_view.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView(){
        if (content_view!=null && refresh_view!=null){
            content_view.setVisibility(View.VISIBLE);
            refresh_view.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text keeps the current loading message.
     */
    public void setLoadingText(String aText){
        if (loading_text!=null&&!TextUtils.isEmpty(aText)){
            loading_text.setText(aText);
        }
    }
}
