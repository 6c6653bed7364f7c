// Stand-in for Firebase's DataSnapshot (see FirebaseDatabase in this folder): getValue fills a new
// instance of the class through its setters, one per key of the node.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Iterator;

public class DataSnapshot {
    private final JSONObject value;

    DataSnapshot(JSONObject value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        try {
            T result = valueType.newInstance();
            for (Iterator<String> keys = value.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                for (Method m : valueType.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                        Class<?> type = m.getParameterTypes()[0];
                        m.invoke(result, type == Integer.class || type == int.class ? (Object) value.getInt(key) : value.getString(key));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("Could not convert the node to " + valueType.getName(), e);
        }
    }
}
