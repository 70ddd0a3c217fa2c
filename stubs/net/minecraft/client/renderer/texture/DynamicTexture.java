// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture, not the game's code:
// holds an image until it is closed.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public final class DynamicTexture implements AutoCloseable {
    private final NativeImage image;

    public DynamicTexture(NativeImage image) {
        this.image = image;
    }

    // The image's size, as WxH.
    public String size() {
        return image.m_84982_() + "x" + image.m_85084_();
    }

    @Override
    public void close() {
        image.close();
    }
}
