package com.valsato.convenientlift;

import android.os.Bundle;

import com.galnelix.dada.activity.RouteDetailActivity;

/** A route's detail (extras route_id, publisher_id): the main version's route screen, which reads id and user_id. */
public class RouteInfoActivity extends RouteDetailActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("id", getIntent().getStringExtra("route_id")).putExtra("user_id", getIntent().getStringExtra("publisher_id"));
		super.onCreate(savedInstanceState);
	}
}
