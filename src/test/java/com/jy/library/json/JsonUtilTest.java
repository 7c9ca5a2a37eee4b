/*
 * Tests JsonUtil.parserJson, which fills a class's fields from a JSON object by name. This
 * includes inherited fields, nested beans, lists of beans, lists of lists and arrays. It converts
 * between JSON types where it can: 1 becomes true, the string "12" becomes int 12, and the number
 * 7 becomes the string "7". Unknown keys are ignored, and values it cannot convert leave the
 * field's default. A top-level array throws JSONException.
 */
package com.jy.library.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	public static class Page {
		private boolean state;
		private int total;
		private Item first;
		private List<Item> data;
		private List<String> tags;
		private List<List<Item>> groups;
		private String[] names;
	}

	/**
	 * id lives in the superclass, so parsing must also set inherited fields.
	 */
	public static class Base {
		protected String id;
	}

	public static class Item extends Base {
		private String title;
		private long time;
		private float stars;
	}

	@Test
	public void mapsNestedBeansListsAndCoercesValues() throws JSONException {
		String json = "{\"state\":1,\"total\":\"12\",\"first\":{\"id\":7,\"title\":\"t\",\"time\":\"1400000000000\"},"
				+ "\"data\":[{\"id\":\"a\",\"stars\":4.5},{\"title\":null}],"
				+ "\"tags\":[\"x\",3],\"groups\":[[{\"id\":\"g\"}]],\"names\":[\"n1\",\"n2\"],\"unknown\":1}";
		Page page = new JsonUtil().parserJson(json, Page.class);
		assertTrue(page.state);
		assertEquals(12, page.total);
		assertEquals("7", page.first.id);
		assertEquals("t", page.first.title);
		assertEquals(1400000000000L, page.first.time);
		assertEquals(2, page.data.size());
		assertEquals("a", page.data.get(0).id);
		assertEquals(4.5f, page.data.get(0).stars, 0f);
		assertEquals(null, page.data.get(1).title);
		// A number inside a list of strings is read as its text.
		assertEquals("3", page.tags.get(1));
		assertEquals("g", page.groups.get(0).get(0).id);
		assertArrayEquals(new String[] { "n1", "n2" }, page.names);
	}

	@Test
	public void unconvertibleValuesKeepDefaults() throws JSONException {
		// "false" parses to false, and "abc" leaves total at 0. A string where a bean is expected,
		// or an object where a list is expected, leaves null.
		Page page = new JsonUtil().parserJson("{\"state\":\"false\",\"total\":\"abc\",\"first\":\"text\",\"data\":{}}", Page.class);
		assertFalse(page.state);
		assertEquals(0, page.total);
		assertEquals(null, page.first);
		assertEquals(null, page.data);
	}

	@Test(expected = JSONException.class)
	public void malformedJsonThrows() throws JSONException {
		new JsonUtil().parserJson("[1,2]", Page.class);
	}
}
