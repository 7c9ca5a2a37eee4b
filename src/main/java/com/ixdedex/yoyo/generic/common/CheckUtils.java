/*
 * Validates objects by reflection against a map, held in a field named propertys_check, that maps
 * field names to type codes. checkData walks lists element by element, and for a single object it
 * reads that map, requires every key to name a declared field, and passes each listed field to
 * checkType. checkType calls the matching getter and checks the value against the code; codes 4
 * and 5 recurse back into checkData. The static mProperties and mMethod are shared by all calls
 * and overwritten by nested ones. CheckData and CheckType are a second pair that instead demands a
 * non-null getter value for every declared field.
 */
package com.ixdedex.yoyo.generic.common;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckUtils {
    /**
     * Holds the map of whichever object was inspected last; it is never cleared, so it stays valid
     * only until a nested check reads another object.
     */
    private static Map<String, Integer> mProperties = null;
    /**
     * Getter name built on the latest lookup, overwritten on every call.
     */
    private static String mMethod;

    /**
     * Only fields declared on the object's own class are seen, not inherited ones, and each needs
     * a getter declared on that same class; a missing getter's NoSuchMethodException or a null
     * value ends the whole walk with an exception.
     */
    public static void CheckData(Object object) throws Exception {

        Class cls = object.getClass();

        Field[] fields = cls.getDeclaredFields();


        for (int i = 0; i < fields.length; i++) {


            String name = fields[i].getName();


            if (name.equals("propertys_check")) {


                mProperties = (Map<String, Integer>) fields[i].get(object);

                // A null map skips the rest of the loop body for this field, so its getter is
                // never called.
                if (mProperties == null) {
                    continue;
                }

                if (mProperties.containsKey(name)) {
                    Integer type = mProperties.get(name);
                    if (type == 1) { // integer
                        Object value = fields[i].get(object);
                        Integer.parseInt(value + "");

                    } else if (type == 2) { // String


                    }
                }
            }


            Field field = fields[i];

            if (field == null) {
                throw new Exception("one field is exist");
            }

            // For example, the field userName gives getUserName and the field x gives getX.
            mMethod = "get" + field.getName().substring(0, 1).toUpperCase()
                    + field.getName().substring(1);
            Method method = cls.getDeclaredMethod(mMethod);

            Object value = method.invoke(object);

            if (value == null) {
                throw new Exception("getField value is null");
            }

            CheckType(value);


        }


    }





    /**
     * String, Integer and Boolean values are accepted as leaves. Each list element goes through
     * CheckData, and any other value, including other boxed numbers, is inspected as an object. A
     * null list element makes getClass throw NullPointerException.
     */
    public static void CheckType(Object value) throws Exception {
        if (value instanceof String) {

        } else if (value instanceof Integer) {

        } else if (value instanceof Boolean) {

        } else if (value instanceof List) {
            List list = (List) value;
            for (int j = 0; j < list.size(); j++) {
                Object lists = list.get(j);
                CheckData(lists);
            }

        } else {
            CheckData(value);
        }


    }

    /**
     * A null object fails at once. A list is accepted when every element passes, so an empty list
     * passes. Any other object is checked field by field against its own map.
     */
    public static void checkData(Object object) throws ServerCheckException {
        if (object == null) {
            throw new ServerCheckException("server response null exception");
        }

        if (object instanceof List) {

            List list = (List) object;
            for (int j = 0; j < list.size(); j++) {

                Object lists = list.get(j);
                checkData(lists);

            }
        } else {
            Class cls = object.getClass();

            Field[] fields = cls.getDeclaredFields();
            // Every declared field name is collected so the map keys can be matched against them
            // below.
            List<String> fielsNameList = new ArrayList<String>();
            for (int i = 0; i < fields.length; i++) {
                String name = fields[i].getName();
                fielsNameList.add(name);
                if (name.equals("propertys_check")) {
                    try {
                        // Field.get succeeds only if the field is accessible from this class;
                        // otherwise the IllegalAccessException comes back as a
                        // ServerCheckException naming the field.
                        mProperties = (Map<String, Integer>) fields[i].get(object);
                    } catch (IllegalAccessException e) {
                        throw new ServerCheckException(e.getMessage() + " name:" + name);
                    }
                }

            }

            // nested checks overwrite mProperties, so keep this object's map locally
            Map<String, Integer> properties = mProperties;

            // The name check matters because mProperties is not reset. Without it, an object with
            // no propertys_check field would reuse the previous object's map. A null or empty map
            // means nothing is checked.
            if (properties!=null&&!properties.isEmpty() && fielsNameList.contains("propertys_check")) {

                Set<String> serverCheckFields = properties.keySet();
                Iterator<String> serverCheckIterator = serverCheckFields.iterator();
                while (serverCheckIterator.hasNext()) {
                    String serverCheckField = serverCheckIterator.next();

                    // For example, a map of {id:1, nick:2} on a class that declares only id throws
                    // "nick field is not exist".
                    if (!fielsNameList.contains(serverCheckField)) {
                        throw new ServerCheckException(serverCheckField + " field is not exist &className: " + cls.getName());
                    }

                }

                // Only fields listed in the map are read. Unlisted fields are never touched, and
                // fields are visited in the order getDeclaredFields returns.
                for (int i = 0; i < fields.length; i++) {

                    Field field = fields[i];

                    if (field == null) {
                        throw new ServerCheckException("field  is null exception");
                    }

                    String name = field.getName();
                    if (properties.containsKey(name)) {
                        Integer type = properties.get(name);
                        checkType(name, cls, object, type);
                    }
                }

            }


        }

    }

    /**
     * Type codes are 1 for int, 2 for String, 3 for boolean, 4 for a list of checked objects, 5
     * for a nested checked object and 7 for double. Any other code, 6 included, requires only that
     * the getter returns non-null.
     */
    public static void checkType(String fieldName, Class cls, Object object, Integer type) throws ServerCheckException {
        mMethod = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        Method method;
        try {
            // getDeclaredMethod finds only methods declared on cls, so a getter inherited from a
            // superclass fails here.
            method = cls.getDeclaredMethod(mMethod);
        } catch (NoSuchMethodException e) {
            throw new ServerCheckException(e.getMessage());
        }
        Object value;
        try {
            value = method.invoke(object);
        } catch (IllegalAccessException e) {
            throw new ServerCheckException(e.getMessage() + " type:" + type +
                    "  fieldName:" + fieldName + "   className:" + cls.getName());
        } catch (InvocationTargetException e) {
            // An InvocationTargetException wraps an exception thrown inside the getter itself.
            throw new ServerCheckException(e.getMessage() + " type:" + type +
                    "  fieldName:" + fieldName + "   className:" + cls.getName());
        }

        // A null value fails for every type code, including codes that the switch ignores.
        if (value == null) {
            throw new ServerCheckException("getField value is null" + " type:" + type +
                    "  fieldName:" + fieldName + "   className:" + cls.getName());

        }


        switch (type) {
            case 1:
                if (value instanceof String) {
                    try {
                        // "42" passes, while "4.2" and "" fail. A non-String value must be an
                        // Integer, so a Long is rejected.
                        Integer.parseInt(value.toString());
                    } catch (NumberFormatException e) {
                        throw new ServerCheckException("value type not match Integer" + " fieldName:" + fieldName
                                + "   className:" + cls.getName());
                    }
                } else {
                    if (!(value instanceof Integer)) {
                        throw new ServerCheckException("value type not match Integer" + " fieldName:" + fieldName
                                + "   className:" + cls.getName());
                    }
                }

                break;

            case 2:
                if (!(value instanceof String)) {
                    throw new ServerCheckException("value type not match String" + " fieldName:" + fieldName
                            + "   className:" + cls.getName());

                }
                break;

            case 3:
                if (value instanceof String) {
                    // "TRUE" and "false" pass, while "yes" or "1" fail.
                    if (!value.toString().equalsIgnoreCase("true") && !value.toString().equalsIgnoreCase("false")) {
                        throw new ServerCheckException("value type not match Boolean" + " fieldName:" + fieldName
                                + "   className:" + cls.getName());
                    }

                } else {
                    if (!(value instanceof Boolean)) {
                        throw new ServerCheckException("value type not match Boolean" + " fieldName:" + fieldName
                                + "   className:" + cls.getName());
                    }

                }


                break;

            case 4:
                if (!(value instanceof List)) {
                    throw new ServerCheckException("value type not match List" + " fieldName:" + fieldName
                            + "   className:" + cls.getName());
                }

                List list = (List) value;
                // An empty list passes. A null element fails inside checkData with the
                // null-response message.
                for (int j = 0; j < list.size(); j++) {
                    Object lists = list.get(j);
                    checkData(lists);
                }


                break;

            case 5:
                // The nested call replaces mProperties, which is why checkData keeps its own map
                // in a local variable.
                checkData(value);
                break;
            case 7:
                if (value instanceof String) {
                    try {
                        // parseDouble accepts strings such as "3", "1e3" and "NaN". A non-String
                        // value must be a Double, so an Integer is rejected.
                        Double.parseDouble(value.toString());
                    } catch (NumberFormatException e) {
                        throw new ServerCheckException("value type not match Double" + " fieldName:" + fieldName
                                + "   className:" + cls.getName());
                    }
                } else {
                    if (!(value instanceof Double)) {
                        throw new ServerCheckException("value type not match Double" + " fieldName:" + fieldName
                                + "   className:" + cls.getName());
                    }
                }
                break;

            default:
                break;
        }
    }

}
