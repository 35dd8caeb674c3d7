// Stand-in for the LiteSuits ORM: how a primary key gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
	/** The entity sets the key itself. */
	BY_MYSELF,
	/** SQLite assigns the next integer key on save, and it is written back into the field. */
	AUTO_INCREMENT
}
