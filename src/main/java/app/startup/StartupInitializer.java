/*
 * Runs component initializers named in the app's startup provider meta-data and caches each result
 * by class. initAll reads that meta-data, and discoverComponents keeps keys whose value matches a
 * string resource and whose class implements Initializer. initialize then builds each component
 * depth-first, dependencies before dependents. A shared set of classes in progress detects cycles,
 * and the components map ensures each class is created once.
 */
package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tracing.Tracer;

public final class StartupInitializer {

    /**
     * Guards both the singleton creation and getComponent.
     */
    public static final Object LOCK = new Object();
    public static volatile StartupInitializer instance;

    public final Set discoveredClasses;
    public final Map components;
    public final Context context;

    public StartupInitializer(Context context) {
        // Keeps the application context, which is also the context every initializer's create
        // receives.
        this.context = context.getApplicationContext();
        discoveredClasses = new HashSet();
        components = new HashMap();
    }

    /**
     * Double-checked locking on a volatile field. Only the first caller's context is used, and
     * later contexts are ignored.
     */
    public static StartupInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new StartupInitializer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the provider in this package with its meta-data. A missing provider raises
     * StartupException, and the tracer section is closed in every case.
     */
    public void initAll() {
        try {
            Tracer.begin("Startup");
            ComponentName provider =
                    new ComponentName(
                            context.getPackageName(), InitializationProvider.class.getName());
            ProviderInfo providerInfo =
                    context.getPackageManager()
                            .getProviderInfo(provider, PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;
            discoverComponents(metadata);
        } catch (PackageManager.NameNotFoundException exception) {
            throw new StartupException(exception);
        } finally {
            Tracer.end();
        }
    }

    /**
     * Null meta-data does nothing. A key whose value matches but names a missing class raises
     * StartupException.
     */
    public void discoverComponents(Bundle metadata) {
        String startup = context.getString(StartupResources.androidx_startup);
        if (metadata != null) {
            try {
                Set<Class<?>> initializing = new HashSet<>();
                Set<String> keys = metadata.keySet();
                for (String key : keys) {
                    String value = metadata.getString(key, null);
                    if (startup.equals(value)) {
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            discoveredClasses.add(clazz);
                        }
                    }
                }

                // All discovered classes share one in-progress set, and any class already built,
                // for example as a dependency, is returned from the cache.
                for (Class<?> clazz : (Set<Class<?>>) discoveredClasses) {
                    initialize(clazz, initializing);
                }
            } catch (ClassNotFoundException exception) {
                throw new StartupException(exception);
            }
        }
    }

    /**
     * Returns the cached component, or builds it under the lock with a fresh in-progress set.
     */
    public Object getComponent(Class clazz) {
        synchronized (LOCK) {
            Object component = components.get(clazz);
            if (component == null) {
                component = initialize(clazz, new HashSet());
            }
            return component;
        }
    }

    public final Object initialize(Class component, Set initializing) {
        Object instance;
        boolean traceEnabled = Tracer.isEnabled();
        try {
            if (traceEnabled) {
                Tracer.begin(component.getSimpleName());
            }

            // Finding the class already in progress means a cycle. If A depends on B and B on A,
            // then building A marks A, building B marks B, and B then reaches A.
            if (initializing.contains(component)) {
                String message =
                        String.format("Cannot initialize %s. Cycle detected.", component.getName());
                throw new IllegalStateException(message);
            }

            if (!components.containsKey(component)) {
                initializing.add(component);
                try {
                    Class clazz = component;
                    Initializer initializer =
                            (Initializer) clazz.getDeclaredConstructor().newInstance();
                    // Dependencies missing from the cache are built first, so each one exists
                    // before this component's create runs.
                    List<Class> dependencies = initializer.dependencies();

                    if (!dependencies.isEmpty()) {
                        for (Class dependency : dependencies) {
                            if (!components.containsKey(dependency)) {
                                initialize(dependency, initializing);
                            }
                        }
                    }

                    instance = initializer.create(context);
                    initializing.remove(component);
                    components.put(component, instance);
                } catch (Throwable throwable) {
                    // Any failure is wrapped, including a cycle detected deeper in the recursion,
                    // so callers see a StartupException.
                    throw new StartupException(throwable);
                }
            } else {
                instance = components.get(component);
            }
        } finally {
            Tracer.end();
        }
        return instance;
    }

    public Object resolve(Class clazz) {
        return getComponent(clazz);
    }

    /**
     * Reflects only classes found in the meta-data, not those built through getComponent.
     */
    public boolean isDiscovered(Class clazz) {
        return discoveredClasses.contains(clazz);
    }
}
