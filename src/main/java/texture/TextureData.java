/*
 * An immutable bundle of the six values a GL texture upload needs. They are stored as given,
 * without checks. The buffer is the caller's own object, so later writes to it show through
 * getPixels.
 */
package texture;

import java.nio.Buffer;

/** Pixel data ready for a GL texture upload. */
public class TextureData {
    private final int internalFormat;
    private final int width;
    private final int height;
    private final int format;
    private final int type;
    private final Buffer pixels;

    public TextureData(int internalFormat, int width, int height, int format, int type, Buffer pixels) {
        this.internalFormat = internalFormat;
        this.width = width;
        this.height = height;
        this.format = format;
        this.type = type;
        this.pixels = pixels;
    }

    public int getInternalFormat() {
        return internalFormat;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }

    public int getType() {
        return type;
    }

    public Buffer getPixels() {
        return pixels;
    }
}
