package com.elvadex.testsupport;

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
 * The app keeps its state in singletons, which outlive a Robolectric test in the shared sandbox:
 * this renews every static field of an app class that holds an instance of that class.
 */
public final class Singletons {
    private static final String[] PACKAGES = {"com/elvadex", "com/example", "org/brivonix"};

    private Singletons() {
    }

    public static void reset() throws Exception {
        Path classes = Paths.get("target/classes");
        for (String pkg : PACKAGES) {
            for (Path file : classFiles(classes.resolve(pkg))) {
                String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, Singletons.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, fresh(type));
                    }
                }
            }
        }
    }

    /**
     * A new instance for a singleton made when its class loads, null for one made on first use.
     */
    private static Object fresh(Class<?> type) throws Exception {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static List<Path> classFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
    }
}
