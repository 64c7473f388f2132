/*
 * Stand-in part of Firestore (firebase-firestore is not served): maps model objects to stored data
 * and back by reflection on their public fields, as Firestore's own mapper does.
 */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Mapper {

    private Mapper() {
    }

    /** The data to store for a Map or a model object; null fields marked @ServerTimestamp become the server time. */
    static Map<String, Object> toData(Object value) {
        Map<String, Object> data = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into strings; Firestore's mapper throws on a map with non-string
                // keys.
                data.put(String.valueOf(e.getKey()), encode(e.getValue()));
            }
            return data;
        }
        // Only public fields are read; Firestore's mapper also uses public getters and setters.
        for (Field field : value.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                Object fieldValue = field.get(value);
                if (fieldValue == null && field.isAnnotationPresent(ServerTimestamp.class)) {
                    fieldValue = FieldValue.serverTimestamp();
                }
                data.put(field.getName(), encode(fieldValue));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    static Object encode(Object value) {
        if (value instanceof Date) return new Timestamp((Date) value);
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(encode(item));
            return list;
        }
        if (value instanceof Map) return toData(value);
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Timestamp
                || value instanceof FieldValue) {
            return value;
        }
        // Any other value, an array or Character included, becomes a map of its public fields;
        // Firestore's mapper throws on both.
        return toData(value);
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !data.containsKey(field.getName())) continue;
                Object value = decode(data.get(field.getName()), field.getGenericType());
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(object, value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map to " + type.getName(), e);
        }
    }

    private static Object decode(Object value, Type type) {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null) return null;
        if (value instanceof Timestamp) {
            return raw == Date.class ? ((Timestamp) value).toDate() : value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (raw == Integer.class || raw == int.class) return n.intValue();
            if (raw == Long.class || raw == long.class) return n.longValue();
            if (raw == Float.class || raw == float.class) return n.floatValue();
            if (raw == Double.class || raw == double.class) return n.doubleValue();
            return value;
        }
        if (value instanceof List) {
            Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(decode(o, item));
            return list;
        }
        if (value instanceof Map && raw != Object.class && !Map.class.isAssignableFrom(raw)) {
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) value;
            return toObject(map, raw);
        }
        return value;
    }
}
