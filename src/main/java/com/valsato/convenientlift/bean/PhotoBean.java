package com.valsato.convenientlift.bean;

import com.galnelix.dada.data.UserImage;

/**
 * A photo of the wall; img "add" marks the add tile.
 */
public class PhotoBean extends UserImage {
}
