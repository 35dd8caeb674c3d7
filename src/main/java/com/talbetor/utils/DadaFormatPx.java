package com.talbetor.utils;

import com.galnelix.common.util.DensityUtil;

/** The other versions' name of DensityUtil: px2dip, px as density-independent pixels, rounded. */
public class DadaFormatPx extends DensityUtil {
}
