// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment, not Forge's code: the side of
// this run, which the loader sets.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
