package plugin;

/** Another name of {@link plugins.ActivityPlugin}. */
public interface PluginListener extends plugins.ActivityPlugin {
}
