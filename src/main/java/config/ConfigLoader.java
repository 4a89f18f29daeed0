package config;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * Hands out the server's configuration sections by type: ConfigLoader.load(FISpecificConfiguration.class)
 * gives the "fi" section of the FI configuration, ConfigProvider.get(TransferConfiguration.class) the
 * "transfer" section of the user's configuration. The loaded configuration containers come from the
 * source that SessionState installs; a section is either a container itself, a field of one, or what
 * its getter named after the section's type answers.
 * When no loaded container holds the section, a new one with its defaults is returned.
 */
public class ConfigLoader {

    /** Gives the configuration containers that are loaded now, the most specific first. */
    public interface Source {
        Iterable<?> containers();
    }

    private static volatile Source source = Collections::emptyList;

    protected ConfigLoader() {
    }

    public static void setSource(Source newSource) {
        source = newSource == null ? Collections::emptyList : newSource;
    }

    public static <T> T load(Class<T> type) {
        for (Object container : source.containers()) {
            T found = find(container, type);
            if (found != null) {
                return found;
            }
        }
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static <T> T find(Object container, Class<T> type) {
        if (container == null) {
            return null;
        }
        if (type.isInstance(container)) {
            return type.cast(container);
        }
        for (Class<?> c = container.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(container);
                        if (value != null) {
                            return type.cast(value);
                        }
                    } catch (ReflectiveOperationException | RuntimeException ignored) {
                        // an unreadable field holds no section
                    }
                }
            }
            // a section the container picks from a list (the login page among the "pages") comes from its getter
            try {
                Object value = c.getDeclaredMethod("get" + type.getSimpleName()).invoke(container);
                if (type.isInstance(value)) {
                    return type.cast(value);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // no getter of that name
            }
        }
        return null;
    }

    public static <T> T get(Class<T> type) {
        return load(type);
    }

    public static <T> T getConfig(Class<T> type) {
        return load(type);
    }

    public static <T> T getConfiguration(Class<T> type) {
        return load(type);
    }

    public static <T> T loadConfig(Class<T> type) {
        return load(type);
    }
}
