package plugin;

/** Another name of {@link plugins.ActivityPlugin}. */
public interface ActivityPlugin extends plugins.ActivityPlugin {
}
