/*
 * Posts to userinfo/dadainfo/<token>/<dada> after showing the activity's progress dialog. Whatever
 * resultHandler receives goes unparsed to NewSelfActivity.handleNewSelfData1.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.NewSelfActivity;

public class DadaNewSelfModel extends DadaCoreModel {
    private NewSelfActivity activity;

    public DadaNewSelfModel(Context c, NewSelfActivity activity) {
        super(c);
        this.activity = activity;
    }

    public void handleNewselfDada(Object c) {
        activity.handleNewSelfData1((String) c);
    }

    @Override
    public void resultHandler(Object c) {
        handleNewselfDada(c);
    }

    public void getNewSelfData(String token, String dada) {
        activity.showProgressDialog();
        String url = "userinfo" + "/" + "dadainfo" + "/" + token + "/" + dada;
        httpClient.post(url, null, this).start();
    }
}
