package com.valsato.convenientlift.person;

import android.content.Intent;

/** The main version's car list, answering MyCarAuthenticationActivity: the picked model comes back with result 1005, extras id and name. */
public class AllCarListActivity extends com.galnelix.dada.activity.AllCarListActivity {
	@Override
	public void selectCarModel(String brand_id, String brand) {
		setResult(1005, new Intent().putExtra("id", brand_id).putExtra("name", brand));
		finish();
	}
}
