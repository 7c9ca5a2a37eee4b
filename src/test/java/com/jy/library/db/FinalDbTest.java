/*
 * Round-trips annotated beans through FinalDb using a database in the Robolectric application.
 * Gift maps to table gift, and save fills in its int id. Named marks a String field with @Id, so a
 * repeated saveOrUpdate must update the existing row rather than add one. The where-clause methods
 * take raw SQL fragments.
 */
package com.jy.library.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinalDbTest {

	@Table(name = "gift")
	public static class Gift {
		private int id;
		private String name;
		private long size;
		private boolean used;
		/**
		 * The field is transient, so it is not stored and reads back as null.
		 */
		private transient String note;
	}

	public static class Named {
		@Id
		private String key;
		private int count;
	}

	private static Gift gift(String name, long size, boolean used) {
		Gift g = new Gift();
		g.name = name;
		g.size = size;
		g.used = used;
		g.note = "not stored";
		return g;
	}

	@Test
	public void saveFindAndDeleteByWhere() {
		FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "test.db");
		Gift a = gift("a", 10L, false);
		db.save(a);
		// The apostrophe in the name must survive storage and reading.
		db.save(gift("b'x", 20L, true));
		db.save(gift("c", 30L, true));
		assertTrue(a.id > 0);

		// true is stored as 1. ORDER BY size puts b'x (20) before c (30).
		List<Gift> used = db.findAllByWhere(Gift.class, "used=1 ORDER BY size");
		assertEquals(2, used.size());
		assertEquals("b'x", used.get(0).name);
		assertEquals(20L, used.get(0).size);
		assertEquals(null, used.get(0).note);

		db.deleteByWhere(Gift.class, "size>15");
		// A second FinalDb on the same file sees the deletion, so the change was written to the
		// database rather than held in the first instance.
		List<Gift> left = FinalDb.create(RuntimeEnvironment.getApplication(), "test.db").findAll(Gift.class);
		assertEquals(1, left.size());
		assertEquals(a.id, left.get(0).id);

		db.deleteAll(Gift.class);
		assertEquals(0, db.findAll(Gift.class).size());
	}

	@Test
	public void saveOrUpdateReplacesByStringId() {
		FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "test.db");
		Named n = new Named();
		n.key = "k";
		n.count = 1;
		db.saveOrUpdate(n);
		n.count = 2;
		// The same key "k" makes this call update the row: there is still one row, and its count
		// is 2.
		db.saveOrUpdate(n);
		assertEquals(1, db.findAll(Named.class).size());
		assertEquals(2, db.findById(Named.class, "k").count);
		db.deleteById(Named.class, "k");
		assertEquals(null, db.findById(Named.class, "k"));
	}
}
