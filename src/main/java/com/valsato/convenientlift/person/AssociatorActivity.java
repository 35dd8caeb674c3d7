package com.valsato.convenientlift.person;

import com.valsato.convenientlift.DadaVipRole;

/** The VIP page: the VIP rules screen. */
public class AssociatorActivity extends DadaVipRole {
}
