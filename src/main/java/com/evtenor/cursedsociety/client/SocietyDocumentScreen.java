/*
 * Shows a document received from the server as a full-window screen and sends the player's clicks
 * and typed values back, tagged with a session id. The document is an NBT tag holding nodes placed
 * on a fixed virtual canvas. open either updates the screen that already shows the same session or
 * replaces it. setDocument copies and clamps the tag, registers its PNG assets as textures and
 * sorts the nodes by z. rebuildDocumentWidgets then turns input nodes into real edit boxes in
 * screen pixels. Rendering, hit-testing, tooltips and scrolling all use the scale and offset that
 * updateTransform recomputes from the window size.
 */
package com.evtenor.cursedsociety.client;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

public final class SocietyDocumentScreen extends Screen {
	/**
	 * Limits on incoming document data: node count, coordinate range in virtual units, scroll
	 * content height, asset count, bytes per asset, total asset bytes, and pixels per decoded
	 * image.
	 */
	private static final int MAX_NODES = 2048;
	private static final int MAX_COORDINATE = 8192;
	private static final int MAX_SCROLL_CONTENT = 1_000_000;
	private static final int MAX_DOCUMENT_ASSETS = 32;
	private static final int MAX_DOCUMENT_ASSET_BYTES = 1024 * 1024;
	private static final int MAX_DOCUMENT_ASSET_TOTAL_BYTES = 4 * 1024 * 1024;
	private static final long MAX_DOCUMENT_ASSET_PIXELS = 16L * 1024L * 1024L;
	/**
	 * open reuses this screen only when a new document carries the same id, and every action sent
	 * back is tagged with it.
	 */
	private final UUID sessionId;
	/**
	 * A private copy of the last document received; setDocument substitutes an empty tag for null,
	 * so this is never null after construction.
	 */
	private CompoundTag document;
	/**
	 * Sorted by ascending z, so iterating forward draws back to front and iterating backward
	 * hit-tests the frontmost node first.
	 */
	private List<CompoundTag> nodes = List.of();
	/**
	 * Holds one binding per input or multiline node, in the order their widgets were added as
	 * children; rebuildDocumentWidgets relies on that order to map the focused child back to an
	 * input id.
	 */
	private final List<InputBinding> inputs = new ArrayList<>();
	/**
	 * Skins fetched for head nodes whose player is not in the tab list, filled in asynchronously
	 * by the skin callback.
	 */
	private final Map<UUID, ResourceLocation> skinLocations = new HashMap<>();
	/**
	 * Records each UUID whose skin was already requested, so the request is made at most once per
	 * screen.
	 */
	private final Set<UUID> requestedSkins = new HashSet<>();
	private final Map<ResourceLocation, DynamicTexture> documentTextures = new HashMap<>();
	/**
	 * The exact PNG bytes behind each registered texture, used to tell an unchanged asset from a
	 * changed one.
	 */
	private final Map<ResourceLocation, byte[]> documentTextureBytes = new HashMap<>();
	/**
	 * The inputRevision the current widgets were built for; starting at MIN_VALUE means the first
	 * build normally takes the supplied values.
	 */
	private int builtInputRevision = Integer.MIN_VALUE;
	private int virtualWidth;
	private int virtualHeight;
	/**
	 * Scroll viewport in virtual y. Nodes flagged scroll shift up by scrollOffset and are clipped
	 * to the band from scrollTop to scrollBottom; scrollContentHeight is the total height that can
	 * be scrolled.
	 */
	private int scrollTop;
	private int scrollBottom;
	private int scrollContentHeight;
	private double scrollOffset;
	/**
	 * Virtual-to-screen transform: screen = documentLeft/documentTop + virtual * documentScale.
	 */
	private float documentScale;
	private float textScaleMultiplier = 1F;
	private float documentLeft;
	private float documentTop;
	/**
	 * Set by the first close so the close action is sent only once.
	 */
	private boolean closing;
	/**
	 * Reveal timing for text restarts only when the document brings a different animationKey.
	 */
	private String animationKey = "";
	private long animationStartedAt = Util.m_137550_();
	/**
	 * Index of the first visible suggestion row, reset whenever the typed query changes.
	 */
	private int suggestionScroll;
	private String suggestionQuery = "";
	private boolean draggingScrollBar;
	/**
	 * Distance in virtual units from the thumb's top to the point grabbed, kept while dragging.
	 */
	private int scrollBarGrab;
	/**
	 * The title is read before setDocument runs, so a null document is handled here as well.
	 */
	private SocietyDocumentScreen(UUID sessionId, CompoundTag document) {
		super(Component.m_237113_(
				safeText(document == null ? "" : document.m_128461_("title"), 128)));
		this.sessionId = sessionId;
		setDocument(document);
	}

