package plugin;

/** Another name of {@link plugins.ActivityPlugin}. */
public interface GamePlugin extends plugins.ActivityPlugin {
}
