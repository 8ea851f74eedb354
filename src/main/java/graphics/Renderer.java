/*
 * Draws a texture into an x, y, width, height rectangle, tinted by the last setColor.
 */
package graphics;

/** Draws textured quads with the current colour. */
public interface Renderer {
    void setColor(float r, float g, float b, float a);

    void draw(Texture texture, float x, float y, float width, float height);
}
