// The example game: it does the game's part and the server mod's part around the client mod, so that
// every job of the mod can be run by hand, one command a line on standard input.
package com.evtenor.cursedsociety.example;

import com.evtenor.cursedsociety.client.CursedSocietyClientMod;
import com.evtenor.cursedsociety.client.SocietyClientNetwork;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.lwjgl.glfw.GLFW;

public final class ExampleGame {
    /**
     * Printed in place of a result whenever run returns null or throws, so a mistyped command gets
     * this line back.
     */
    private static final String USAGE = "usage: key | render [X Y] | click X Y [left|right|middle] [shift]"
            + " | drag|release X Y | scroll X Y DELTA | type TEXT | press tab|escape|backspace|enter"
            + " | send FILE | wait MS";
    /**
     * Commands that act on the open screen; when no screen is open, run answers each of them with
     * "no screen, nothing done" before parsing any further word.
     */
    private static final List<String> ON_SCREEN = List.of("render", "type", "press", "click", "drag", "release",
            "scroll");
    /**
     * A name's index in this list is the button number handed to the screen's m_6375_: left 0,
     * right 1, middle 2, and an unknown name gives -1.
     */
    private static final List<String> BUTTONS = List.of("left", "right", "middle");
    private static final Map<String, Integer> KEYS = Map.of("tab", GLFW.GLFW_KEY_TAB,
            "escape", GLFW.GLFW_KEY_ESCAPE, "backspace", GLFW.GLFW_KEY_BACKSPACE, "enter", GLFW.GLFW_KEY_ENTER);
    /**
     * Set once in main and then read by run; player is the server-side twin that join returns,
     * used by "send".
     */
    private static Minecraft game;
    private static ServerPlayer player;
    /**
     * Null until the integrated handler sees an "open" action, so a "send" before that passes a
     * null session; each later "open" replaces it.
     */
    private static UUID session;

