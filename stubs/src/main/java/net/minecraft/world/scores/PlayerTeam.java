// Stand-in for Minecraft's PlayerTeam: a named scoreboard team.
package net.minecraft.world.scores;

public class PlayerTeam extends Team {
}
