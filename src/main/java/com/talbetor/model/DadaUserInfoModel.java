/*
 * Sends login, auto-login and user-info requests, and routes each response by the currentOperation
 * the last request set. doLogin posts the phone number and password to user/login. A successful
 * reply goes to LoginActivity.loginSuccess and is stored in DadaUserInfoCache, and its token, when
 * present, in DadaOLDTokenCache. autoLogin fetches user/autologin, stores the reply in the
 * application's shared user cache and copies avatar, level and token onto the application's user.
 * Login replies and 1000 errors cast the context to LoginActivity.
 */
package com.talbetor.model;

import android.content.Context;
import android.widget.Toast;

import com.talbetor.application.DadaApplication;
import com.talbetor.cache.DadaOLDTokenCache;
import com.talbetor.cache.DadaUserInfoCache;
import com.valsato.convenientlift.LoginActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DadaUserInfoModel extends DadaCoreModel {

    private DadaUserInfoCache dadaUserInfoCache;
    /**
     * Holds doLogin, getUserinfo or autoLogin. A response handled while it is null makes both
     * switches throw.
     */
    private String currentOperation;
    private Context context;

    public DadaUserInfoModel(Context dadaContext) {
        super(dadaContext);
        context = dadaContext;
    }

    public void getUserInfo(String token, int user_id) {
        currentOperation = "getUserinfo";
        // A null token is replaced by a fixed literal, so the path never contains the word null.
        if (token == null) {
            token = "sddfasdfasdf";
        }

        String url = "user" + "/" + "info";
        httpClient.get(url + "/" + token + "/" + user_id, null, this)
                .start();
    }

    public void doLogin(String username, String password) {
        currentOperation = "doLogin";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone_number", username);
        params.put("password", password);
        httpClient.post("user" + "/" + "login", params, this).start();
    }

    @Override
    public void resultHandler(Object c) {
        super.resultHandler(c);
        switch (currentOperation) {
            case "doLogin":
                handlerLoginData(c);
                break;

            case "getUserinfo":
                handerUserinfo(c);
                break;
            case "autoLogin":
                handlerAutoLogin(c);
                break;
        }

    }

    @Override
    public void resultHandler1000Error() {
        // Only a failed login reacts to code 1000; other operations ignore it.
        switch (currentOperation) {
            case "doLogin":
                //1000错误处理
                LoginActivity login = (LoginActivity) dadaContext;
                login.resultHandlerError();
                break;
        }
    }

    //启动界面自动登录
    private void handlerAutoLogin(Object c) {
        // The raw reply is stored before parsing, so text that fails to parse is still cached.
        DadaApplication.dadaUserInfoCache.setUserInfo((String) c);
        JSONObject json;
        try {
            json = new JSONObject((String) c);
            setUserinfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(dadaContext, "错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void setUserinfo(JSONObject json) {
        DadaApplication dadaApplication = DadaApplication.getInstance();
        // dadaApplication.user must already exist. Missing keys overwrite avatar and token with
        // empty strings and level with 0.
        dadaApplication.user.setAvatar_url(json.optString(
                "avatar_thumb_img", ""));
        dadaApplication.user.setLevel(json.optInt("level", 0));
        dadaApplication.user.setToken(json.optString("token", ""));
    }

    private void handerUserinfo(Object c) {
    }

    private void handlerLoginData(Object c) {
        if (c == null) {
            Toast.makeText(dadaContext, "用户不存在", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject json;
            try {
                json = new JSONObject((String) c);
                LoginActivity login = (LoginActivity) dadaContext;
                login.loginSuccess(json);
                // The reply is cached only after loginSuccess has run.
                dadaUserInfoCache = new DadaUserInfoCache(dadaContext);
                dadaUserInfoCache.setUserInfo((String) c);

                DadaOLDTokenCache dadaTokenCache = new DadaOLDTokenCache(
                        dadaContext);
                if (json.has("token")) {
                    dadaTokenCache.saveToken(json.getString("token"));
                }

            } catch (JSONException e) {
                // Text that cannot be parsed shows the same message as a null reply.
                Toast.makeText(dadaContext, "用户不存在", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    public void autoLogin() {
        currentOperation = "autoLogin";
        httpClient.get("user" + "/" + "autologin", null, this).start();
    }

}
