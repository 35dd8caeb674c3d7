/*
 * Loads a bitmap for a file path on a background thread through a shared BitmapCache, then shows
 * it in one ImageView. If the cache returns null, the view gets the launcher icon instead. The
 * context, target view and cache are fixed at construction, and the path is the first argument to
 * execute.
 */
package com.valsato.convenientlift.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valsato.convenientlift.R;

/**
 * 图片加载异步任务类
 */
@SuppressLint("NewApi")
public class ImageLoaderAsyncTask extends AsyncTask<String, Integer, Bitmap> {
    private Context context;
    private ImageView iv;
    private BitmapCache cache;

    public ImageLoaderAsyncTask(Context context, ImageView iv, BitmapCache cache) {
        this.context = context;
        this.iv = iv;
        this.cache = cache;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // At least one path must be passed to execute, and only the first is read. The two zero
        // arguments go to the cache unchanged.
        String filepath = params[0];
        return cache.getBitmap(filepath, context, 0, 0);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (null != result) {
            //如果返回的bitmap不为空，则直接将这个bitmap对象设置到image控件上，否则显示默认图标。
            iv.setImageBitmap(result);
        } else {
            iv.setImageResource(R.drawable.ic_launcher);
        }

        super.onPostExecute(result);
    }
}
