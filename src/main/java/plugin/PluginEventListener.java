package plugin;

/** Another name of {@link plugins.ActivityPlugin}. */
public interface PluginEventListener extends plugins.ActivityPlugin {
}
