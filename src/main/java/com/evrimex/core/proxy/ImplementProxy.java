package com.evrimex.core.proxy;

/**
 * Base for the class that registers a channel's implementations from its constructor.
 */
public abstract class ImplementProxy {

    public void addFuncImpl(Class<?> type, Object impl) {
        AdProxy.addFuncImpl(type, impl);
    }

    public void addAdImpl(String id, Object impl) {
        AdProxy.addAdImpl(id, impl);
    }
}
