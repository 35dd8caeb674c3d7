// Stand-in for the LiteSuits common utilities: collection helpers.
package com.litesuits.common.utils;

import java.util.Collection;

public class ListUtils {
	/** True for null or an empty collection. */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
