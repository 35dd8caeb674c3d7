/*
 * Each call creates a new LiteOrm DataBase instance backed by the named file.
 */
package com.galnelix.base;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

public class LiteSql {
	public static DataBase getDataBase(Context context) {
		return LiteOrm.newInstance(context, "dada.db");
	}
}
