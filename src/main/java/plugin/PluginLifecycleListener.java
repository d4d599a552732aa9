package plugin;

/** Another name of {@link plugins.ActivityPlugin}. */
public interface PluginLifecycleListener extends plugins.ActivityPlugin {
}
