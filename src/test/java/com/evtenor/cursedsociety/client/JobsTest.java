package com.evtenor.cursedsociety.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

// One test a job of ../shared/JOBS.md, each run as the game and the server mod run it.
class JobsTest extends GameTestBase {
    private static final PrintStream NOWHERE = new PrintStream(OutputStream.nullOutputStream());

    @Test
    void loadsOnTheClientOnly() {
        assertEquals(1, game.keyMappings.size());
        assertTrue(SocietyClientNetwork.isIntegratedClientPresent(player));
        pressOpenMenu(game);
        assertEquals(List.of("open="), sent());
        assertTrue(show(doc()) instanceof SocietyDocumentScreen);

        // startGame resets this to the client before the next test.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        Minecraft server = load(NOWHERE);
        assertTrue(server.keyMappings.isEmpty());
    }

    @Test
    void openMenuKeyOpensOrClosesTheMenu() {
        Screen other = new Screen(Component.m_237113_("Inventory")) { };
        game.m_91152_(other);
        // With another screen open, the menu key neither replaces it nor sends an action.
        pressOpenMenu(game);
        assertSame(other, game.f_91080_);
        assertEquals(List.of(), sent());

        game.m_91152_(null);
        pressOpenMenu(game);
        assertEquals(List.of("open="), sent());
        assertEquals(new UUID(0L, 0L), actions.get(0).getUUID("session"));

        show(doc());
        // With the document screen open, the same key closes it.
        pressOpenMenu(game);
        assertNull(game.f_91080_);

        // This game has no joined player, so the key opens and sends nothing, and sent() still
        // holds one action.
        Minecraft offline = load(NOWHERE);
        pressOpenMenu(offline);
        assertNull(offline.f_91080_);
        assertEquals(List.of("open="), sent());
    }

    @Test
    void showsAndUpdatesTheServersDocument() {
        // A null player or null session is refused and opens no screen.
        assertFalse(SocietyClientNetwork.isIntegratedClientPresent(null));
        assertFalse(SocietyClientNetwork.sendDocumentFromIntegratedServer(player, null, doc()));
        assertNull(game.f_91080_);

        Screen first = show(doc("title", "Guild", "nodes", List.of(node("text", 0, 0, 100, 0, "text", "one"))));
        assertEquals("Guild", first.getTitle().m_7532_().text());
        // The same session keeps its screen and only swaps the content; a new session opens a new
        // screen.
        assertSame(first, show(doc("nodes", List.of(node("text", 0, 0, 100, 0, "text", "two")))));
        has(frame(0, 0), "text \"two\" at 0 0 scale 1.00 #FFF4F1E8");

        SocietyClientNetwork.sendDocumentFromIntegratedServer(player, UUID.randomUUID(), doc("title", "Bank"));
        assertNotSame(first, game.f_91080_);
        assertEquals("Bank", game.f_91080_.getTitle().m_7532_().text());
    }

    @Test
    void sendsActionsToTheServer() {
        UUID session = UUID.randomUUID();
        // Action names are cut to 160 characters, and a blank name sends nothing.
        SocietyClientNetwork.sendAction(session, "a".repeat(200), "value");
        SocietyClientNetwork.sendAction(session, " ", "blank");
        assertEquals(List.of("a".repeat(160) + "=value"), sent());
        assertEquals(session, actions.get(0).getUUID("session"));
        assertSame(player, senders.get(0));
    }

