package com.talbetor.activity;

import android.support.v4.app.FragmentActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galnelix.data.UserDataManager;
import com.talbetor.application.DadaApplication;

/**
 * Base of the screens: onCreate sets mContext and dadaApplication, then calls loadLayout, findView,
 * regListener and loadData in that order. reqServer is left to the subclass. The signed-in user of the
 * main version (token and id) is the one the screen sends with.
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context mContext;
	protected DadaApplication dadaApplication;
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		dadaApplication = (DadaApplication) getApplication();
		UserDataManager u = UserDataManager.getInstance();
		if (u.isLogin()) {
			dadaApplication.user.setToken(u.getToken());
			dadaApplication.user.setId(u.getUserId());
		}
		setContentView(loadLayout());
		findView();
		regListener();
		loadData();
	}

	protected abstract int loadLayout();

	protected abstract void findView();

	protected abstract void regListener();

	protected abstract void loadData();

	protected abstract void reqServer();

	public void intentTo(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void showProgressDialog() {
		removeProgressDialog();
		progress = ProgressDialog.show(this, null, "请稍候...");
	}

	public void removeProgressDialog() {
		if (progress != null && progress.isShowing()) progress.dismiss();
		progress = null;
	}

	public void alertDisplay(String msg) {
		removeProgressDialog();
		Toast.makeText(this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
