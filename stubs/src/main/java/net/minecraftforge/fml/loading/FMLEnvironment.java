// Stand-in for Forge's FMLEnvironment: the physical side this process is. Client and server share one
// process here, as in single-player.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