    @Test
    void drawsTheDocumentsNodes() {
        UUID own = game.f_91074_.m_20148_();
        UUID stranger = UUID.randomUUID();
        show(doc("outsideColor", 0xFF010203, "nodes", List.of(
                node("rect", 10, 10, 100, 50, "borderWidth", 2, "borderColor", 0xFF112233, "color", 0xFF445566),
                node("button", 200, 10, 100, 20, "text", "Go"),
                node("button", 200, 40, 100, 20, "enabled", false),
                node("item", 320, 10, 16, 16, "item", "minecraft:nope"),
                node("item", 340, 10, 16, 16, "item", "minecraft:player_head", "skullOwner", "Steve"),
                node("head", 360, 10, 16, 16, "uuid", own.toString()),
                node("head", 380, 10, 16, 16, "uuid", stranger.toString()),
                node("player", 400, 10, 40, 80, "uuid", own.toString()),
                node("rect", 0, 100, 50, 50, "clipX", 0, "clipY", 100, "clipW", 20, "clipH", 10))));
        String frame = frame(210, 15);
        // Border width 2 gives a top strip 10..12 and a right strip 108..110, with the fill inset
        // to 12..108 by 12..58. The mouse at 210 15 hovers "Go". An unknown item draws as a
        // barrier. The entity's x 420 is the box centre, 400 + 40/2.
        has(frame, "fill 0 0 640 360 #FF010203",
                "fill 10 10 110 12 #FF112233", "fill 108 12 110 58 #FF112233", "fill 12 12 108 58 #FF445566",
                "fill 200 10 300 30 #FFE4C45E", "fill 200 40 300 60 #FF393B42",
                "item minecraft:barrier at 320 10 size 16",
                "item minecraft:player_head {SkullOwner=\"Steve\"} at 340 10 size 16",
                "face minecraft:skins/" + own + " at 360 10 size 16",
                "face " + DefaultPlayerSkin.m_118627_(stranger) + " at 380 10 size 16",
                "entity " + own + " at 420 85 size 20",
                "scissor 0 100 20 110\nfill 0 100 50 150 #FF171920\nscissor off");
        // The stranger first gets the default skin; by the next frame its own skin location is
        // used.
        has(frame(0, 0), "face minecraft:skins/" + stranger + " at 380 10 size 16");
    }

    @Test
    void drawsText() {
        show(doc("nodes", List.of(
                node("text", 0, 0, 60, 0, "text", "alpha beta gamma", "wrap", true, "align", "center", "lineGap", 3),
                node("text", 0, 100, 30, 0, "text", "&6abc&rdefghij", "shadow", true),
                node("text", 0, 200, 200, 0, "text", "plain", "scale", 2.0,
                        "component", "{\"text\":\"Hi\",\"bold\":true,\"extra\":[\"!\"]}"))));
        // The font has 6-pixel characters, as 15 = (60 - 5*6) / 2 shows. So "alpha beta" fills the
        // 60 width exactly, and "gamma" wraps to y 12, which is 9 of line height plus lineGap 3.
        // "abcdefghij" is 60 wide in a 30 box, so it scales to 0.50. A component replaces the
        // plain text.
        has(frame(0, 0), "text \"alpha beta\" at 0 0 scale 1.00 #FFF4F1E8",
                "text \"gamma\" at 15 12 scale 1.00 #FFF4F1E8",
                "text \"{gold}abc{}defghij\" at 0 100 scale 0.50 #FFF4F1E8 shadow",
                "text \"{bold}Hi!{}\" at 0 200 scale 2.00 #FFF4F1E8");
    }

    @Test
    void drawsAdvancedNodes() {
        show(doc("nodes", List.of(
                node("image", 0, 0, 32, 16, "texture", "minecraft:gui/icons.png", "u", 4, "v", 2,
                        "textureWidth", 64, "textureHeight", 32, "tint", 0x80FF0000),
                node("image_candidates", 0, 20, 8, 8, "textures",
                        List.of("minecraft:missing.png", "cursed_society_client:lang/en_us.json")),
                node("progress", 0, 40, 100, 10, "value", 0.25, "text", "25%"),
                node("progress", 200, 0, 10, 100, "value", 0.5, "direction", "up"),
                node("rule", 300, 0, 4, 50),
                node("gradient", 400, 0, 10, 10))));
        // The first candidate is skipped and the second is drawn at the box size. Progress 0.25
        // fills 25 of 100, and "up" fills from the bottom, 50..100 for 0.5. A rule 4 wide draws
        // one middle pixel, 301..302.
        has(frame(0, 0), "blit minecraft:gui/icons.png 0 0 32 16 from 4.0 2.0 size 32 16 of 64 32 tint #80FF0000",
                "blit cursed_society_client:lang/en_us.json 0 20 8 28 from 0.0 0.0 size 8 8 of 8 8 tint #FFFFFFFF",
                "fill 0 40 25 50 #FFE1BF58", "text \"25%\" at 41 41 scale 1.00 #FFFFFFFF shadow",
                "fill 200 50 210 100 #FFE1BF58", "fill 301 0 302 50 #FFFFFFFF",
                "gradient 400 0 410 10 #FF202126 #FF0D0E12");
    }

