package com.evrimex.core.proxy;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of ad implementations by placement id and of function implementations by type.
 */
public final class AdProxy {

    // Linked, so iteration follows the registration order.
    public static final Map<Object, Object> ADS = new LinkedHashMap<>();
    public static final Map<Class<?>, Object> FUNCS = new HashMap<>();

    public static void addAdImpl(String id, Object impl) {
        ADS.put(id, impl);
    }

    public static Object getAdImpl(String id) {
        return ADS.get(id);
    }

    public static Map<Object, Object> allAds() {
        return ADS;
    }

    public static void addFuncImpl(Class<?> type, Object impl) {
        FUNCS.put(type, impl);
    }

    public static Object getFuncImpl(Class<?> type) {
        return FUNCS.get(type);
    }
}
