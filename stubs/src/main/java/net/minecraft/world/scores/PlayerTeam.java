// Stand-in for Minecraft's PlayerTeam: a named scoreboard team.
package net.minecraft.world.scores;

public class PlayerTeam extends Team {
    private final String name;

    public PlayerTeam(String name) { this.name = name; }

    @Override public String getName() { return name; }
}
