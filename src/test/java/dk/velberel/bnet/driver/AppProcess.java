package dk.velberel.bnet.driver;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * What ends with the app's process, for the driver's {@code reopen}: the memory of the app's own classes. Their
 * static fields go back to the values their class initializers give, as in a new process: each class that the
 * process had initialized is defined once more in a throwaway class loader, where its initializer runs, and the
 * values are copied over. Left as they are: static final fields (compiled code may hold them as constants; the
 * app keeps its session in non-final ones) and a value that is an instance of the class itself. Part of the driver.
 */
final class AppProcess {
    /** The packages of the app, its shared library and the library stand-ins compiled with them. */
    private static final String[] PACKAGES = {"dk/velberel/", "com/velberel/", "com/lokalise/"};

    private AppProcess() {}

    static void forgetStaticState() {
        ClassLoader loader = AppProcess.class.getClassLoader();
        Map<Field, Object> fresh = new LinkedHashMap<>();
        for (String name : classNames(loader)) {
            Class<?> live;
            try {
                live = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            if (live.isInterface() || unsafe().shouldBeInitialized(live) || !hasStaticState(live)) {
                continue; // nothing of it was kept in this process
            }
            try {
                Class<?> copy = new Throwaway(loader, name).loadClass(name);
                for (Field f : live.getDeclaredFields()) {
                    if (resettable(f)) {
                        Field g = copy.getDeclaredField(f.getName());
                        g.setAccessible(true);
                        Object value = g.get(null);
                        if (value == null || value.getClass().getClassLoader() != copy.getClassLoader()) {
                            fresh.put(f, value);
                        }
                    }
                }
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                // an initializer that cannot run outside its package: the class keeps its values
            }
        }
        for (Map.Entry<Field, Object> e : fresh.entrySet()) {
            try {
                e.getKey().setAccessible(true);
                e.getKey().set(null, e.getValue());
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // left as it was
            }
        }
    }

    private static boolean hasStaticState(Class<?> c) {
        for (Field f : c.getDeclaredFields()) {
            if (resettable(f)) {
                return true;
            }
        }
        return false;
    }

    private static boolean resettable(Field f) {
        int m = f.getModifiers();
        return Modifier.isStatic(m) && !Modifier.isFinal(m);
    }

    /** The classes compiled from the app's sources (and the stand-ins), by name. */
    private static List<String> classNames(ClassLoader loader) {
        List<String> names = new ArrayList<>();
        try {
            Path root = Path.of(loader.getResource("dk/velberel/bnet/api/ApplicationContext.class").toURI()).getParent().getParent().getParent().getParent().getParent();
            for (String pkg : PACKAGES) {
                Path dir = root.resolve(pkg);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                            .filter(p -> p.endsWith(".class"))
                            .forEach(p -> names.add(p.substring(0, p.length() - 6).replace('/', '.')));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    private static sun.misc.Unsafe unsafe() {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            return (sun.misc.Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Defines one class anew from its class file; every other class resolves to the live one. */
    private static final class Throwaway extends ClassLoader {
        private final String name;

        Throwaway(ClassLoader parent, String name) {
            super(parent);
            this.name = name;
        }

        @Override
        protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
            if (!className.equals(name)) {
                return super.loadClass(className, resolve);
            }
            synchronized (getClassLoadingLock(className)) {
                Class<?> c = findLoadedClass(className);
                if (c == null) {
                    try (InputStream in = getParent().getResourceAsStream(className.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        c = defineClass(className, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(className, e);
                    }
                }
                return c;
            }
        }
    }
}
