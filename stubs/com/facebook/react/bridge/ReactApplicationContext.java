// Stand-in for React Native's ReactApplicationContext, which can't run here: getJSModule keeps
// each call's arguments in events instead of reaching JavaScript.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {
    public final List<Object[]> events = new CopyOnWriteArrayList<>();

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> module) {
        return module.cast(Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[] {module},
                (proxy, method, args) -> {
                    events.add(args);
                    return null;
                }));
    }
}