    @Test
    void buttonsAndControlsSendTheirActions() {
        show(doc("nodes", List.of(
                node("button", 0, 0, 100, 20, "action", "buy", "value", "3"),
                node("checkbox", 0, 30, 100, 20, "action", "toggle", "checked", true),
                node("slider", 0, 60, 100, 20, "action", "volume", "min", 0, "max", 10, "step", 2),
                node("button", 0, 90, 100, 20, "action", "close"))));
        click(10, 10, 0);
        click(10, 40, 0);
        // x 33 on a 100-wide slider from 0 to 10 is 3.3, snapped to step 2 as 4.0.
        click(33, 70, 0);
        click(10, 100, 0);
        // The checked checkbox sends its new state, false, and "close" also shuts the screen.
        assertEquals(List.of("buy=3", "toggle=false", "volume=4.0", "close="), sent());
        assertNull(game.f_91080_);
    }

    @Test
    void inputsKeepTypedValuesUntilTheRevisionChanges() {
        List<Object> nodes = List.of(
                node("input", 0, 0, 200, 20, "id", "name", "maxLength", 5, "hint", "Your name"),
                node("multiline", 0, 30, 200, 40, "id", "bio", "value", "Hi"),
                node("button", 0, 80, 100, 20, "action", "rename", "inputId", "name"),
                node("button", 0, 110, 100, 20, "action", "save", "inputId", "*"));
        show(doc("nodes", nodes));
        has(frame(0, 0), "text \"Your name\" at 4 5 scale 1.00 #FF707070");
        click(10, 10, 0);
        // maxLength 5 keeps "Steve" of "Steve!".
        type("Steve!");
        click(10, 90, 0);
        click(10, 40, 0);
        type("!");
        // inputId "*" sends every input as one JSON object.
        click(10, 120, 0);
        // The same document again keeps the typed values and the focus, so "?" lands in bio.
        show(doc("nodes", nodes));
        type("?");
        click(10, 120, 0);
        // A new inputRevision drops typed values for the server's, so "rename" now sends Alex.
        show(doc("inputRevision", 1, "nodes", List.of(node("input", 0, 0, 200, 20, "id", "name", "value", "Alex"),
                node("button", 0, 80, 100, 20, "action", "rename", "inputId", "name"))));
        click(10, 90, 0);
        assertEquals(List.of("rename=Steve", "save={\"name\":\"Steve\",\"bio\":\"Hi!\"}",
                "save={\"name\":\"Steve\",\"bio\":\"Hi!?\"}", "rename=Alex"), sent());
    }

    @Test
    void suggestsMatchingValues() {
        show(doc("nodes", List.of(node("input", 0, 0, 200, 20, "id", "pick", "value", "Player",
                "suggestions", List.of("Pineapple", "apricot", "Apple", "Banana", "Player", "Papaya")))));
        String own = game.f_91074_.m_20148_().toString();
        has(frame(0, 0), "fill 181 2 225 46 #FF6CAFD1", "face minecraft:skins/" + own + " at 190 11 size 25");
        click(10, 10, 0);
        for (int i = 0; i < 6; i++) {
            key(GLFW.GLFW_KEY_BACKSPACE);
        }
        type("ap");
        // Prefix matches come first, in the given order, then the other matches; rows are 20 apart
        // from y 27.
        has(frame(0, 0), "text \"apricot\" at 28 27 scale 1.00 #FFD5E5F2",
                "text \"Apple\" at 28 47 scale 1.00 #FFD5E5F2", "text \"Pineapple\" at 28 67 scale 1.00 #FFD5E5F2");
        // y 50 is the second row, so Apple is picked and the list closes.
        click(10, 50, 0);
        lacks(frame(0, 0), "#FFD5E5F2");
        has(frame(0, 0), "text \"Apple\" at 4 5 scale 1.00 #FFE8F1FA shadow");
        for (int i = 0; i < 4; i++) {
            key(GLFW.GLFW_KEY_BACKSPACE);
        }
        // Four backspaces leave "A". The wheel scrolls the list one row, putting Apple first and
        // Papaya fifth at 27 + 4*20 = 107.
        game.f_91080_.m_6050_(10, 30, -1);
        has(frame(0, 0), "text \"Apple\" at 28 27 scale 1.00 #FFD5E5F2", "text \"Papaya\" at 28 107 scale 1.00 #FFD5E5F2");
        // Tab takes the first match, apricot, even with the list scrolled.
        key(GLFW.GLFW_KEY_TAB);
        has(frame(0, 0), "text \"apricot\" at 4 5 scale 1.00 #FFE8F1FA shadow");
    }

