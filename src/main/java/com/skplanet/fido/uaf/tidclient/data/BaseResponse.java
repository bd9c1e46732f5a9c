/*
 * Wraps a raw Map as the storage for response-style objects, with string reads, untyped writes and
 * Gson output of the whole map. Subclasses build their typed accessors on get and set, so all of
 * them share the same map. The map given to the constructor is kept, not copied, so writes through
 * set also change the caller's map.
 */
package com.skplanet.fido.uaf.tidclient.data;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class BaseResponse {

    /**
     * 해당 값을 저장하지 않기 위해 사용한다.
     */
    @Expose(serialize = false, deserialize = false)
    protected transient Gson gson = new Gson();

    /**
     * Transient, so Gson reflection skips it when this object itself is serialized; toJson
     * serializes the map directly instead.
     */
    @Expose(serialize = false, deserialize = false)
    protected transient Map map;

    /**
     * A null map is replaced by an empty HashMap, so map is non-null after construction and later
     * null checks only matter if a subclass clears it.
     */
    public BaseResponse(final Map response) {
        if (response == null) {
            map = new HashMap();
        } else {
            map = response;
        }
    }

    /**
     * Returns null only when the key is absent; a key stored with a null value returns the text
     * "null", and lists or numbers come back in their toString form.
     */
    public String get(String key) {
        if (map != null && map.containsKey(key)) {
            return String.valueOf(map.get(key));
        }
        return null;
    }

    /**
     * Values are stored as given, with no conversion; get converts them to strings only when read.
     */
    public void set(String key, Object value) {
        if (map != null) {
            map.put(key, value);
        }
    }


    public Map getMap() {
        return map;
    }

    /**
     * Serializes the raw map, so the JSON carries whatever keys and value types were put into it.
     */
    public String toJson() {
        return gson.toJson(map);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
