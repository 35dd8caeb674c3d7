/*
 * Posts the caller's parameter map to homepage/you. A result goes first through the base handler,
 * then to handleStarData1.
 */
package com.talbetor.model;

import android.content.Context;

import java.util.HashMap;

/**
 * 星标界面的model
 */
public class DadaStarModel extends DadaCoreModel {

    public DadaStarModel(Context c) {
        super(c);
    }

    public void handleStarData1(Object c) {
        if (c != null) {
            String s = (String) c;
        }
    }

    @Override
    public void resultHandler(Object c) {
        super.resultHandler(c);
        handleStarData1(c);
    }

    public void handleStarData(HashMap<String, String> map) {
        httpClient.post("homepage" + "/" + "you", map, this).start();

    }
}
