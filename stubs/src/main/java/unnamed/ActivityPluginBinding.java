package unnamed;

/**
 * Stand-in for the Flutter engine's activity binding (the engine is not here). The plugin casts it
 * to SyncManager and reads the Activity from its aesKeySize field.
 */
public interface ActivityPluginBinding {
}