    @Test
    void scrollsWithTheWheelAndTheBar() {
        show(doc("scrollTop", 100, "scrollBottom", 200, "scrollContentHeight", 300, "scrollBarX", 600,
                "nodes", List.of(node("rect", 0, 150, 50, 10, "scroll", true),
                        node("input", 100, 150, 100, 20, "id", "q", "value", "hi", "scroll", true))));
        has(frame(0, 0), "scissor 0 100 640 200\nfill 0 150 50 160 #FF171920",
                "fill 599 100 604 200 #A00A1018", "text \"hi\" at 104 155 scale 1.00 #FFE8F1FA shadow");
        click(110, 160, 0);
        // One wheel step moves the content 42 pixels: 150 to 108, 155 to 113.
        game.f_91080_.m_6050_(10, 150, -1);
        type("!");
        has(frame(0, 0), "fill 0 108 50 118 #FF171920", "text \"hi!\" at 104 113 scale 1.00 #FFE8F1FA shadow");
        click(601, 120, 0);
        // Dragging the bar to the bottom scrolls the full 300 - 100 = 200. The rect leaves the
        // view and the text sits at 155 - 200 = -45.
        game.f_91080_.m_7979_(601, 200, 0, 0, 80);
        game.f_91080_.m_6348_(601, 200, 0);
        String frame = frame(0, 0);
        lacks(frame, "#FF171920");
        has(frame, "text \"hi!\" at 104 -45 scale 1.00 #FFE8F1FA shadow");
    }

    @Test
    void showsTheTopmostTooltip() {
        show(doc("nodes", List.of(node("rect", 50, 50, 100, 100, "tooltip", "top\nsecond", "z", 2),
                node("rect", 0, 0, 100, 100, "tooltip", "below", "z", 1), node("rect", 300, 0, 10, 10))));
        // Where boxes overlap the higher z wins; tooltip lines are joined by " | ".
        has(frame(60, 60), "tooltip at 60 60: top | second");
        has(frame(10, 10), "tooltip at 10 10: below");
        lacks(frame(305, 5), "tooltip");
    }

    @Test
    void keepsReleasesAndSkipsDocumentAssets() {
        ResourceLocation logo = new ResourceLocation("cursed_society_runtime", "logo");
        CompoundTag asset = tag("id", "Logo", "png", png(2, 2));
        show(doc("assets", List.of(asset)));
        DynamicTexture kept = game.m_91097_().registered().get(logo);
        // "LOGO" counts as Logo's id, so the existing texture stays. The invalid PNG and the
        // 600x600 one are skipped.
        show(doc("assets", List.of(asset, tag("id", "LOGO", "png", png(3, 3)),
                tag("id", "bad", "png", new byte[] {1, 2}), tag("id", "huge", "png", png(600, 600)))));
        assertSame(kept, game.m_91097_().registered().get(logo));
        assertEquals(Set.of(logo), game.m_91097_().registered().keySet());

        // A document without an asset releases its texture, and closing releases all.
        show(doc("assets", List.of(tag("id", "other", "png", png(1, 1)))));
        assertEquals(Set.of(new ResourceLocation("cursed_society_runtime", "other")),
                game.m_91097_().registered().keySet());
        game.f_91080_.m_7379_();
        assertEquals(Map.of(), game.m_91097_().registered());

        show(doc("assets", List.of(asset)));
        // Another session with the same asset still leaves a single registration.
        assertTrue(SocietyClientNetwork.sendDocumentFromIntegratedServer(player, UUID.randomUUID(),
                doc("assets", List.of(asset))));
        assertEquals(Set.of(logo), game.m_91097_().registered().keySet());
    }

    @Test
    void closesOnceWithEscapeOrACloseButton() {
        show(doc());
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(game.f_91080_);
        show(doc("nodes", List.of(node("button", 0, 0, 100, 20, "action", "close"))));
        click(10, 10, 0);
        assertNull(game.f_91080_);
        // Escape and the close button each send exactly one close action.
        assertEquals(List.of("close=", "close="), sent());
    }
}
