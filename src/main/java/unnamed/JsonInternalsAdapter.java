/*
 * Unwraps org.json containers before the base adapter deserializes them: a JSONObject becomes its
 * internal Map, a JSONArray its internal List, and JSONObject.NULL becomes null.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * org.json 中有一些内容其实是真实的 List 和 Map 但是却只能转换成封装定制过的 JSONObject 和 JSONArray 类型，为了统一结构，这个转换器复原
 * 这两种类型，
 */
public class JsonInternalsAdapter extends JsonAdapter {

    public static Field jsonObjectMapField;
    public static Field jsonArrayListField;

    static {
        // Finds the backing fields by type rather than by name through reflection; if several
        // fields match, the last one wins, and a missing one aborts class loading.
        Field[] objectFields = JSONObject.class.getDeclaredFields();
        for(Field f : objectFields) {
            if(Map.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                jsonObjectMapField = f;
            }
        }

        Field[] arrayFields = JSONArray.class.getDeclaredFields();
        for(Field f : arrayFields) {
            if(List.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                jsonArrayListField = f;
            }
        }

        if(jsonObjectMapField == null || jsonArrayListField == null) {
            throw new InstantiationError("JSON 实现代码 格式异常，找不到内部存储的真实List和Map");
        }
    }

    @Override
    public Object deserialize(Object target, Type type) throws Exception {
        if(target instanceof JSONObject) {
            // Reads the field's reference, so the base adapter works on the object's own entries
            // rather than a copy.
            target = jsonObjectMapField.get(target);
        } else if(target instanceof JSONArray) {
            target = jsonArrayListField.get(target);
        } else if(target == JSONObject.NULL) {
            target = null;
        }

        return super.deserialize(target,type);
    }
}
