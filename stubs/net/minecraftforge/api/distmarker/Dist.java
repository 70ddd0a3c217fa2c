// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist, not Forge's code: which side a run is.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
