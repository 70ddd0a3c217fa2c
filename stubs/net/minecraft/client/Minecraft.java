// Stand-in for Minecraft's net.minecraft.client.Minecraft, not the game: the one game of this run,
// with its window size, the stream that GuiGraphics writes to, its open screen, and the single-player
// world that the player joins. A new game starts the mod bus and the game bus anew.
package net.minecraft.client;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final int width;
    private final int height;
    private final PrintStream out;
    private final TextureManager textures;
    private final ResourceManager resources = new ResourceManager();
    private final SkinManager skins = new SkinManager();
    public boolean shiftDown;
    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;

    public Minecraft(int width, int height, PrintStream out) {
        this.width = width;
        this.height = height;
        this.out = out;
        this.textures = new TextureManager(out);
        MinecraftForge.EVENT_BUS = new IEventBus();
        FMLJavaModLoadingContext.begin();
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /**
     * A null screen stays null in this stub, unlike Minecraft, which opens its title screen when
     * no world is loaded.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            // The screen is sized to the fixed width and height given to the constructor, where
            // Minecraft uses the window's scaled GUI size.
            screen.init(this, width, height);
        }
    }

    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    public ResourceManager m_91098_() {
        return resources;
    }

    public TextureManager m_91097_() {
        return textures;
    }

    public SkinManager m_91109_() {
        return skins;
    }

    // Enters the single-player world: the local player and its server twin share one connection.
    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        Connection connection = new Connection();
        ServerPlayer serverPlayer = new ServerPlayer(connection);
        connection.login(serverPlayer);
        f_91074_ = new LocalPlayer(profile, new ClientPacketListener(connection,
                List.of(new PlayerInfo(profile, SkinManager.location(profile)))));
        f_91073_ = new ClientLevel(List.of(f_91074_));
        return serverPlayer;
    }

    public void pressKey(int keyCode) {
        keyMappings.forEach(mapping -> mapping.press(keyCode));
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void render(int mouseX, int mouseY) {
        if (f_91080_ != null) {
            f_91080_.m_88315_(new GuiGraphics(out), mouseX, mouseY, 0F);
        }
    }
}
