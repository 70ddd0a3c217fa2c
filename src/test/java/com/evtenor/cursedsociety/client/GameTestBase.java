/*
 * Sets up each test with a fresh 640x360 client game that prints its drawing calls into a byte
 * buffer, a joined player, and an action handler that records each action the open screen sends
 * back, along with its sender. Helpers build NBT documents and nodes from key/value pairs. show
 * pushes a document through sendDocumentFromIntegratedServer. The test then drives the current
 * screen with clicks, keys and typed characters. Assertions run on the text of one rendered frame
 * or on the recorded actions.
 */
package com.evtenor.cursedsociety.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

// The game as the example runs it: the mod loaded, the player joined, the server mod's handler installed.
abstract class GameTestBase {
    /**
     * One random id for the whole test run; show sends every document under it.
     */
    static final UUID SESSION = UUID.randomUUID();
    /**
     * Collects what the game prints; frame() empties it before each render, so a returned frame
     * holds one render only.
     */
    final ByteArrayOutputStream frames = new ByteArrayOutputStream();
    /**
     * Filled together with senders by the handler, so the same index in both lists belongs to the
     * same call.
     */
    final List<CompoundTag> actions = new ArrayList<>();
    final List<ServerPlayer> senders = new ArrayList<>();
    Minecraft game;
    ServerPlayer player;

    @BeforeEach
    void startGame() {
        FMLEnvironment.dist = Dist.CLIENT;
        // Autoflush is on, so each printed line reaches frames before frame() reads it.
        game = load(new PrintStream(frames, true, StandardCharsets.UTF_8));
        player = game.join("Player");
        // Actions are kept in arrival order, which sent() preserves for the tests' list
        // comparisons.
        SocietyClientNetwork.installIntegratedActionHandler((sender, action) -> {
            senders.add(sender);
            actions.add(action);
        });
    }

    /**
     * The mod is constructed before the key-mapping event is posted. Every mapping registered
     * during that event is then rebound to M, whatever default it had, so pressOpenMenu reaches
     * it.
     */
    static Minecraft load(PrintStream out) {
        Minecraft loaded = new Minecraft(640, 360, out);
        new CursedSocietyClientMod();
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent(loaded.keyMappings));
        loaded.keyMappings.forEach(mapping -> mapping.bind(GLFW.GLFW_KEY_M));
        return loaded;
    }

    /**
     * The key press alone is only counted on the mapping; the tick that follows gives the client's
     * per-tick code the chance to see it.
     */
    static void pressOpenMenu(Minecraft target) {
        target.pressKey(GLFW.GLFW_KEY_M);
        target.tick();
    }

    /**
     * Pairs alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException and a
     * non-String key throws ClassCastException; tag("a", 1, "b", true) gives an IntTag 1 and a
     * ByteTag 1.
     */
    static CompoundTag tag(Object... pairs) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < pairs.length; i += 2) {
            tag.put((String) pairs[i], value(pairs[i + 1]));
        }
        return tag;
    }

    /**
     * Booleans become bytes 1 or 0, Integer and Double keep their width, and Long or Float values
     * fall through to the list branch and fail there.
     */
    private static Tag value(Object value) {
        if (value instanceof Tag tag) {
            return tag;
        }
        if (value instanceof String text) {
            return new StringTag(text);
        }
        if (value instanceof Boolean flag) {
            return new ByteTag((byte) (flag ? 1 : 0));
        }
        if (value instanceof Integer number) {
            return new IntTag(number);
        }
        if (value instanceof Double number) {
            return new DoubleTag(number);
        }
        if (value instanceof byte[] bytes) {
            return new ByteArrayTag(bytes);
        }
        // Anything not matched above must be a List; its elements are converted recursively, so
        // nested lists of nodes become nested ListTags.
        ListTag list = new ListTag();
        ((List<?>) value).forEach(element -> list.add(value(element)));
        return list;
    }

    // A document of 640x360 virtual pixels, drawn 1:1 in the 640x360 window.
    static CompoundTag doc(Object... pairs) {
        CompoundTag document = tag(pairs);
        if (!document.m_128441_("width")) {
            document.m_128405_("width", 640);
            document.m_128405_("height", 360);
        }
        return document;
    }

    /**
     * The extra pairs are built first, and type and box are set on that tag afterwards.
     */
    static CompoundTag node(String type, int x, int y, int w, int h, Object... more) {
        CompoundTag node = tag(more);
        node.m_128359_("type", type);
        node.m_128405_("x", x);
        node.m_128405_("y", y);
        node.m_128405_("w", w);
        node.m_128405_("h", h);
        return node;
    }

    // A PNG of random pixels, which compresses badly: its size grows with its pixels.
    static byte[] png(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // The seed depends only on the size, so png(2, 3) uses seed 65 and yields the same bytes
        // in every run.
        Random random = new Random(width * 31L + height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException error) {
            // An in-memory stream is written here, so the checked exception is rethrown unchecked
            // and callers need no throws clause.
            throw new IllegalStateException(error);
        }
        return out.toByteArray();
    }

    /**
     * The send must report true. The result is whatever the game's f_91080_ holds afterwards.
     */
    Screen show(CompoundTag document) {
        assertTrue(SocietyClientNetwork.sendDocumentFromIntegratedServer(player, SESSION, document));
        return game.f_91080_;
    }

    String frame(int mouseX, int mouseY) {
        frames.reset();
        // The mouse position lets hover effects such as tooltips appear in the frame.
        game.render(mouseX, mouseY);
        return frames.toString(StandardCharsets.UTF_8);
    }

    void click(int x, int y, int button) {
        // Goes straight to the current screen, bypassing the game's input path; with no screen
        // open, this throws NullPointerException.
        game.f_91080_.m_6375_(x, y, button);
    }

    void key(int keyCode) {
        // Scan code and modifiers are zero; tests set shift through game.shiftDown instead.
        game.f_91080_.m_7933_(keyCode, 0, 0);
    }

    void type(String text) {
        // Each UTF-16 unit is passed separately, so a surrogate pair arrives as two calls.
        text.chars().forEach(typed -> game.f_91080_.charTyped((char) typed));
    }

    List<String> sent() {
        // Formats each action as action=value; an action sent without a value shows as "kept=".
        return actions.stream().map(action -> action.m_128461_("action") + "=" + action.m_128461_("value")).toList();
    }

    static void has(String frame, String... lines) {
        for (String line : lines) {
            // The trailing newline anchors the match at a line end, so "fill 0 0 1 1" does not
            // match a line ending "fill 0 0 1 10".
            assertTrue(frame.contains(line + "\n"), () -> "no \"" + line + "\" in:\n" + frame);
        }
    }

    static void lacks(String frame, String... parts) {
        for (String part : parts) {
            // A plain substring test, so a prefix such as "fill 100 0 150 20" rules out that fill
            // in any colour.
            assertFalse(frame.contains(part), () -> "\"" + part + "\" in:\n" + frame);
        }
    }
}
