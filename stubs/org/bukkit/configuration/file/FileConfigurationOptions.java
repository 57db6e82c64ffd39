// Stand-in for the game server's API: only the members that XPBank calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    boolean copyDefaults;

    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public char pathSeparator() {
        return '.';
    }
}
