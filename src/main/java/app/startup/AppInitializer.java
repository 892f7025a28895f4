/*
 * Runs startup initializers named in a metadata bundle, creating each class's dependencies before
 * the class itself. discoverAndInitialize gathers matching classes into the shared discovered set,
 * then calls doInitialize for each. doInitialize keeps every result in the initialized map, so a
 * class reached again, directly or as a dependency, returns the stored object instead of being
 * rebuilt. A per-run initializing set holds the classes still being created, which is how
 * dependency cycles are caught. One process-wide instance is reached through getInstance.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.almenix.tv.R;

import util.TextNormalizer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {

    /**
     * volatile so that the unlocked null check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    public static volatile AppInitializer instance;

    public static final Object lock = new Object();

    public final Context context;
    public final HashMap initialized = new HashMap();
    public final HashSet discovered = new HashSet();

    public AppInitializer(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by the
        // singleton.
        this.context = context.getApplicationContext();
    }

    public static AppInitializer getInstance(Context context) {
        // Double-checked locking: the second null test inside the lock stops two threads that both
        // saw null from each creating an instance. Later calls ignore their context argument.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverAndInitialize(Bundle bundle) {
        // A metadata entry counts as an initializer only when its value equals this string
        // resource.
        String string = this.context.getString(R.string.androidx_startup);
        try {
            // With a null bundle nothing is discovered or run.
            if (bundle == null) {
                return;
            }
            HashSet initializing = new HashSet();
            Iterator it = bundle.keySet().iterator();
            // Metadata keys whose value is the startup marker name initializer classes.
            while (it.hasNext()) {
                String str = (String) it.next();
                String value = bundle.getString(str, null);
                if (string.equals(value)) {
                    // A key that names no class makes Class.forName throw ClassNotFoundException,
                    // which is rethrown as StartupException.
                    Class<?> cls = Class.forName(str);
                    // Classes that do not implement Initializer are skipped without error.
                    if (Initializer.class.isAssignableFrom(cls)) {
                        this.discovered.add(cls);
                    }
                }
            }
            // Walks every class ever discovered by this instance, not just those found in this
            // bundle; classes already in initialized return their stored result.
            Iterator discoveredIterator = this.discovered.iterator();
            while (discoveredIterator.hasNext()) {
                doInitialize((Class) discoveredIterator.next(), initializing);
            }
        } catch (ClassNotFoundException e) {
            throw new StartupException(e);
        }
    }

    /**
     * Returns the created or stored result for cls. initializing holds the classes on the current
     * creation path: if A depends on B and B on A, A is added, B is added, and A is then found in
     * the set, so the cycle check throws.
     */
    public final Object doInitialize(Class cls, HashSet initializing) {
        HashMap initializedMap = this.initialized;
        boolean tracing = TextNormalizer.isEnabled();
        try {
            if (tracing) {
                TextNormalizer.beginSection(cls.getSimpleName());
            }
            // The cycle test runs before the cache lookup, so a class still under construction is
            // reported as a cycle rather than returned half-built.
            if (initializing.contains(cls)) {
                throw new IllegalStateException("Cannot initialize ".concat(cls.getName()) + ". Cycle detected.");
            }
            if (initializedMap.containsKey(cls)) {
                return initializedMap.get(cls);
            }
            initializing.add(cls);
            try {
                // Needs a no-argument constructor that reflection can call; if it is missing or
                // fails, the catch below turns the failure into StartupException.
                Initializer initializer = (Initializer) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                List<Class> dependencies = initializer.dependencies();
                if (!dependencies.isEmpty()) {
                    for (Class dependency : dependencies) {
                        // Dependencies already initialized are skipped; the results of the ones
                        // created here are stored in the map, not used directly.
                        if (!initializedMap.containsKey(dependency)) {
                            doInitialize(dependency, initializing);
                        }
                    }
                }
                Object result = initializer.create(this.context);
                // cls leaves initializing only on success, so its entry is removed before the
                // result is cached.
                initializing.remove(cls);
                initializedMap.put(cls, result);
                return result;
            } catch (Throwable th) {
                // Catches every failure from this point on, including a cycle
                // IllegalStateException thrown from a nested dependency call, and wraps it in
                // StartupException.
                throw new StartupException(th);
            }
        } finally {
            Trace.endSection();
        }
    }
}
