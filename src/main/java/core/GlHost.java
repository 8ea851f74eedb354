/*
 * Static holders that the host assigns before scaling or uploading textures. Nothing here checks
 * that they are set, so reading them earlier gives null. Graphics and App are fixed at
 * construction. gl and glMipmap are typed Object and must be cast to be used.
 */
package core;

/**
 * Globals of the GL/particle host: the screen's real and design sizes, the app and the GL
 * interfaces. The host sets them before scaling or uploading textures.
 */
public class GlHost {
    public static Graphics graphics;
    public static App app;
    public static Object gl;
    public static Object glMipmap;

    /** The screen's real size and the design size that layouts are written for. */
    public static class Graphics {
        private final int width;
        private final int height;
        private final float referenceWidth;
        private final float referenceHeight;

        public Graphics(int width, int height, float referenceWidth, float referenceHeight) {
            this.width = width;
            this.height = height;
            this.referenceWidth = referenceWidth;
            this.referenceHeight = referenceHeight;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getReferenceWidth() {
            return referenceWidth;
        }

        public float getReferenceHeight() {
            return referenceHeight;
        }
    }

    /** The running application's kind. */
    public static class App {
        private final int type;

        public App(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
