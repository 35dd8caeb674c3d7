/*
 * Callbacks for a data load's start, its success with a boolean result, and its failure.
 */
package com.galnelix.contror;

public interface IDataLoadListener {
    abstract void onDataLoadSuccess(boolean result);
    abstract void onDataLoadFail();
    abstract void onDataLoadStart();

}
