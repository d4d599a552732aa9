package plugins;

/** Another name of {@link plugins.ActivityPlugin}. */
public interface NativePlugin extends plugins.ActivityPlugin {
}
