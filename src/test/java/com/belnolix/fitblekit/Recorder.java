package com.belnolix.fitblekit;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements any callback interface by recording each call: its method name and its arguments.
 */
public class Recorder {
    public final List<String> names = new ArrayList<>();
    public final List<Object[]> values = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
            }
            synchronized (this) {
                names.add(method.getName());
                values.add(args == null ? new Object[1] : args);
            }
            return null;
        });
    }

    /** The first argument of the last call of that name, or null. */
    public synchronized Object last(String name) {
        return last(name, 0);
    }

    /** Argument n of the last call of that name, or null. */
    public synchronized Object last(String name, int n) {
        int i = names.lastIndexOf(name);
        return i < 0 ? null : values.get(i)[n];
    }

    /** Waits up to ms for a call of that name, and gives its first argument. */
    public Object await(String name, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            synchronized (this) {
                if (names.contains(name)) {
                    return last(name);
                }
            }
            Thread.sleep(20);
        }
        return last(name);
    }
}
