package com.valsato.convenientlift;

import android.app.Activity;
import android.os.Bundle;

import com.galnelix.dada.home.PublishItineraryActivity;

/** Publishing a route: the main version's publish screen. newpub is the open one, which the route-published screens close. */
public class NewPubRouteActivity extends PublishItineraryActivity {
	public static Activity newpub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newpub = this;
	}
}
