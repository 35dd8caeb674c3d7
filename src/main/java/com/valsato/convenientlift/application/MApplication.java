package com.valsato.convenientlift.application;

import com.talbetor.application.DadaApplication;

/** The older name of the other versions' application; its context is DadaApplication's. */
public class MApplication extends DadaApplication {
}
