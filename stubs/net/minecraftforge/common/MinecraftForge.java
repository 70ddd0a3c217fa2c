// Stand-in for Forge's net.minecraftforge.common.MinecraftForge, not Forge's code: the game's bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static IEventBus EVENT_BUS = new IEventBus();

    private MinecraftForge() {
    }
}
