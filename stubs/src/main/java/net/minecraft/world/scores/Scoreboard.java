// Stand-in for Minecraft's Scoreboard: which team each entry (player name or id) is on.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByEntry = new HashMap<>();

    public PlayerTeam addPlayerTeam(String name) { return teams.computeIfAbsent(name, n -> new PlayerTeam()); }

    public void addPlayerToTeam(String entry, PlayerTeam team) { teamsByEntry.put(entry, team); }

    public PlayerTeam getPlayersTeam(String entry) { return teamsByEntry.get(entry); }
}
