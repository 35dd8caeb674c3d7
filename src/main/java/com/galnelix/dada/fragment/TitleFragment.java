/*
 * Base for fragments with a title bar: it replaces SuperFragment's null title hooks with a
 * TitleContror bound to this fragment and with left, centre and right slot controllers built on
 * the same title layout. Subclasses may still override a slot, as PersonFragment does for the left
 * one.
 */
package com.galnelix.dada.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galnelix.contror.TitleCentreViewContror;
import com.galnelix.contror.TitleContror;
import com.galnelix.contror.TitleLeftViewContror;
import com.galnelix.contror.TitleRightViewContror;
import com.galnelix.contror.ViewContror;

public abstract class TitleFragment extends SuperFragment
{

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public TitleContror initTitleView(ViewGroup titLayout)
	{
		return new TitleContror(titLayout, this);
	}

	@Override
	public ViewContror initTitleLeftView(ViewGroup titLayout)
	{
		return new TitleLeftViewContror(titLayout);
	}

	@Override
	public ViewContror initTitleCentreView(ViewGroup titLayout)
	{
		return new TitleCentreViewContror(titLayout);
	}

	@Override
	public ViewContror initTitleRightView(ViewGroup titLayout)
	{
		return new TitleRightViewContror(titLayout);
	}

}
