/*
 * Builds an object of a given class from a JSON object by reflection. Each non-static,
 * non-transient field of the class and its superclasses takes the value stored under its name,
 * converted to the field's declared type. Conversion recurses into nested objects, arrays and
 * lists, so a whole object tree is filled in one call. Values that are missing, JSON null or not
 * convertible leave the field at whatever the no-argument constructor set.
 */
package com.jy.library.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;

/**
 * JSON 转 bean：按字段名取值（含父类字段），嵌套对象转成字段类型的 bean，
 * List 字段按声明的泛型转换每个元素。JSON 中没有或为 null 的字段保持默认值，
 * 类型不符、无法转换的值跳过。
 */
public class JsonUtil {

	public <T> T parserJson(String json, Class<T> clazz) throws JSONException {
		// Throws JSONException when the text is not a JSON object, for example a top-level array.
		return parserJson(new JSONObject(json), clazz);
	}

	public <T> T parserJson(JSONObject jo, Class<T> clazz) throws JSONException {
		return toBean(jo, clazz);
	}

	private <T> T toBean(JSONObject jo, Class<T> clazz) throws JSONException {
		T bean = newInstance(clazz);
		// Walks from the class up to, but not including, Object, so inherited fields are filled
		// too.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| !jo.has(f.getName()) || jo.isNull(f.getName())) {
					continue;
				}
				Object value = convert(jo.get(f.getName()), f.getGenericType());
				// A null conversion means the value did not fit, so the field keeps its
				// constructor value.
				if (value == null) {
					continue;
				}
				try {
					f.setAccessible(true);
					f.set(bean, value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return bean;
	}

	/**
	 * 把 JSON 值转换成 type，不能转换时返回 null
	 */
	private Object convert(Object v, Type type) throws JSONException {
		Class<?> raw = rawClass(type);
		if (raw == String.class) {
			// Any value becomes its string form: the number 12 gives "12", and a nested object or
			// array gives its JSON text.
			return v.toString();
		}
		// Values already of the target type, and any value for an Object field, pass through
		// unchanged.
		if (raw == Object.class || raw.isInstance(v)) {
			return v;
		}
		// Numbers give true when non-zero. Strings accept true or false in any case, then fall
		// back to a number, so "0" gives false and "yes" gives null.
		if (raw == boolean.class || raw == Boolean.class) {
			if (v instanceof Number) {
				return ((Number) v).doubleValue() != 0;
			}
			String s = v.toString().trim();
			if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
				return Boolean.valueOf(s);
			}
			Double d = toDouble(v);
			return d == null ? null : d != 0;
		}
		if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
			// Includes char fields, for which toNumber finds no match and returns null.
			return toNumber(v, raw);
		}
		if (v instanceof JSONArray) {
			JSONArray array = (JSONArray) v;
			if (raw.isArray()) {
				Class<?> component = raw.getComponentType();
				Object result = Array.newInstance(component, array.length());
				for (int i = 0; i < array.length(); i++) {
					// JSON nulls and items that fail to convert leave the slot at its default, so
					// ["1", "x"] into int[] gives [1, 0].
					Object item = array.isNull(i) ? null : convert(array.get(i), component);
					if (item != null) {
						Array.set(result, i, item);
					}
				}
				return result;
			}
			// Matches List, Collection, ArrayList and the other supertypes of ArrayList. The item
			// type is the first type argument, or Object for a raw list.
			if (raw.isAssignableFrom(ArrayList.class)) {
				Type itemType = Object.class;
				if (type instanceof ParameterizedType) {
					itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
				}
				Collection<Object> list = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					// Unlike arrays, failed items are added as null, which keeps the indexes
					// aligned with the JSON.
					list.add(array.isNull(i) ? null : convert(array.get(i), itemType));
				}
				return list;
			}
			return null;
		}
		// Only concrete classes can be built, so an interface or abstract field such as a Map gets
		// nothing.
		if (v instanceof JSONObject && !raw.isInterface() && !raw.isArray()
				&& !Modifier.isAbstract(raw.getModifiers())) {
			return toBean((JSONObject) v, raw);
		}
		return null;
	}

	private static Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		if (type instanceof WildcardType) {
			// A wildcard such as ? extends Foo resolves to Foo. Type variables and generic array
			// types fall back to Object and pass values through unchanged.
			return rawClass(((WildcardType) type).getUpperBounds()[0]);
		}
		return Object.class;
	}

	private static Double toDouble(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return Double.valueOf(v.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Object toNumber(Object v, Class<?> raw) {
		if (raw == long.class || raw == Long.class) {
			// Longs are parsed directly first to keep digits a double would round. "12.0" fails
			// that parse and is truncated through double to 12.
			if (v instanceof Number) {
				return ((Number) v).longValue();
			}
			try {
				return Long.valueOf(v.toString().trim());
			} catch (NumberFormatException e) {
				// 例如 "12.0"，按小数取整
			}
		}
		Double d = toDouble(v);
		if (d == null) {
			return null;
		}
		// Narrowing truncates, so "3.7" into an int gives 3.
		if (raw == int.class || raw == Integer.class) return d.intValue();
		if (raw == long.class || raw == Long.class) return d.longValue();
		if (raw == float.class || raw == Float.class) return d.floatValue();
		if (raw == double.class || raw == Double.class) return d;
		if (raw == short.class || raw == Short.class) return d.shortValue();
		if (raw == byte.class || raw == Byte.class) return d.byteValue();
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> ctor;
			// A non-static inner class's constructor takes the outer instance first; null is
			// passed, so the object has no outer instance.
			if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
				// 非静态内部类：外部对象传 null
				ctor = clazz.getDeclaredConstructor(clazz.getEnclosingClass());
				ctor.setAccessible(true);
				return ctor.newInstance((Object) null);
			}
			ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			// Any declared no-argument constructor works, private ones included. Without one, the
			// IllegalStateException names the class.
			return ctor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + clazz.getName(), e);
		}
	}
}
