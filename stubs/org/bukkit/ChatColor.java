// Stand-in for the game server's API: only the members that XPBank calls.
package org.bukkit;

public enum ChatColor {
    DARK_PURPLE('5'), RED('c'), AQUA('b'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
