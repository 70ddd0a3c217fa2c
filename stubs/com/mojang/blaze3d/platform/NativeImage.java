// Stand-in for Minecraft's com.mojang.blaze3d.platform.NativeImage, not the game's code: a PNG read by
// javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class NativeImage implements AutoCloseable {
    private BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage m_85058_(InputStream stream) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("png").next();
        try (ImageInputStream input = ImageIO.createImageInputStream(stream)) {
            reader.setInput(input);
            return new NativeImage(reader.read(0));
        } finally {
            reader.dispose();
        }
    }

    public int m_84982_() {
        return image.getWidth();
    }

    public int m_85084_() {
        return image.getHeight();
    }

    @Override
    public void close() {
        // Unlike the game's NativeImage, whose size stays readable after close, the size getters
        // here throw after close.
        image = null;
    }
}