    private ExampleGame() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        CompoundTag document = read(Path.of(args[0]));
        FMLEnvironment.dist = Dist.CLIENT;
        // The game must be built before the mod: its constructor makes new event buses, and the
        // mod registers on whatever buses exist when it is constructed.
        game = new Minecraft(640, 360, System.out);
        new CursedSocietyClientMod();
        // Posting this lets the mod add its key mappings to game.keyMappings; the next line then
        // rebinds every mapping to M, the key that the "key" command presses.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent(game.keyMappings));
        game.keyMappings.forEach(mapping -> mapping.bind(GLFW.GLFW_KEY_M));
        player = game.join("Player");
        // Acts as the server mod: every action from the client is printed, and only an "open"
        // action gets a new random session and the startup document in reply.
        SocietyClientNetwork.installIntegratedActionHandler((sender, action) -> {
            System.out.println("server: " + action.getUUID("session") + " " + action.m_128461_("action") + " \""
                    + action.m_128461_("value") + "\"");
            if (!"open".equals(action.m_128461_("action"))) {
                return;
            }
            session = UUID.randomUUID();
            System.out.println("server: opened " + session + ": "
                    + SocietyClientNetwork.sendDocumentFromIntegratedServer(sender, session, document));
        });
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // One command per line until standard input ends and readLine gives null.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String did;
            try {
                did = run(line);
            } catch (RuntimeException | IOException bad) {
                did = null;
            }
            System.out.println(did == null ? USAGE : line.strip() + ": " + did);
            // The open screen's title is printed after every line, failed ones included, so each
            // command shows which screen it left open.
            Screen screen = game.f_91080_;
            System.out.println("screen: " + (screen == null ? "none" : screen.getTitle().m_7532_().text()));
        }
    }

    /**
     * Commands that need no screen are handled first; the rest need an open screen. Gives the text
     * printed after the command, or null for an unknown one.
     */
    private static String run(String line) throws IOException, InterruptedException {
        // An empty line splits into one empty word, which matches no command, so it gets the usage
        // line.
        String[] words = line.strip().split("\\s+");
        Screen screen = game.f_91080_;
        if ("key".equals(words[0])) {
            // The press is counted by every mapping bound to M and kept until read, and the tick
            // right after posts the start and end client tick events that can consume it.
            game.pressKey(GLFW.GLFW_KEY_M);
            game.tick();
            return "done";
        }
        if ("send".equals(words[0])) {
            // The file is read the same way as the startup document and sent under the session
            // from the last "open".
            return "sent " + SocietyClientNetwork.sendDocumentFromIntegratedServer(player, session,
                    read(Path.of(words[1])));
        }
        if ("wait".equals(words[0])) {
            Thread.sleep(Long.parseLong(words[1]));
            return "done";
        }
        if (!ON_SCREEN.contains(words[0])) {
            return null;
        }
        if (screen == null) {
            return "no screen, nothing done";
        }
        if ("render".equals(words[0])) {
            // With no coordinates the screen is drawn with the mouse at 0 0; with only X given,
            // reading words[2] throws and the usage line is shown.
            boolean at = words.length > 1;
            game.render(at ? Integer.parseInt(words[1]) : 0, at ? Integer.parseInt(words[2]) : 0);
            return "done";
        }
        if ("type".equals(words[0])) {
            // Takes the raw text after "type " so inner spaces survive: "type a b" types a, a
            // space, then b, one char at a time. "type" alone makes substring throw and shows the
            // usage line.
            line.stripLeading().substring(5).chars().forEach(typed -> screen.charTyped((char) typed));
            return "done";
        }
        if ("press".equals(words[0])) {
            return handled(screen.m_7933_(KEYS.get(words[1]), 0, 0));
        }
        // Every command left at this point (click, drag, release or scroll) needs X and Y as its
        // second and third words.
        double x = Double.parseDouble(words[1]);
        double y = Double.parseDouble(words[2]);
        return switch (words[0]) {
            case "click" -> {
                // Shift is read from the last word, so a button word can only be the fourth:
                // "click 5 6 right shift" has five words, more than 4, giving button 1; "click 5 6
                // shift" has four, not more than 4, so it stays left, 0.
                boolean shift = "shift".equals(words[words.length - 1]);
                int button = words.length > (shift ? 4 : 3) ? BUTTONS.indexOf(words[3]) : 0;
                // shiftDown is set just for this click and cleared right after it.
                game.shiftDown = shift;
                boolean done = button >= 0 && screen.m_6375_(x, y, button);
                game.shiftDown = false;
                // An unknown button name sends nothing to the screen and shows the usage line.
                yield button < 0 ? null : handled(done);
            }
            case "drag" -> handled(screen.m_7979_(x, y, 0, 0, 0));
            case "release" -> handled(screen.m_6348_(x, y, 0));
            // The only command left is scroll, whose DELTA is the fourth word.
            default -> handled(screen.m_6050_(x, y, Double.parseDouble(words[3])));
        };
    }

    private static String handled(boolean done) {
        return done ? "handled" : "not handled";
    }

    private static CompoundTag read(Path file) throws IOException {
        // The JSON must be an object at its top, or the cast fails. asset starts false, so a "png"
        // key at the top level stays a string.
        return (CompoundTag) tag(JsonParser.parseString(Files.readString(file)), file, false);
    }

    // JSON as tags; the "png" path of an "assets" entry, relative to the document file, is read as bytes.
    private static Tag tag(JsonElement json, Path file, boolean asset) throws IOException {
        if (json.isJsonObject()) {
            CompoundTag compound = new CompoundTag();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                String key = entry.getKey();
                // A value under an "assets" key is read with asset set, and arrays pass the flag
                // on to their elements, so in {"assets":[{"png":"img/a.png"}]} the bytes come from
                // img/a.png in the document's folder. Any other key's value is read with asset
                // cleared.
                compound.put(key, asset && "png".equals(key)
                        ? new ByteArrayTag(Files.readAllBytes(file.resolveSibling(entry.getValue().getAsString())))
                        : tag(entry.getValue(), file, "assets".equals(key)));
            }
            return compound;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            for (JsonElement element : json.getAsJsonArray()) {
                list.add(tag(element, file, asset));
            }
            return list;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (!value.isNumber()) {
            // Booleans become a byte of 1 or 0; any other primitive that is not a number becomes a
            // string tag of its string form.
            return value.isBoolean() ? new ByteTag((byte) (value.getAsBoolean() ? 1 : 0))
                    : new StringTag(value.getAsString());
        }
        try {
            // longValueExact throws for a fraction or a value beyond long range. So 3.0 gives
            // IntTag 3, 3000000000 gives a LongTag, and 3.5 or 1e30 fall through to a DoubleTag.
            long whole = value.getAsBigDecimal().longValueExact();
            return whole == (int) whole ? new IntTag((int) whole) : new LongTag(whole);
        } catch (ArithmeticException notWhole) {
            return new DoubleTag(value.getAsDouble());
        }
    }
}
