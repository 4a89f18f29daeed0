package config;

/**
 * The name the user-configuration screens use for ConfigLoader; it hands out the same sections.
 */
public final class ConfigProvider extends ConfigLoader {

    private ConfigProvider() {
    }
}
