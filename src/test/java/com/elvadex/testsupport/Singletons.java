package com.elvadex.testsupport;

import com.elvadex.host.Host;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The app keeps its state in static fields (singletons, listeners, the MQTT client), which outlive a
 * Robolectric test in the shared sandbox: this renews every static object field of the app's classes.
 */
public final class Singletons {
    /**
     * Package prefixes written as directory paths under target/classes.
     */
    private static final String[] PACKAGES = {"com/elvadex", "com/example", "org/brivonix"};

    private Singletons() {
    }

    public static void reset() throws Exception {
        // The host is shut down before its static fields are replaced.
        Host.shutdown();
        // A relative path, so this depends on the working directory; a missing directory yields no
        // files and resets nothing.
        Path classes = Paths.get("target/classes");
        for (String pkg : PACKAGES) {
            for (Path file : classFiles(classes.resolve(pkg))) {
                // For example, com/elvadex/base/AppCache.class becomes com.elvadex.base.AppCache,
                // and a nested X$Y.class becomes X$Y, a name Class.forName accepts.
                String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                // Uses this class's loader, so the classes found are the ones the test runs
                // against.
                Class<?> type = Class.forName(name, false, Singletons.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    Class<?> held = field.getType();
                    // Only non-final object fields are renewed; primitives, arrays and strings
                    // keep their values.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !held.isPrimitive() && !held.isArray()
                            && held != String.class) {
                        field.setAccessible(true);
                        // A null field stays null; a set field gets a fresh instance of its
                        // declared type, or null.
                        field.set(null, field.get(null) == null ? null : fresh(held));
                    }
                }
            }
        }
    }

    /**
     * A new instance where the type can make one itself (a singleton made when its class loads, a
     * map), else null (a singleton made on first use, a listener).
     */
    private static Object fresh(Class<?> type) throws Exception {
        // The declared field type is used: a field declared as HashMap gets an empty HashMap,
        // while an interface-typed field has no constructor and becomes null.
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            // Only a missing no-arg constructor gives null; any other failure of the constructor
            // propagates out of reset.
            return null;
        }
    }

    private static List<Path> classFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        // The walk is closed to release its directory handles.
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
    }
}
