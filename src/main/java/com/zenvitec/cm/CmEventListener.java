/*
 * Keeps handlers in insertion order under keys and calls each with the sender on fire. fire copies
 * them under the object's lock and calls them outside it, so a handler may add or remove handlers,
 * and the change counts from the next fire.
 */
package com.zenvitec.cm;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Handlers of one event, each under a key (a handler added without one is its own key).
 */
public class CmEventListener<T> {
    private final LinkedHashMap<Object, ICmEventHandler<T>> m_handlers = new LinkedHashMap<Object, ICmEventHandler<T>>();

    public synchronized void add(Object key, ICmEventHandler<T> handler) {
        m_handlers.put(key, handler);
    }

    public void add(ICmEventHandler<T> handler) {
        add(handler, handler);
    }

    public synchronized void remove(Object key) {
        m_handlers.remove(key);
    }

    public void fire(T sender) {
        ArrayList<ICmEventHandler<T>> handlers;
        synchronized (this) {
            handlers = new ArrayList<ICmEventHandler<T>>(m_handlers.values());
        }
        for (ICmEventHandler<T> handler : handlers) {
            handler.invoke(sender);
        }
    }
}
