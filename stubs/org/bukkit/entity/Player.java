// Stand-in for the game server's API: only the members that XPBank calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    int getLevel();

    void setLevel(int level);
}
