// Stand-in for the Mintegral ad SDK's installed-package records: one record (time, state) per package.
package com.mintegral.msdk.base.b;

import com.mintegral.msdk.base.entity.k;

public class p {
	private final i db;

	private p(i db) {
		this.db = db;
	}

	public static p a(i db) {
		return new p(db);
	}

	/** The record of pkg, or null. */
	public k a(String pkg) {
		String value = db.prefs.getString(pkg, null);
		if (value == null) {
			return null;
		}
		String[] fields = value.split(",");
		k record = new k();
		record.a(pkg);
		record.a(Long.parseLong(fields[0]));
		record.a(Integer.parseInt(fields[1]));
		return record;
	}

	public void a(k record) {
		db.prefs.edit().putString(record.a(), record.c() + "," + record.b()).apply();
	}
}
