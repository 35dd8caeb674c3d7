/*
 * Loads the home screen from newpage/gethomepagelist and fills a NewHomeFragment. A full load sets
 * a first image, fixed blocks, banners and label rows, and a more-labels request sets only label
 * rows. currentOperation, set by getHomeInfo or getMoreLabels, tells the shared resultHandler
 * which parser to run, so each response must arrive before the next call changes it. getHomeInfo
 * asks homeCache whether to use the network; otherwise it replays the cached text through the same
 * path.
 */
package com.talbetor.model;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.talbetor.cache.DadaHomeCache;
import com.talbetor.pojo.DadaLabel;
import com.talbetor.pojo.FixBlockPojo;
import com.talbetor.pojo.HomePojo;
import android.util.Log;
import com.valsato.convenientlift.fragment.NewHomeFragment;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DadaHomeModel extends DadaCoreModel {
    private Fragment fragment;
    /**
     * Null until getHomeInfo or getMoreLabels runs. A switch on a null string throws, so one of
     * them must run before any response is handled.
     */
    private String currentOperation;
    private HomePojo home;
    private List<DadaLabel> innerLabels;
    private DadaHomeCache homeCache;
    /**
     * Last page passed to getMoreLabels; starts at 1 and decides whether responses are cached.
     */
    private int page = 1;

    public DadaHomeModel(Context c, Fragment fragment) {
        super(c);
        this.fragment = fragment;
        homeCache = new DadaHomeCache(c);
    }

    private void resultHandler(Object c, String conditon) {
        // Only network responses with page at most 1 are saved. Replayed data carries "cache" and
        // is not written back. After getMoreLabels(2), page stays 2, so later getHomeInfo
        // responses are not saved either.
        if (page <= 1 && conditon.equals("")) {
            homeCache.saveHomeData((String) c);
        }

        switch (currentOperation) {
            case "getHomeInfo":
                handleHomeInfoData(c);
                break;
            case "getMoreLabels":
                handleMoreLabels(c);
                break;
        }
    }

    @Override
    public void resultHandler(Object c) {
        // The base handler only logs, so parsing starts on the next line.
        super.resultHandler(c);
        resultHandler(c, "");

    }

    private void handleMoreLabels(Object c) {
        if (c != null) {
            try {
                // Parse failures are dropped silently, and the fragment is left unchanged.
                JSONObject json = new JSONObject((String) c);
               NewHomeFragment homefragment = (NewHomeFragment) fragment;
                handleLabel(json.getJSONArray("dynamicSection"), homefragment);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Writes rows into the fragment's existing HomePojo and then calls sendMessageForui1. A
     * missing id or name becomes an empty string, and a missing sort becomes 0.
     */
    private void handleLabel(JSONArray labelArr, NewHomeFragment homefragement) {
        try {
            ArrayList<ArrayList<DadaLabel>> labels = new ArrayList<ArrayList<DadaLabel>>();
            // Labels are taken two at a time into rows. With an odd count, the last label forms a
            // row of its own.
            for (int i = 0; i < labelArr.length(); ) {
                JSONObject temp = (JSONObject) labelArr.get(i);
                ArrayList<DadaLabel> tmpList = new ArrayList<DadaLabel>();
                DadaLabel con = new DadaLabel(temp.optString("id", ""), temp.optString(
                        "name", ""), temp.optInt("sort", 0), 0);
                tmpList.add(con);
                if (i + 1 < labelArr.length()) {
                    temp = (JSONObject) labelArr.get(i + 1);
                    con = new DadaLabel(temp.optString("id", ""), temp.optString(
                            "name", ""), temp.optInt("sort", 0), 0);
                    tmpList.add(con);
                }
                i += 2;
                labels.add(tmpList);
            }
            homefragement.getHomePojo().setLabelList(labels);
            homefragement.sendMessageForui1();
        } catch (JSONException e) {
        }

    }

    /**
     * firstImg, fixSection, banner and dynamicSection are all required. A missing one aborts
     * before setHomePojo, so the fragment keeps its old data.
     */
    private void handleHomeInfoData(Object c) {
        if (c != null) {
            JSONObject json;
            try {
                json = new JSONObject((String) c);
                JSONObject b = json.getJSONObject("firstImg");
                home = new HomePojo();
                home.setFirstImg(b.getString("img_url"));
                home.setDesc(b.getString("describe"));

                // The constructor's fragment must be a NewHomeFragment. Any other Fragment raises
                // ClassCastException, which the JSONException handler does not catch.
                NewHomeFragment homefragment = (NewHomeFragment) fragment;
                JSONArray arr = json.getJSONArray("fixSection");
                FixBlockPojo block = null;
                JSONObject temp = null;
                ArrayList<FixBlockPojo> list = new ArrayList<FixBlockPojo>();
                for (int i = 0; i < arr.length(); i++) {
                    temp = (JSONObject) arr.get(i);
                    block = new FixBlockPojo();
                    block.setDesc(temp.getString("describe"));
                    block.setImgUrl(temp.getString("img_url"));
                    block.setType(temp.getString("type"));
                    block.setName(temp.getString("name"));
                    list.add(block);
                }
                home.setFixList(list);
                handleBanner(json.getJSONArray("banner"), home);
                // Banner and label errors are swallowed inside their helpers, so those lists stay
                // unset while the rest still reaches the fragment.
                handleLabel(json.getJSONArray("dynamicSection"), home);
                homefragment.setHomePojo(home);
                homefragment.sendMessageForui();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void getMoreLabels(int page) {
        this.page = page;
        currentOperation = "getMoreLabels";
        // The field keeps the raw argument while the request sends at least 1. For example,
        // getMoreLabels(0) stores 0, which still allows caching, and posts page=1.
        if (page == 0) {
            page = 1;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        String url = "newpage/gethomepagelist";
        httpClient.post(url, params, this).start();
    }

    /**
     * Each value is read with getString, which turns a non-string value into its string form.
     */
    private void handleBanner(JSONArray bannerArr, HomePojo home) {
        JSONObject temp;
        ArrayList<CommonDataInfo> bannerList = new ArrayList<CommonDataInfo>();
        try {
            // All five keys are required for each banner. A missing one skips setBannerList, so
            // the pojo gets no banner list rather than a partial one.
            for (int i = 0; i < bannerArr.length(); i++) {
                temp = (JSONObject) bannerArr.get(i);
                String img_url = temp.getString("img_url");
                String name = temp.getString("name");
                String url = temp.getString("url");
                String banner_id = temp.getString("banner_id");
                String id = temp.getString("id");
                CommonDataInfo con = new CommonDataInfo();
                con.put("img_url", img_url);
                con.put("name", name);
                con.put("banner_id", banner_id);
                con.put("id", id);
                con.put("url", url);
                bannerList.add(con);
            }
            home.setBannerList(bannerList);
        } catch (JSONException e) {
        }
    }

    private void handleLabel(JSONArray labelArr, HomePojo home) {

        Log.i("WANG", "1111111111");
        try {
            ArrayList<ArrayList<DadaLabel>> labels = new ArrayList<ArrayList<DadaLabel>>();
            // Takes the first ten entries as five rows of two. With a shorter array, get throws
            // and no label list is set.
            for (int i = 0; i < 10; ) {
                JSONObject temp = (JSONObject) labelArr.get(i);
                ArrayList<DadaLabel> tmpList = new ArrayList<DadaLabel>();
                DadaLabel con = new DadaLabel(temp.getString("id"), temp.getString(
                        "name"), temp.getInt("sort"), 0);
                tmpList.add(con);
                temp = (JSONObject) labelArr.get(i + 1);
                con = new DadaLabel(temp.getString("id"), temp.getString(
                        "name"), temp.getInt("sort"), 0);
                tmpList.add(con);
                i += 2;
                labels.add(tmpList);
            }
            home.setLabelList(labels);
        } catch (JSONException e) {
        }
    }

    public void getHomeInfo() {
        currentOperation = "getHomeInfo";
        String url = "newpage/gethomepagelist";
        //界面上固定的数据，还有图片。
        if (homeCache.checkIs()) {
            //存起来
            httpClient.get(url, null, this).start();
        } else {
            // Reuses the getHomeInfo parser set above. The "cache" condition keeps this replay
            // from being saved again.
            String homeData = (String) homeCache.getHomeData();
            Log.i("TAG", homeData);
            resultHandler(homeData, "cache");
        }
    }
}
