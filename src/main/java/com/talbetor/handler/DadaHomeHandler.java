package com.talbetor.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valsato.convenientlift.fragment.NewHomeFragment;

/** Lays out the home page on the main thread: 10 the whole page, 11 a further page of labels. */
public class DadaHomeHandler extends Handler {
	private final NewHomeFragment fragment;

	public DadaHomeHandler(Context context, NewHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10) {
			fragment.setGB();
			fragment.setBandleView();
			fragment.setGDitemView();
			fragment.setLabels();
		} else if (msg.what == 11) {
			fragment.addLables();
		}
	}
}
