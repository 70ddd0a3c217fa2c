/*
 * Each test shows one or more documents to the player, then checks the text of one rendered frame
 * or the list of actions sent back. The tests cover how a document is placed in the window and how
 * out-of-range numbers are limited. They also cover how a modal layer hides lower interactive
 * nodes, which action each mouse button and Shift select, and how slider positions map to values.
 * The last two tests cover revealed, wrapped and faded text, and how a nine-slice texture is cut.
 */
package com.evtenor.cursedsociety.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

// The rules that the jobs rest on: fitting, modals, click fallbacks, slider values, text and nine-slices.
class RulesTest extends GameTestBase {
    @Test
    void fitsAndClampsTheDocumentsNumbers() {
        List<Object> square = List.of(node("rect", 0, 0, 10, 10));
        show(doc("width", 100, "height", 100, "nodes", square));
        // The same 10x10 square is expected at different places and sizes under the default scale
        // step, a step of 1.0, and a step of 0.5 with an overflow allowance.
        has(frame(0, 0), "fill 80 0 95 15 #FF171920");
        show(doc("width", 100, "height", 100, "scaleStep", 1.0, "nodes", square));
        has(frame(0, 0), "fill 160 60 170 70 #FF171920");
        show(doc("width", 320, "height", 250, "scaleStep", 0.5, "scaleOverflow", 16, "nodes", square));
        has(frame(0, 0), "fill 80 -7 95 8 #FF171920");
        show(doc("scrollTop", 9999, "nodes", List.of(node("rect", 99999, -99999, 99999, 5),
                node("rect", 0, 300, 10, 100, "scroll", true))));
        // Coordinates are held to 8192 either way: x 99999 becomes 8192, y -99999 becomes -8192,
        // and the width ends at 16384, so it is also capped at 8192, while height 5 gives -8187.
        // Despite scrollTop 9999, the scroll node is drawn at its own y after a scissor line.
        has(frame(0, 0), "fill 8192 -8192 16384 -8187 #FF171920", "scissor 0 360 640 360\nfill 0 300 10 400 #FF171920");
    }

    @Test
    void modalHidesTheInteractiveNodesBelowIt() {
        show(doc("modalZ", 5, "nodes", List.of(
                node("rect", 0, 0, 10, 10, "z", 9, "color", 0xFFAAAAAA),
                node("rect", 0, 0, 10, 10, "z", 1, "color", 0xFFBBBBBB),
                node("button", 100, 0, 50, 20, "z", 1, "action", "under", "tooltip", "hidden"),
                node("button", 200, 0, 50, 20, "z", 1, "action", "kept", "modalPersistent", true),
                node("button", 300, 0, 50, 20, "z", 6, "action", "modal"))));
        String frame = frame(110, 10);
        // Lower z is drawn first, so the z 1 rect precedes the z 9 one regardless of list order.
        assertTrue(frame.indexOf("#FFBBBBBB") < frame.indexOf("#FFAAAAAA"), frame);
        has(frame, "fill 200 0 250 20 #FF6F6039");
        lacks(frame, "fill 100 0 150 20", "tooltip");
        click(110, 10, 0);
        click(210, 10, 0);
        click(310, 10, 0);
        // Only buttons at z 6, above modalZ 5, or marked modalPersistent answer; the hidden button
        // sends nothing and shows no tooltip, although the mouse is over it.
        assertEquals(List.of("kept=", "modal="), sent());
    }

    @Test
    void otherClicksFallBackToTheAction() {
        show(doc("nodes", List.of(
                node("button", 0, 0, 100, 20, "action", "use", "rightAction", "sell", "shiftAction", "all"),
                node("button", 0, 30, 100, 20, "action", "plain"),
                node("button", 0, 60, 100, 20, "action", "off", "enabled", false))));
        click(10, 10, 1);
        click(10, 10, 2);
        click(10, 70, 0);
        game.shiftDown = true;
        click(10, 10, 0);
        click(10, 40, 0);
        // Right click picks rightAction, the middle button has none and falls back to action, the
        // disabled button sends nothing, and with Shift held, shiftAction is used where present
        // and action otherwise.
        assertEquals(List.of("sell=", "use=", "all=", "plain="), sent());
    }

    @Test
    void sliderValueFollowsMinMaxAndStep() {
        show(doc("nodes", List.of(
                node("slider", 0, 0, 100, 20, "action", "stepped", "min", 0, "max", 10, "step", 2),
                node("slider", 0, 30, 100, 20, "action", "reversed", "min", 10, "max", 0))));
        click(0, 10, 0);
        click(99, 10, 0);
        click(25, 40, 0);
        // The fraction is x over the width: 99/100 of 0..10 is 9.9, which rounds to the step 2 as
        // 10.0; 25/100 from 10 towards 0 is 7.5.
        assertEquals(List.of("stepped=0.0", "stepped=10.0", "reversed=7.5"), sent());
    }

    @Test
    void textRevealsFadesAndFallsBackToPlain() throws InterruptedException {
        show(doc("textScale", 2.0, "nodes", List.of(
                node("text", 0, 0, 600, 0, "text", "late", "reveal", true, "delayMs", 60000),
                node("text", 0, 50, 600, 0, "text", "a".repeat(200), "reveal", true, "charactersPerSecond", 240),
                node("text", 0, 200, 600, 0, "text", "bad", "component", "{oops"),
                node("text", 0, 250, 600, 0, "text", "none", "component", "null"))));
        Thread.sleep(50);
        String frame = frame(0, 0);
        lacks(frame, "late");
        Matcher revealed = Pattern.compile("text \"(a*)\" at 0 50").matcher(frame);
        // After a sleep of at least 50 ms at 240 characters a second, at least 12 characters (0.05
        // x 240) show, but not all 200.
        assertTrue(revealed.find() && revealed.group(1).length() >= 12 && revealed.group(1).length() < 200, frame);
        has(frame, "text \"bad\" at 0 200 scale 2.00 #FFF4F1E8",
                "text \"none\" at 0 250 scale 2.00 #FFF4F1E8");
        show(doc("nodes", List.of(node("text", 0, 0, 30, 0, "text", "one two", "wrap", true,
                "fadeBottom", true, "clipH", 20))));
        // At width 30, "one two" breaks at the space; the second line sits one font line lower,
        // with alpha 9C instead of FF under fadeBottom.
        has(frame(0, 0), "text \"one\" at 0 0 scale 1.00 #FFF4F1E8", "text \"two\" at 0 9 scale 1.00 #9CF4F1E8");
    }

    @Test
    void nineSliceKeepsCornersAndStretchesTheMiddle() {
        show(doc("nodes", List.of(
                node("nine_slice", 0, 0, 20, 20, "texture", "minecraft:frame.png", "textureWidth", 16,
                        "textureHeight", 16),
                node("nine_slice", 100, 0, 20, 20, "texture", "minecraft:dot.png", "textureWidth", 2,
                        "textureHeight", 2))));
        has(frame(0, 0), "blit minecraft:frame.png 0 0 4 4 from 0.0 0.0 size 4 4 of 16 16 tint #FFFFFFFF",
                "blit minecraft:frame.png 16 16 20 20 from 12.0 12.0 size 4 4 of 16 16 tint #FFFFFFFF",
                "blit minecraft:frame.png 4 4 16 16 from 4.0 4.0 size 8 8 of 16 16 tint #FFFFFFFF",
                "blit minecraft:dot.png 100 0 120 20 from 0.0 0.0 size 2 2 of 2 2 tint #FFFFFFFF");
    }
}
