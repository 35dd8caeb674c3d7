/*
 * Posts the car authentication map to car/authenticate after showing MyCarAuthenticationActivity's
 * progress dialog. Any non-null info triggers handUpCarPicture, whatever its content.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.person.MyCarAuthenticationActivity;

import java.util.HashMap;

/**
上传认证的图片与车的品牌
*/
public class DadaUpCarPicture extends DadaCoreModel {
    private MyCarAuthenticationActivity activity;
    public DadaUpCarPicture(Context c,MyCarAuthenticationActivity activity) {
        super(c);
        this.activity=activity;
    }

    @Override
    public void resultHandler(Object c) {
        if(c!=null){
            activity.handUpCarPicture();
        }
    }
    public void handleUpCarPictureData(HashMap<String, String> map) {
        activity.showProgressDialog();
        httpClient.post("car/authenticate", map, this).start();
    }
}
