/*
 * Wraps a single int type code, set by the constructor.
 */
package com.galnelix.dada.data;

public class MainNoticationMesage {
    public int type = 0;

    public MainNoticationMesage(int type) {
        this.type = type;
    }

}