	/**
	 * For the same session the document is swapped in place, so typed values, focus and scroll
	 * survive. Otherwise the old screen's textures are released before the new screen replaces it.
	 */
	public static void open(UUID sessionId, CompoundTag document) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91080_ instanceof SocietyDocumentScreen current && current.sessionId.equals(sessionId)) {
			current.setDocument(document);
			current.rebuildDocumentWidgets();
			return;
		}
		if (minecraft.f_91080_ instanceof SocietyDocumentScreen previous) {
			previous.releaseDocumentTextures();
		}
		minecraft.m_91152_(new SocietyDocumentScreen(sessionId, document));
	}

	private void setDocument(CompoundTag incoming) {
		// The tag is copied so later changes by the caller cannot reach this screen.
		document = incoming == null ? new CompoundTag() : incoming.m_6426_();
		// Assets load before nodes are parsed, so a node may refer to any texture this document
		// supplies.
		loadDocumentAssets(document);
		String nextAnimationKey = safeText(document.m_128461_("animationKey"), 160);
		// A changed animationKey restarts reveal timing and scrolls back to the top. Resending the
		// same key keeps both, so a refreshed page does not replay its text.
		if (!nextAnimationKey.equals(animationKey)) {
			animationKey = nextAnimationKey;
			animationStartedAt = Util.m_137550_();
			scrollOffset = 0;
		}
		// Missing sizes default to 1280x720; given sizes are clamped to 320..2560 wide and
		// 240..1440 tall.
		virtualWidth = document.m_128441_("width") ? Mth.m_14045_(document.m_128451_("width"), 320, 2560) : 1280;
		virtualHeight = document.m_128441_("height") ? Mth.m_14045_(document.m_128451_("height"), 240, 1440) : 720;
		textScaleMultiplier = finiteClampedFloat(document, "textScale", 1F, 0.5F, 3F);
		scrollTop = Mth.m_14045_(document.m_128451_("scrollTop"), 0, virtualHeight);
		// scrollBottom is clamped to at least scrollTop, so the viewport height is never negative.
		scrollBottom = Mth.m_14045_(document.m_128451_("scrollBottom"), scrollTop, virtualHeight);
		scrollContentHeight = Mth.m_14045_(document.m_128451_("scrollContentHeight"), 0,
				MAX_SCROLL_CONTENT);
		// The old offset is clamped again because the new content may be shorter. Example: content
		// 1000 with a 400-unit viewport allows at most 600.
		scrollOffset = Mth.m_14008_(scrollOffset, 0, maxScroll());
		if (maxScroll() <= 0) {
			draggingScrollBar = false;
		}
		ListTag list = document.m_128437_("nodes", 10);
		ArrayList<CompoundTag> parsed = new ArrayList<>();
		// Nodes past the first MAX_NODES are dropped, and each kept node has its position and size
		// clamped.
		for (int i = 0; i < Math.min(MAX_NODES, list.size()); i++) {
			parsed.add(sanitizeNode(list.m_128728_(i)));
		}
		// List.sort is stable, so nodes with equal z keep their document order.
		parsed.sort(Comparator.comparingInt(node -> node.m_128451_("z")));
		nodes = List.copyOf(parsed);
	}

	@Override
	protected void m_7856_() {
		updateTransform();
		rebuildDocumentWidgets();
	}

	/**
	 * Recreates all edit boxes from the input nodes and carries over their typed text and focus.
	 * It runs after document updates, resizes and scrolling, because box positions depend on the
	 * transform and on scrollOffset.
	 */
	private void rebuildDocumentWidgets() {
		// Current text is captured before the widgets are cleared, so it can be restored by input
		// id.
		Map<String, String> previousValues = new HashMap<>();
		for (InputBinding binding : inputs) {
			previousValues.put(binding.id, binding.read.get());
		}
		// Children hold only the boxes this method adds, in the same order as inputs, so the
		// focused child's index points at its binding.
		int focusedIndex = m_6702_().indexOf(m_7222_());
		String focusedId = focusedIndex < 0 ? null : inputs.get(focusedIndex).id;
		int revision = document.m_128451_("inputRevision");
		// Typed text survives rebuilds caused by scrolling, resizing or updates with the same
		// revision. A new inputRevision from the server resets every field to its supplied value.
		boolean preserveValues = builtInputRevision == revision;
		m_169413_();
		inputs.clear();
		updateTransform();
		for (CompoundTag node : nodes) {
			String type = node.m_128461_("type");
			if (!"input".equals(type) && !"multiline".equals(type)) {
				continue;
			}
			int x = screenX(node.m_128451_("x"));
			// nodeY applies the scroll offset, so input boxes inside the scroll region move with
			// the content.
			int y = screenY(nodeY(node));
			int boxWidth = screenLength(node.m_128451_("w"));
			int boxHeight = screenLength(node.m_128451_("h"));
			// Defaults to 96 characters when the node gives no maxLength; a given value is clamped
			// to 1..Short.MAX_VALUE.
			int maxLength = node.m_128441_("maxLength")
					? Mth.m_14045_(node.m_128451_("maxLength"), 1, Short.MAX_VALUE)
					: 96;
			String id = safeText(node.m_128461_("id"), 80);
			String supplied = safeText(node.m_128461_("value"), Short.MAX_VALUE);
			String initial = preserveValues ? previousValues.getOrDefault(id, supplied) : supplied;
			if ("multiline".equals(type)) {
				MultiLineEditBox box = new MultiLineEditBox(f_96547_, x, y,
						boxWidth, boxHeight,
						Component.m_237113_(safeText(node.m_128461_("hint"), 96)),
						Component.m_237113_(safeText(node.m_128461_("label"), 80)));
				box.m_240159_(initial);
				m_142416_(box);
				if (id.equals(focusedId)) {
					m_7522_(box);
				}
				// Multiline boxes have no completion box, preview or suggestions, so they take no
				// part in autocompletion.
				inputs.add(new InputBinding(id, box::m_239249_, box::m_240159_,
						null, x, y, boxWidth, boxHeight, 0, 0, 0, List.of()));
				continue;
			}
			List<String> suggestionValues = suggestions(node);
			// When suggestions exist, 24 virtual units are cut from the right of the box to leave
			// room for the preview icon.
			int previewReserve = suggestionValues.isEmpty()
					? 0 : screenLength(24);
			EditBox box = new EditBox(f_96547_, x, y,
					Math.max(1, boxWidth - previewReserve), boxHeight,
					Component.m_237113_(safeText(node.m_128461_("label"), 80)));
			box.m_94199_(maxLength);
			box.m_94182_(false);
			box.m_94202_(0xFFE8F1FA);
			box.m_94205_(0xFF7D8B99);
			box.m_257771_(Component.m_237113_(
					safeText(node.m_128461_("hint"), 96)));
			box.m_94144_(initial);
			m_142416_(box);
			if (id.equals(focusedId)) {
				m_7522_(box);
			}
			// Without previewX or previewY, the preview sits 19 screen pixels in from the node's
			// full right edge, inside the reserved strip, and 2 pixels below the top.
			int previewX = node.m_128425_("previewX", 99)
					? screenX(node.m_128451_("previewX"))
					: x + boxWidth - 19;
			int previewY = node.m_128425_("previewY", 99)
					? screenY(node.m_128451_("previewY"))
					: y + 2;
			// previewSize is clamped to 1..128 virtual units and defaults to 44, so at scale 0.5
			// the frame is 22 pixels.
			int previewSize = node.m_128425_("previewSize", 99)
					? screenLength(Mth.m_14045_(node.m_128451_("previewSize"), 1, 128))
					: screenLength(44);
			inputs.add(new InputBinding(id, box::m_94155_, box::m_94144_, box,
					x, y, boxWidth, boxHeight, previewX, previewY, previewSize, suggestionValues));
		}
		builtInputRevision = revision;
	}

	// Fits the virtual document into the window, optionally snapping the scale to a step.
	private void updateTransform() {
		float fitScale = Math.min((float) f_96543_ / virtualWidth,
				(float) f_96544_ / virtualHeight);
		float scaleStep = finiteClampedFloat(document, "scaleStep", 0F, 0F, 1F);
		float allowedOverflow = document.m_128441_("scaleOverflow")
				? Mth.m_14045_(document.m_128451_("scaleOverflow"), 0, 64)
				: 0F;
		// With a scaleStep, the fit scale is rounded to the nearest step. Example: fitScale 1.4
		// with step 0.25 rounds to 1.5; if 1280*1.5 exceeds the window by more than scaleOverflow
		// pixels, it drops to the floored step, 1.25.
		float chosenScale = fitScale;
		if (scaleStep > 0F) {
			chosenScale = Math.round(fitScale / scaleStep) * scaleStep;
			float horizontalOverflow = virtualWidth * chosenScale - f_96543_;
			float verticalOverflow = virtualHeight * chosenScale - f_96544_;
			if (horizontalOverflow > allowedOverflow
					|| verticalOverflow > allowedOverflow) {
				chosenScale = (float) Math.floor(fitScale / scaleStep) * scaleStep;
			}
		}
		// The 0.1 floor keeps the inverse mouse mapping from dividing by zero, for example when
		// the window has zero size.
		documentScale = Math.max(0.1F, chosenScale);
		// Centers the canvas; the offsets go negative when an allowed overflow makes the canvas
		// wider or taller than the window.
		documentLeft = (f_96543_ - virtualWidth * documentScale) / 2F;
		documentTop = (f_96544_ - virtualHeight * documentScale) / 2F;
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		updateTransform();
		graphics.m_280509_(0, 0, f_96543_, f_96544_,
				color(document, "outsideColor", 0xFF07090D));
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(documentLeft, documentTop, 0F);
		graphics.m_280168_().m_85841_(documentScale, documentScale,
				1F);
		// The mouse is converted to virtual coordinates for hover checks made inside the scaled
		// space.
		int vx = Math.round((mouseX - documentLeft) / documentScale);
		int vy = Math.round((mouseY - documentTop) / documentScale);
		int modalZ = Mth.m_14045_(document.m_128451_("modalZ"), 0, 1000);
		for (CompoundTag node : nodes) {
			String nodeType = node.m_128461_("type");
			// Input nodes are drawn by their widgets in the super call, not here.
			if ("input".equals(nodeType) || "multiline".equals(nodeType)) {
				continue;
			}
			// When modalZ is set, button, item, head and player nodes below it are hidden unless
			// marked modalPersistent. Rect, text and other nodes below it still draw.
			if (modalZ > 0 && node.m_128451_("z") < modalZ
					&& !node.m_128471_("modalPersistent")
					&& ("button".equals(nodeType) || "item".equals(nodeType)
							|| "head".equals(nodeType)
							|| "player".equals(nodeType))) {
				continue;
			}
			int y = nodeY(node);
			// Skips scroll nodes lying entirely above or below the viewport.
			if (node.m_128471_("scroll")
					&& (y + node.m_128451_("h") < scrollTop
							|| y > scrollBottom)) {
				continue;
			}
			// Scissor bounds are screen pixels, so the virtual clip rectangle goes through
			// screenX/screenY and is clamped to the window. clipX is read only when clipW is
			// present and clipY only when clipH is; otherwise the full width and the scroll band
			// are used.
			boolean clipped = node.m_128471_("scroll")
					|| node.m_128425_("clipW", 99);
			if (clipped) {
				int clipX = node.m_128425_("clipW", 99)
						? Mth.m_14045_(node.m_128451_("clipX"), -MAX_COORDINATE, MAX_COORDINATE)
						: 0;
				int clipY = node.m_128425_("clipH", 99)
						? Mth.m_14045_(node.m_128451_("clipY"), -MAX_COORDINATE, MAX_COORDINATE)
						: scrollTop;
				int clipW = node.m_128425_("clipW", 99)
						? Mth.m_14045_(node.m_128451_("clipW"), 0, MAX_COORDINATE)
						: virtualWidth;
				int clipH = node.m_128425_("clipH", 99)
						? Mth.m_14045_(node.m_128451_("clipH"), 0, MAX_COORDINATE)
						: Math.max(0, scrollBottom - scrollTop);
				int left = Mth.m_14045_(screenX(clipX), 0, f_96543_);
				int top = Mth.m_14045_(screenY(clipY), 0, f_96544_);
				int right = Mth.m_14045_(screenX(clipX + clipW),
						left, f_96543_);
				int bottom = Mth.m_14045_(screenY(clipY + clipH),
						top, f_96544_);
				graphics.m_280588_(left, top, right, bottom);
			}
			renderNode(graphics, node, vx, vy);
			if (clipped) {
				graphics.m_280618_();
			}
		}
		// The scrollbar is drawn before the pose pop, so it uses virtual coordinates.
		renderScrollBar(graphics);
		graphics.m_280168_().m_85849_();
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		// These overlays are drawn after the widgets so they stay on top of the edit boxes.
		renderInputPreviews(graphics);
		renderSuggestions(graphics, mouseX, mouseY);
		renderHoveredTooltip(graphics, vx, vy, mouseX, mouseY);
	}

	/**
	 * mouseX and mouseY are virtual coordinates here. Types not handled below go to
	 * AdvancedDocumentNodes.render with the same arguments.
	 */
	private void renderNode(GuiGraphics graphics, CompoundTag node, int mouseX, int mouseY) {
		String type = node.m_128461_("type").toLowerCase(Locale.ROOT);
		int x = node.m_128451_("x");
		int y = nodeY(node);
		int w = Math.max(0, node.m_128451_("w"));
		int h = Math.max(0, node.m_128451_("h"));
		switch (type) {
			case "rect" -> drawRect(graphics, node, x, y, w, h);
			case "text" -> drawText(graphics, node, x, y, w);
			case "button" -> drawButton(graphics, node, x, y, w, h,
					contains(x, y, w, h, mouseX, mouseY));
			case "item" -> drawItem(graphics, node, x, y);
			case "head" -> drawHead(graphics, node, x, y, w, h);
			case "player" -> drawPlayer(graphics, node, x, y, w, h, mouseX,
					mouseY);
			default -> AdvancedDocumentNodes.render(graphics, f_96547_, node, x, y,
					w, h, mouseX, mouseY);
		}
	}

	/**
	 * The border is drawn as four strips rather than one filled rectangle, so a fill whose alpha
	 * is 0 leaves an outline only. Example: borderWidth 2 on a 10x10 rect gives 2-unit strips
	 * around a 6x6 fill.
	 */
	private void drawRect(GuiGraphics graphics, CompoundTag node, int x, int y, int w, int h) {
		int borderWidth = Mth.m_14045_(node.m_128451_("borderWidth"), 0, 8);
		if (borderWidth > 0) {
			int borderColor = color(node, "borderColor", 0xFF6B5933);
			graphics.m_280509_(x, y, x + w, y + borderWidth, borderColor);
			graphics.m_280509_(x, y + h - borderWidth, x + w, y + h, borderColor);
			graphics.m_280509_(x, y + borderWidth, x + borderWidth, y + h - borderWidth, borderColor);
			graphics.m_280509_(x + w - borderWidth, y + borderWidth,
					x + w, y + h - borderWidth, borderColor);
			int fillColor = color(node, "color", 0xFF171920);
			if ((fillColor >>> 24) != 0) {
				graphics.m_280509_(x + borderWidth, y + borderWidth, x + w - borderWidth,
						y + h - borderWidth, fillColor);
			}
		} else {
			graphics.m_280509_(x, y, x + w, y + h, color(node, "color", 0xFF171920));
		}
	}

	private void drawText(GuiGraphics graphics, CompoundTag node, int x, int y, int w) {
		String sourceText = safeText(node.m_128461_("text"), 4096);
		boolean revealing = node.m_128471_("reveal");
		// When reveal is on, the text is cut to the characters shown so far.
		String text = revealing ? revealedText(sourceText, node) : sourceText;
		if (text.isEmpty()) {
			return;
		}
		float scale = Mth.m_14036_(finiteClampedFloat(node, "scale", 1F, 0.1F, 8F)
				* textScaleMultiplier, 0.5F, 5F);
		Component content = Component.m_237113_(text);
		// A JSON component is used only when the text is not revealing, because revealing works on
		// the plain text.
		if (!revealing && node.m_128441_("component")) {
			try {
				Component parsed = Component.Serializer
						.m_130701_(safeText(node.m_128461_("component"), 8192));
				if (parsed != null) {
					content = parsed;
				}
			} catch (RuntimeException ignored) {}
		}
		// '&' or section-sign codes in the plain text replace any parsed component.
		if (text.indexOf('&') >= 0 || text.indexOf('\u00a7') >= 0) {
			content = legacyComponent(text);
		}
		boolean singleLine = !node.m_128471_("wrap") && !text.contains("\n");
		// Single-line text shrinks to fit unless shrinkToFit is set to false. Example: width 100
		// with content 200 pixels wide gives scale 0.5; this may go below the earlier 0.5 clamp.
		if (singleLine && (!node.m_128441_("shrinkToFit") || node.m_128471_("shrinkToFit"))) {
			int contentWidth = f_96547_.m_92852_(content);
			if (contentWidth > 0 && w > 0) {
				scale = Math.min(scale, (float) w / contentWidth);
			}
		}
		// Wrap width is measured in unscaled font units: a width of 200 at scale 2 wraps at 100.
		// Alignment is computed against the same width.
		int wrapWidth = Math.max(1, Math.round(Math.max(1, w) / scale));
		List<FormattedCharSequence> lines = singleLine
				? List.of(content.m_7532_())
				: f_96547_.m_92923_(content, wrapWidth);
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(x, y, 0F);
		graphics.m_280168_().m_85841_(scale, scale, 1F);
		int lineY = 0;
		int baseColor = color(node, "color", 0xFFF4F1E8);
		// Fading needs both fadeBottom and clipH, and it spans the clip height.
		int fadeHeight = node.m_128471_("fadeBottom") && node.m_128425_("clipH", 99)
				? Math.max(1, node.m_128451_("clipH")) : 0;
		for (FormattedCharSequence line : lines) {
			int lineX = 0;
			int lineWidth = f_96547_.m_92724_(line);
			if ("center".equals(node.m_128461_("align"))) {
				lineX = (wrapWidth - lineWidth) / 2;
			} else if ("right".equals(node.m_128461_("align"))) {
				lineX = wrapWidth - lineWidth;
			}
			int lineColor = baseColor;
			if (fadeHeight > 0) {
				// Lines in the lower part of the clip area fade out towards the bottom.
				float renderedCenter = (lineY + f_96547_.f_92713_ * 0.5F) * scale;
				// Example: fadeHeight 100 starts the fade at 42. A line centered at 71 gets amount
				// 29/58 = 0.5, and alpha 255 becomes 143. At the bottom a line keeps 12% of its
				// alpha.
				float fadeStart = fadeHeight * 0.42F;
				float amount = Mth.m_14036_((renderedCenter - fadeStart)
						/ Math.max(1F, fadeHeight - fadeStart), 0F, 1F);
				int alpha = Math.round((baseColor >>> 24 & 0xFF) * (1F - amount * 0.88F));
				lineColor = (baseColor & 0x00FFFFFF) | (alpha << 24);
			}
			graphics.m_280649_(f_96547_, line, lineX, lineY, lineColor, node.m_128471_("shadow"));
			// The advance is one font line plus a lineGap that cannot be negative.
			lineY += f_96547_.f_92713_ + Math.max(0, node.m_128451_("lineGap"));
		}
		graphics.m_280168_().m_85849_();
	}

	// Turns '&' and section-sign formatting codes into styled component segments.
	private static Component legacyComponent(String text) {
		MutableComponent result = Component.m_237119_();
		Style style = Style.f_131099_;
		StringBuilder segment = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char current = text.charAt(i);
			ChatFormatting format;
			// A code character followed by a recognized format character closes the current
			// segment. A code not followed by a recognized format character is kept as literal
			// text.
			if ((current == '&' || current == '\u00a7')
					&& i + 1 < text.length()
					&& (format = ChatFormatting.m_126645_(
							Character.toLowerCase(text.charAt(i + 1)))) != null) {
				if (!segment.isEmpty()) {
					result.m_7220_(Component
							.m_237113_(segment.toString()).m_6270_(style));
					segment.setLength(0);
				}
				// Reset returns to the empty style; any other format is applied on top of the
				// current style.
				style = format == ChatFormatting.RESET
						? Style.f_131099_
						: style.m_131157_(format);
				// Also skips the format character, which was already consumed.
				i++;
			} else {
				segment.append(current);
			}
		}
		if (!segment.isEmpty()) {
			result.m_7220_(Component
					.m_237113_(segment.toString()).m_6270_(style));
		}
		return result;
	}

	/**
	 * Returns the part of the text shown so far: empty before the delay ends, and growing by
	 * charactersPerSecond after it. Example: at 60 per second, 500 ms after the delay, 30 code
	 * points show.
	 */
	private String revealedText(String source, CompoundTag node) {
		int delayMs = node.m_128441_("delayMs")
				? Mth.m_14045_(node.m_128451_("delayMs"), 0, 60_000) : 0;
		long elapsed = Util.m_137550_() - animationStartedAt - delayMs;
		if (elapsed < 0L) {
			return "";
		}
		float charactersPerSecond = finiteClampedFloat(node, "charactersPerSecond", 60F, 1F, 240F);
		// Counting code points keeps a surrogate pair from being split in half.
		int total = source.codePointCount(0, source.length());
		int visible = Math.min(total,
				Math.max(0, (int) Math.floor(elapsed * charactersPerSecond / 1000.0)));
		if (visible >= total) {
			return source;
		}
		int end = source.offsetByCodePoints(0, visible);
		String shown = source.substring(0, end);
		// The cursor blinks on a 280 ms half-period and appears only while the text is still being
		// revealed.
		if (node.m_128471_("cursor") && (elapsed / 280L & 1L) == 0L) {
			shown += "_";
		}
		return shown;
	}

	private void drawButton(GuiGraphics graphics, CompoundTag node, int x, int y, int w, int h, boolean hovered) {
		// A button is enabled unless enabled is present and false. A disabled button ignores its
		// custom colors.
		boolean enabled = !node.m_128441_("enabled") || node.m_128471_("enabled");
		int border = enabled
				? color(node, hovered ? "hoverBorderColor" : "borderColor", hovered ? 0xFFE4C45E : 0xFF6F6039)
				: 0xFF393B42;
		int fill = enabled
				? color(node, hovered ? "hoverColor" : "color", hovered ? 0xFF2D291E : 0xFF17191F)
				: 0xFF111217;
		// The border color fills the whole rect and the fill is inset by 2, so the border is
		// always 2 units thick.
		graphics.m_280509_(x, y, x + w, y + h, border);
		graphics.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, fill);
		String label = safeText(node.m_128461_("text"), 256);
		if (label.isBlank()) {
			return;
		}
		float textScale = finiteClampedFloat(node, "textScale", 1F, 0.5F, 3F);
		graphics.m_280168_().m_85836_();
		// The label is centered on the button's middle, then scaled around that point.
		graphics.m_280168_().m_252880_(x + w / 2F, y + h / 2F, 0F);
		graphics.m_280168_().m_85841_(textScale, textScale, 1F);
		graphics.m_280137_(f_96547_, label, 0, -f_96547_.f_92713_ / 2,
				enabled ? color(node, "textColor", 0xFFF2E4B2) : 0xFF777981);
		graphics.m_280168_().m_85849_();
	}

	private void drawItem(GuiGraphics graphics, CompoundTag node, int x, int y) {
		ResourceLocation id = ResourceLocation.m_135820_(node.m_128461_("item"));
		// An id that cannot be parsed falls back to Items.f_42127_, and an id that resolves to
		// Items.f_41852_ is replaced the same way.
		Item item = id == null ? Items.f_42127_
				: BuiltInRegistries.f_257033_.m_7745_(id);
		if (item == Items.f_41852_) {
			item = Items.f_42127_;
		}
		ItemStack stack = new ItemStack(item);
		String owner = safeText(node.m_128461_("skullOwner"), 64);
		// The owner is written as SkullOwner NBT only on f_42680_ stacks.
		if (item == Items.f_42680_ && !owner.isBlank()) {
			stack.m_41784_().m_128359_("SkullOwner", owner);
		}
		float scale = finiteClampedFloat(node, "scale", 1F, 0.25F, 8F);
		graphics.m_280168_().m_85836_();
		// The z offset of 20 lifts the item above the flat fills drawn earlier.
		graphics.m_280168_().m_252880_(x, y, 20F);
		graphics.m_280168_().m_85841_(scale, scale, 1F);
		graphics.m_280480_(stack, 0, 0);
		graphics.m_280168_().m_85849_();
	}

	/**
	 * The skin comes from the tab-list entry when the player is listed. Otherwise the cached skin
	 * or the UUID's default skin is drawn.
	 */
	private void drawHead(GuiGraphics graphics, CompoundTag node, int x, int y, int w, int h) {
		UUID uuid = parseUuid(node.m_128461_("uuid"));
		if (uuid == null || f_96541_ == null) {
			return;
		}
		ResourceLocation skin = null;
		if (f_96541_.m_91403_() != null) {
			PlayerInfo info = f_96541_.m_91403_().m_104949_(uuid);
			if (info != null) {
				skin = info.m_105337_();
			}
		}
		if (skin == null) {
			String name = safeText(node.m_128461_("name"), 64);
			GameProfile profile = new GameProfile(uuid, name.isBlank() ? "Unknown" : name);
			skin = skinLocations.getOrDefault(uuid, DefaultPlayerSkin.m_118627_(uuid));
			// Each unknown player's skin is requested only once; the default skin is shown until it arrives.
			if (requestedSkins.add(uuid)) {
				try {
					f_96541_.m_91109_().m_118817_(profile,
							(type, location, texture) -> {
								if (type == MinecraftProfileTexture.Type.SKIN) {
									skinLocations.put(uuid, location);
								}
							}, false);
				} catch (RuntimeException ignored) {}
			}
		}
		// The face is square: the smaller of w and h, clamped to 8..512.
		int size = Mth.m_14045_(Math.min(w, h), 8, 512);
		PlayerFaceRenderer.m_280029_(graphics, skin, x, y, size, true, false);
	}

	/**
	 * Only players loaded in the client world are drawn; any other UUID draws nothing.
	 */
	private void drawPlayer(GuiGraphics graphics, CompoundTag node, int x, int y, int w, int h, int mouseX, int mouseY) {
		UUID uuid = parseUuid(node.m_128461_("uuid"));
		if (uuid == null || f_96541_ == null || f_96541_.f_91073_ == null) {
			return;
		}
		AbstractClientPlayer target = f_96541_.f_91073_.m_6907_().stream()
				.filter(player -> player.m_20148_().equals(uuid))
				.findFirst().orElse(null);
		if (target == null) {
			return;
		}
		// Without modelScale, the size is half the smaller side, with a minimum of 18. The model
		// stands 5 units above the bottom and faces the pointer relative to the box center.
		int size = node.m_128441_("modelScale")
				? Mth.m_14045_(node.m_128451_("modelScale"), 10, 120)
				: Math.max(18, Math.min(w, h) / 2);
		InventoryScreen.m_274545_(graphics, x + w / 2, y + h - 5,
				size, x + w / 2F - mouseX, y + h / 2F - mouseY, target);
	}

	/**
	 * Draws at most five rows of matches under or over the focused box, in screen pixels, with a
	 * thin scroll thumb when there are more matches.
	 */
	private void renderSuggestions(GuiGraphics graphics, int mouseX, int mouseY) {
		InputBinding binding = focusedSuggestionInput();
		if (binding == null) {
			return;
		}
		List<String> matches = matchingSuggestions(binding);
		if (matches.isEmpty()) {
			return;
		}
		int rowHeight = suggestionRowHeight(binding);
		int visible = Math.min(5, matches.size());
		// Scroll is clamped again each frame because the matches shrink as the player types.
		suggestionScroll = Mth.m_14045_(suggestionScroll, 0, Math.max(0, matches.size() - visible));
		int top = suggestionTop(binding, visible, rowHeight);
		graphics.m_280588_(binding.x, top, binding.x + binding.width, top + visible * rowHeight);
		for (int i = 0; i < visible; i++) {
			String value = matches.get(suggestionScroll + i);
			int y = top + i * rowHeight;
			boolean hovered = mouseX >= binding.x && mouseX < binding.x + binding.width
					&& mouseY >= y && mouseY < y + rowHeight;
			graphics.m_280509_(binding.x, y, binding.x + binding.width, y + rowHeight,
					hovered ? 0xFF244B68 : 0xF20A1621);
			graphics.m_280509_(binding.x, y, binding.x + 2, y + rowHeight,
					hovered ? 0xFF9BD8FF : 0xFF4FA9E8);
			int suggestionIconSize = Math.max(1, Math.min(20, rowHeight - 2));
			drawSuggestionIcon(graphics, value, binding.x + 5,
					y + (rowHeight - suggestionIconSize) / 2, suggestionIconSize);
			// Leaves room on the left for the accent bar and icon, with text starting at x+28, and
			// a margin on the right for the thumb.
			String clipped = f_96547_.m_92834_(value, Math.max(1,
					binding.width - 34));
			graphics.m_280056_(f_96547_, clipped, binding.x + 28,
					y + (rowHeight - f_96547_.f_92713_) / 2,
					hovered ? 0xFFFFFFFF : 0xFFD5E5F2, false);
		}
		graphics.m_280618_();
		if (matches.size() > visible) {
			int trackX = binding.x + binding.width - 3;
			int trackH = visible * rowHeight;
			// Example: 20 matches, 5 visible, rows of 16 give an 80-pixel track and a 20-pixel
			// thumb that moves 60 pixels across 15 scroll steps.
			int thumbH = Math.max(1, trackH * visible / matches.size());
			int thumbY = top + (trackH - thumbH) * suggestionScroll
					/ Math.max(1, matches.size() - visible);
			graphics.m_280509_(trackX, top, trackX + 2, top + trackH, 0xFF28323E);
			graphics.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF78B9DD);
		}
	}

	/**
	 * Draws an icon frame for single-line boxes that have suggestions, only while the typed value
	 * names a registered item or a listed player.
	 */
	private void renderInputPreviews(GuiGraphics graphics) {
		for (InputBinding binding : inputs) {
			if (binding.completionBox == null || binding.suggestions.isEmpty()) {
				continue;
			}
			String value = binding.read.get().trim();
			if (value.isEmpty() || !hasSuggestionIcon(value)) {
				continue;
			}
			int frame = binding.previewSize;
			if (frame < 3) {
				continue;
			}
			graphics.m_280509_(binding.previewX, binding.previewY, binding.previewX + frame, binding.previewY + frame, 0xFF6CAFD1);
			graphics.m_280509_(binding.previewX + 1, binding.previewY + 1,
					binding.previewX + frame - 1, binding.previewY + frame - 1, 0xE00A2031);
			// The icon is 56% of the frame but at most frame minus 4. Example: frame 44 gives a
			// 25-pixel icon, centered.
			int iconSize = Mth.m_14045_(Math.round(frame * 0.56F), 1, Math.max(1, frame - 4));
			int iconX = binding.previewX + (frame - iconSize) / 2;
			int iconY = binding.previewY + (frame - iconSize) / 2;
			drawSuggestionIcon(graphics, value, iconX, iconY, iconSize);
		}
	}

	/**
	 * Draws in virtual units inside the document pose. Every color can be overridden by a document
	 * key.
	 */
	private void renderScrollBar(GuiGraphics graphics) {
		if (!hasScrollBar()) {
			return;
		}
		int x = scrollBarX();
		int w = scrollBarWidth();
		int trackY = scrollTop;
		int trackH = Math.max(1, scrollBottom - scrollTop);
		int thumbH = scrollThumbHeight();
		int thumbY = scrollThumbY();
		graphics.m_280509_(x - 1, trackY, x + w + 1, trackY + trackH,
				color(document, "scrollTrackOuterColor", 0xA00A1018));
		graphics.m_280509_(x, trackY, x + w, trackY + trackH,
				color(document, "scrollTrackColor", 0xC02A3542));
		graphics.m_280509_(x + w / 2, trackY + 2, x + w / 2 + 1,
				trackY + trackH - 2,
				color(document, "scrollRailColor", 0xFF536579));
		graphics.m_280509_(x - 1, thumbY, x + w + 1, thumbY + thumbH,
				color(document, "scrollThumbOuterColor", 0xFF172534));
		graphics.m_280024_(x, thumbY + 1, x + w, thumbY + thumbH - 1,
				color(document, "scrollThumbTopColor", 0xFFB8E4FF),
				color(document, "scrollThumbBottomColor", 0xFF5797BD));
		graphics.m_280509_(x, thumbY, x + w, thumbY + 1,
				color(document, "scrollThumbCapTopColor", 0xFFD0AC62));
		graphics.m_280509_(x, thumbY + thumbH - 1, x + w, thumbY + thumbH,
				color(document, "scrollThumbCapBottomColor", 0xFF806A42));
	}

	// Registers the document's PNG assets as runtime textures, reusing unchanged ones and releasing the rest.
	private void loadDocumentAssets(CompoundTag source) {
		ListTag assets = source.m_128437_(
				"assets", 10);
		Set<ResourceLocation> retained = new HashSet<>();
		int totalBytes = 0;
		// Only the first MAX_DOCUMENT_ASSETS entries are considered.
		for (int i = 0; i < Math.min(MAX_DOCUMENT_ASSETS, assets.size()); i++) {
			CompoundTag asset = assets.m_128728_(i);
			String id = safeText(asset.m_128461_("id"), 128)
					.toLowerCase(Locale.ROOT);
			ResourceLocation location = ResourceLocation.m_135820_(
					"cursed_society_runtime:" + id);
			byte[] png = asset.m_128463_("png");
			// Skips ids that do not parse, ids already used earlier in this list, empty or
			// oversized PNGs, and assets that would push the running total past the limit. The
			// total check is written as a subtraction so the sum cannot overflow int.
			if (location == null
					|| !"cursed_society_runtime".equals(location.m_135827_())
					|| retained.contains(location)
					|| png.length == 0
					|| png.length > MAX_DOCUMENT_ASSET_BYTES
					|| totalBytes > MAX_DOCUMENT_ASSET_TOTAL_BYTES - png.length) {
				continue;
			}
			// Bytes count toward the total even if decoding fails later.
			totalBytes += png.length;
			// Identical bytes already registered are kept as they are, without decoding or
			// uploading again.
			if (Arrays.equals(png, documentTextureBytes.get(location))
					&& documentTextures.containsKey(location)) {
				retained.add(location);
				continue;
			}
			NativeImage image = null;
			DynamicTexture texture = null;
			try {
				image = NativeImage.m_85058_(new ByteArrayInputStream(png));
				if (image.m_84982_() <= 0 || image.m_85084_() <= 0
						|| (long) image.m_84982_()
								* image.m_85084_() > MAX_DOCUMENT_ASSET_PIXELS) {
					image.close();
					continue;
				}
				// Any older texture under this location is released before the new one is
				// registered in its place.
				releaseDocumentTexture(location);
				texture = new DynamicTexture(image);
				// The texture now owns the image, so the catch block must not close it a second
				// time.
				image = null;
				Minecraft.m_91087_().m_91097_().m_118495_(location, texture);
				documentTextures.put(location, texture);
				documentTextureBytes.put(location, png.clone());
				retained.add(location);
			} catch (IOException | RuntimeException ignored) {
				if (image != null) {
					image.close();
				}
				// A texture that was never stored in the map has no other owner, so it is closed
				// here.
				if (texture != null
						&& !documentTextures.containsKey(location)) {
					texture.close();
				}
			}
		}
		// Releases textures no longer listed, or whose new bytes failed to load. The keys are
		// copied because releasing changes the map.
		for (ResourceLocation location : List.copyOf(documentTextures.keySet())) {
			if (!retained.contains(location)) {
				releaseDocumentTexture(location);
			}
		}
	}

	/**
	 * Unregisters the location from the texture manager only if this screen registered it; the
	 * byte record is always dropped.
	 */
	private void releaseDocumentTexture(ResourceLocation location) {
		if (documentTextures.remove(location) != null) {
			Minecraft.m_91087_().m_91097_().m_118513_(location);
		}
		documentTextureBytes.remove(location);
	}

	private void releaseDocumentTextures() {
		for (ResourceLocation location : List.copyOf(documentTextures.keySet())) {
			releaseDocumentTexture(location);
		}
	}

	@Override
	public void m_7861_() {
		releaseDocumentTextures();
		super.m_7861_();
	}

	/**
	 * A scrollbar needs a scrollBarX key, content taller than the viewport, and a viewport with
	 * height.
	 */
	private boolean hasScrollBar() {
		return document.m_128425_("scrollBarX", 99)
				&& maxScroll() > 0 && scrollBottom > scrollTop;
	}

	private int scrollBarX() {
		return Mth.m_14045_(document.m_128451_("scrollBarX"), 0, virtualWidth);
	}

	private int scrollBarWidth() {
		return Mth.m_14045_(document.m_128451_("scrollBarWidth"), 3, 12);
	}

	/**
	 * The thumb is sized by the visible share of the content, clamped to 18..track. Example: track
	 * 300 with content 900 gives 100.
	 */
	private int scrollThumbHeight() {
		int track = Math.max(1, scrollBottom - scrollTop);
		return Mth.m_14045_((int) Math.round(track
				* ((double) track
						/ Math.max(track, scrollContentHeight))),
				18, track);
	}

	/**
	 * The thumb's travel maps onto scrollOffset. Example: travel 200 with offset 300 of a 600
	 * maximum puts the thumb 100 below scrollTop.
	 */
	private int scrollThumbY() {
		int travel = Math.max(0, scrollBottom - scrollTop - scrollThumbHeight());
		return scrollTop + (maxScroll() <= 0 ? 0
				: (int) Math.round(travel * scrollOffset / maxScroll()));
	}

	/**
	 * Inverse of scrollThumbY; subtracting scrollBarGrab keeps the grabbed point under the
	 * pointer. The widgets are rebuilt because input positions depend on the offset.
	 */
	private void setScrollFromThumb(double virtualY) {
		int travel = Math.max(0, scrollBottom - scrollTop - scrollThumbHeight());
		if (travel <= 0) {
			scrollOffset = 0;
			return;
		}
		double ratio = Mth.m_14008_((virtualY - scrollTop - scrollBarGrab) / travel, 0D, 1D);
		scrollOffset = ratio * maxScroll();
		rebuildDocumentWidgets();
	}

	/**
	 * True when the value is a registered item id other than Items.f_41852_, or matches a listed
	 * player's name, ignoring case.
	 */
	private boolean hasSuggestionIcon(String value) {
		ResourceLocation id = ResourceLocation.m_135820_(value);
		if (id != null && BuiltInRegistries.f_257033_.m_7804_(id)
				&& BuiltInRegistries.f_257033_.m_7745_(id) != Items.f_41852_) {
			return true;
		}
		return f_96541_ != null && f_96541_.m_91403_() != null
				&& f_96541_.m_91403_().m_105142_().stream()
						.anyMatch(entry -> entry.m_105312_().getName()
								.equalsIgnoreCase(value));
	}

	// Places the suggestion list below the input, or above it when there is no room below.
	private int suggestionTop(InputBinding binding, int visible, int rowHeight) {
		int below = binding.y + binding.height + 2;
		int height = visible * rowHeight;
		// A 4-pixel margin is kept from the window's top and bottom edges.
		return below + height <= f_96544_ - 4 ? below : Math.max(4, binding.y - height - 2);
	}

	/**
	 * Draws the item scaled up from its 16-pixel size, or else a listed player's face. Nothing is
	 * drawn when neither matches.
	 */
	private void drawSuggestionIcon(GuiGraphics graphics, String value, int x, int y, int size) {
		ResourceLocation id = ResourceLocation.m_135820_(value);
		if (id != null && BuiltInRegistries.f_257033_.m_7804_(id)) {
			Item item = BuiltInRegistries.f_257033_.m_7745_(id);
			if (item != Items.f_41852_) {
				float scale = size / 16F;
				graphics.m_280168_().m_85836_();
				graphics.m_280168_().m_252880_(x, y, 0F);
				graphics.m_280168_().m_85841_(scale, scale, 1F);
				graphics.m_280480_(new ItemStack(item), 0, 0);
				graphics.m_280168_().m_85849_();
				return;
			}
		}
		if (f_96541_ != null && f_96541_.m_91403_() != null) {
			PlayerInfo info = f_96541_.m_91403_().m_105142_().stream()
					.filter(entry -> entry.m_105312_().getName().equalsIgnoreCase(value))
					.findFirst().orElse(null);
			if (info != null) {
				PlayerFaceRenderer.m_280029_(graphics, info.m_105337_(), x, y,
						size, true, false);
			}
		}
	}

	/**
	 * Returns the first focused single-line box that has suggestions, or null.
	 */
	private InputBinding focusedSuggestionInput() {
		for (InputBinding binding : inputs) {
			if (binding.completionBox != null && binding.completionBox.m_93696_()
					&& !binding.suggestions.isEmpty()) {
				return binding;
			}
		}
		return null;
	}

	// Prefix matches first, then substring matches; an exact match hides the list.
	private List<String> matchingSuggestions(InputBinding binding) {
		String query = binding.read.get().trim().toLowerCase(Locale.ROOT);
		if (query.isBlank()) {
			suggestionQuery = "";
			suggestionScroll = 0;
			return List.of();
		}
		// The list scrolls back to the top whenever the query changes.
		if (!query.equals(suggestionQuery)) {
			suggestionQuery = query;
			suggestionScroll = 0;
		}
		if (!query.isBlank() && binding.suggestions.stream()
				.anyMatch(value -> value.equalsIgnoreCase(query))) {
			return List.of();
		}
		ArrayList<String> prefix = new ArrayList<>();
		ArrayList<String> contains = new ArrayList<>();
		for (String suggestion : binding.suggestions) {
			String normalized = suggestion.toLowerCase(Locale.ROOT);
			if (normalized.startsWith(query)) {
				prefix.add(suggestion);
			} else if (!query.isBlank() && normalized.contains(query)) {
				contains.add(suggestion);
			}
		}
		prefix.addAll(contains);
		// Duplicates are dropped, prefix matches keep their place ahead of substring matches, and
		// the list is capped at 256.
		return prefix.stream().distinct().limit(256).toList();
	}

	/**
	 * Uses the same row geometry as renderSuggestions, so a click lands on the row that was drawn.
	 * Example: rows of 16, a click 40 below the top, and scroll 3 give index 5.
	 */
	private boolean selectSuggestion(double mouseX, double mouseY) {
		InputBinding binding = focusedSuggestionInput();
		if (binding == null) {
			return false;
		}
		List<String> matches = matchingSuggestions(binding);
		if (matches.isEmpty()) {
			return false;
		}
		int visible = Math.min(5, matches.size());
		int rowHeight = suggestionRowHeight(binding);
		int top = suggestionTop(binding, visible, rowHeight);
		if (mouseX < binding.x || mouseX >= binding.x + binding.width
				|| mouseY < top || mouseY >= top + visible * rowHeight) {
			return false;
		}
		int index = (int) ((mouseY - top) / rowHeight);
		index += suggestionScroll;
		if (index < 0 || index >= matches.size()) {
			return false;
		}
		binding.write.accept(matches.get(index));
		binding.completionBox.m_94201_();
		suggestionScroll = 0;
		return true;
	}

	/**
	 * Tab writes the first match. Returning false leaves Tab to the screen's default handling.
	 */
	private boolean completeSuggestion() {
		InputBinding binding = focusedSuggestionInput();
		if (binding == null) {
			return false;
		}
		List<String> matches = matchingSuggestions(binding);
		if (matches.isEmpty()) {
			return false;
		}
		binding.write.accept(matches.get(0));
		binding.completionBox.m_94201_();
		return true;
	}

	/**
	 * Takes up to 4096 explicit entries, each cut to 64 characters, with blanks dropped. With
	 * itemSuggestions, every registered item id except minecraft:air is appended in sorted order.
	 */
	private static List<String> suggestions(CompoundTag node) {
		ListTag list = node.m_128437_("suggestions", 8);
		ArrayList<String> result = new ArrayList<>();
		for (int i = 0; i < Math.min(4096, list.size()); i++) {
			String value = safeText(list.m_128778_(i), 64);
			if (!value.isBlank()) {
				result.add(value);
			}
		}
		if (node.m_128471_("itemSuggestions")) {
			BuiltInRegistries.f_257033_.m_6566_().stream()
					.map(ResourceLocation::toString)
					.filter(value -> !"minecraft:air".equals(value))
					.sorted()
					.forEach(result::add);
		}
		return List.copyOf(result);
	}

	/**
	 * Checks the topmost node first and shows only one tooltip. The modal filter here covers every
	 * node type, not just interactive ones.
	 */
	private void renderHoveredTooltip(GuiGraphics graphics, int vx, int vy, int mouseX, int mouseY) {
		int modalZ = Mth.m_14045_(document.m_128451_("modalZ"), 0, 1000);
		for (int i = nodes.size() - 1; i >= 0; i--) {
			CompoundTag node = nodes.get(i);
			if (modalZ > 0 && node.m_128451_("z") < modalZ
					&& !node.m_128471_("modalPersistent")) {
				continue;
			}
			if (node.m_128471_("scroll")
					&& (vy < scrollTop || vy >= scrollBottom)) {
				continue;
			}
			if (!contains(node.m_128451_("x"), nodeY(node), node.m_128451_("w"), node.m_128451_("h"), vx, vy)) {
				continue;
			}
			String tooltip = safeText(node.m_128461_("tooltip"), 1024);
			if (tooltip.isBlank()) {
				continue;
			}
			List<Component> lines = new ArrayList<>();
			// The -1 limit keeps trailing empty lines in the tooltip.
			for (String line : tooltip.split("\\n", -1)) {
				lines.add(Component.m_237113_(line));
			}
			graphics.m_280666_(f_96547_, lines, mouseX, mouseY);
			return;
		}
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		if (button == 0 && selectSuggestion(mouseX, mouseY)) {
			return true;
		}
		int vx = Math.round((float) ((mouseX - documentLeft) / documentScale));
		int vy = Math.round((float) ((mouseY - documentTop) / documentScale));
		// The scrollbar's hit area extends 4 virtual units beyond each side of the bar.
		if (button == 0 && hasScrollBar()
				&& vx >= scrollBarX() - 4
				&& vx < scrollBarX() + scrollBarWidth() + 4
				&& vy >= scrollTop && vy < scrollBottom) {
			int thumbY = scrollThumbY();
			int thumbH = scrollThumbHeight();
			// A grab on the thumb keeps its offset; a click on the track centers the thumb on the
			// pointer.
			scrollBarGrab = vy >= thumbY && vy < thumbY + thumbH
					? vy - thumbY : thumbH / 2;
			draggingScrollBar = true;
			setScrollFromThumb(vy);
			return true;
		}
		for (int i = nodes.size() - 1; i >= 0; i--) {
			CompoundTag node = nodes.get(i);
			String type = node.m_128461_("type");
			if (!"button".equals(type) && !AdvancedDocumentNodes.isControl(node)) {
				continue;
			}
			int modalZ = Mth.m_14045_(document.m_128451_("modalZ"), 0, 1000);
			if (modalZ > 0 && node.m_128451_("z") < modalZ
					&& !node.m_128471_("modalPersistent")) {
				continue;
			}
			if (node.m_128471_("scroll")
					&& (vy < scrollTop || vy >= scrollBottom)) {
				continue;
			}
			if (!contains(node.m_128451_("x"), nodeY(node), node.m_128451_("w"), node.m_128451_("h"), vx, vy)) {
				continue;
			}
			// Disabled nodes are passed over, so the click can reach a node beneath them.
			if (node.m_128441_("enabled") && !node.m_128471_("enabled")) {
				continue;
			}
			// The right button, middle button and shift-click each pick their own action key, and
			// fall back to action when theirs is blank.
			String actionKey = button == 1 ? "rightAction"
					: button == 2 ? "middleAction"
					: m_96638_() ? "shiftAction" : "action";
			String action = safeText(node.m_128461_(actionKey), 160);
			if (action.isBlank()) {
				action = safeText(node.m_128461_("action"), 160);
			}
			String inputId = node.m_128461_("inputId");
			// With an inputId, the submitted value is the current text of that input, or all
			// inputs as JSON when the id is "*"; otherwise it is the node's own value.
			String submittedValue = inputId.isBlank()
					? safeText(node.m_128461_("value"), Short.MAX_VALUE)
					: inputValue(inputId);
			// Control nodes submit a value from AdvancedDocumentNodes based on where the pointer
			// lies across the node's width.
			if (AdvancedDocumentNodes.isControl(node)) {
				submittedValue = AdvancedDocumentNodes.controlValue(node,
						node.m_128451_("x"), node.m_128451_("w"), vx);
			}
			// "close" is handled on the client through m_7379_, which sends the close action
			// itself.
			if ("close".equals(action)) {
				this.m_7379_();
			} else if (!action.isBlank()) {
				SocietyClientNetwork.sendAction(sessionId, action, submittedValue);
			}
			// The click is consumed even when the node has no action.
			return true;
		}
		return super.m_6375_(mouseX, mouseY, button);
	}

	@Override
	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
		// Drag events go to the scrollbar only while a drag started on it.
		if (button == 0 && draggingScrollBar) {
			double vy = (mouseY - documentTop) / documentScale;
			setScrollFromThumb(vy);
			return true;
		}
		return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
	}

	@Override
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		if (button == 0 && draggingScrollBar) {
			draggingScrollBar = false;
			return true;
		}
		return super.m_6348_(mouseX, mouseY, button);
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		if (keyCode == GLFW.GLFW_KEY_TAB && completeSuggestion()) {
			return true;
		}
		return super.m_7933_(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		InputBinding binding = focusedSuggestionInput();
		if (binding != null) {
			List<String> matches = matchingSuggestions(binding);
			int visible = Math.min(5, matches.size());
			if (visible > 0) {
				int rowHeight = suggestionRowHeight(binding);
				int top = suggestionTop(binding, visible, rowHeight);
				if (mouseX >= binding.x && mouseX < binding.x + binding.width
						&& mouseY >= top && mouseY < top + visible * rowHeight) {
					suggestionScroll = Mth.m_14045_(suggestionScroll - (int) Math.signum(delta), 0, Math.max(0, matches.size() - visible));
					return true;
				}
			}
		}
		int vy = Math.round((float) ((mouseY - documentTop) / documentScale));
		if (maxScroll() > 0 && vy >= scrollTop && vy <= scrollBottom) {
			scrollOffset = Mth.m_14008_(scrollOffset - delta * 42D, 0D, maxScroll());
			// The widgets are rebuilt so input boxes follow the scrolled content.
			rebuildDocumentWidgets();
			return true;
		}
		return super.m_6050_(mouseX, mouseY, delta);
	}

	@Override
	public void m_7379_() {
		// Repeated calls send the close action only once.
		if (!closing) {
			closing = true;
			SocietyClientNetwork.sendAction(sessionId, "close", "");
		}
		super.m_7379_();
	}

	// "*" submits every input as a JSON object keyed by input id.
	private String inputValue(String id) {
		if (id == null || id.isBlank()) {
			return "";
		}
		if ("*".equals(id)) {
			// Gson replaces repeated keys, so when ids repeat the last binding wins; the JSON is
			// cut to Short.MAX_VALUE characters.
			JsonObject values = new JsonObject();
			for (InputBinding binding : inputs) {
				values.addProperty(binding.id, binding.read.get());
			}
			return safeText(values.toString(), Short.MAX_VALUE);
		}
		// For a single id, the first binding with that id is returned, or "" when none matches.
		for (InputBinding binding : inputs) {
			if (id.equals(binding.id)) {
				return binding.read.get();
			}
		}
		return "";
	}

	private int nodeY(CompoundTag node) {
		// Only nodes flagged scroll are shifted, by the offset rounded to whole units.
		return node.m_128451_("y") - (node.m_128471_("scroll") ? (int) Math.round(scrollOffset) : 0);
	}

	private double maxScroll() {
		// Example: content 1000 in a 400-unit viewport allows at most 600; shorter content allows
		// 0.
		return Math.max(0, scrollContentHeight - Math.max(0, scrollBottom - scrollTop));
	}

	private int screenX(int x) {
		return Math.round(documentLeft + x * documentScale);
	}

	private int screenY(int y) {
		return Math.round(documentTop + y * documentScale);
	}

	private int screenLength(int value) {
		// Values below 1 count as 1, and the result is kept within 1..MAX_COORDINATE pixels.
		return Mth.m_14045_(Math.round(Math.max(1, value) * documentScale), 1, MAX_COORDINATE);
	}

	private int suggestionRowHeight(InputBinding binding) {
		// Rows take the box height, kept between one font line plus 4 and 32 pixels.
		return Mth.m_14045_(binding.height, f_96547_.f_92713_ + 4, 32);
	}

	private static boolean contains(int x, int y, int w, int h, int mx, int my) {
		// The right and bottom edges are exclusive and computed as long so they cannot overflow. A
		// zero width or height never contains a point.
		return w > 0 && h > 0 && mx >= x && mx < (long) x + w && my >= y && my < (long) y + h;
	}

	/**
	 * Only x, y, w and h are clamped; all other keys are copied unchanged.
	 */
	private static CompoundTag sanitizeNode(CompoundTag source) {
		CompoundTag node = source.m_6426_();
		node.m_128405_("x", Mth.m_14045_(node.m_128451_("x"), -MAX_COORDINATE,
				MAX_COORDINATE));
		node.m_128405_("y", Mth.m_14045_(node.m_128451_("y"), -MAX_COORDINATE,
				MAX_COORDINATE));
		node.m_128405_("w", Mth.m_14045_(node.m_128451_("w"), 0, MAX_COORDINATE));
		node.m_128405_("h", Mth.m_14045_(node.m_128451_("h"), 0, MAX_COORDINATE));
		return node;
	}

	private static float finiteClampedFloat(
			CompoundTag tag, String key, float fallback,
			float minimum, float maximum) {
		// A missing key, NaN or an infinite value gives the fallback; any other value is clamped.
		if (!tag.m_128425_(key, 99)) {
			return fallback;
		}
		float value = tag.m_128457_(key);
		return Float.isFinite(value)
				? Mth.m_14036_(value, minimum, maximum) : fallback;
	}

	private static int color(CompoundTag tag, String key, int fallback) {
		// The int is used as a raw ARGB color, or the fallback when the key is absent.
		return tag.m_128425_(key, 99) ? tag.m_128451_(key) : fallback;
	}

	private static String safeText(String value, int maxLength) {
		// NUL characters become spaces, and the text is cut to maxLength chars.
		String clean = value == null ? "" : value.replace('\0', ' ');
		return clean.length() <= maxLength ? clean : clean.substring(0, maxLength);
	}

	private static UUID parseUuid(String value) {
		try {
			return UUID.fromString(value);
		} catch (RuntimeException ignored) {
			return null;
		}
	}

	/**
	 * Coordinates are screen pixels from the last rebuild. completionBox is null for multiline
	 * inputs.
	 */
	private record InputBinding(String id, Supplier<String> read, Consumer<String> write,
			EditBox completionBox, int x, int y, int width, int height,
			int previewX, int previewY,
			int previewSize, List<String> suggestions) {}
}
