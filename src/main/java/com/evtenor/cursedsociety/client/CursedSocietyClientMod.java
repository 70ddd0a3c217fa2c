/*
 * Client-only entry point that registers a key for the society menu and, on each client tick,
 * turns its presses into opening or closing the document screen. On a non-client distribution the
 * constructor returns before initialising networking or registering either listener.
 */
package com.evtenor.cursedsociety.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(CursedSocietyClientMod.MOD_ID)
public final class CursedSocietyClientMod {
    public static final String MOD_ID = "cursed_society_client";

    private static final KeyMapping OPEN_MENU = new KeyMapping(
            "key.cursed_society_client.open_menu",
            InputConstants.Type.KEYSYM,
            InputConstants.f_84822_.m_84873_(),
            "key.categories.cursed_society");

    public CursedSocietyClientMod() {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        SocietyClientNetwork.init();
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::registerKeyMappings);
        MinecraftForge.EVENT_BUS.addListener(this::clientTick);
    }

    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_MENU);
    }

    /**
     * Runs once per tick at its end and drains every queued press: while a SocietyDocumentScreen
     * is shown a press closes it; otherwise it calls requestOpen, but only with a player and
     * connection present and no other screen open.
     */
    private void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        while (OPEN_MENU.m_90859_()) {
            if (minecraft.f_91080_ instanceof SocietyDocumentScreen) {
                minecraft.m_91152_(null);
            } else if (minecraft.f_91074_ != null
                    && minecraft.f_91074_.f_108617_ != null
                    && minecraft.f_91080_ == null) {
                SocietyClientNetwork.requestOpen();
            }
        }
    }
}
