/*
 * A Body that draws a texture tinted with its own RGB color. It draws at the body's position,
 * using the size of its bounds.
 */
package app.particle;

import android.graphics.Color;
import graphics.Renderer;
import graphics.Texture;
import geometry.Vector2;

public final class ColoredBody extends Body
{
    Vector2 anchor;
    float alpha = 1.0f;
    private float red = 1.0f;
    private float green = 1.0f;
    private float blue = 1.0f;
    private float tint = 1.0f;
    final Vector2 size;
    final Vector2 origin;

    public ColoredBody(float x, float y, float width, float height)
    {
        super(x, y, width, height);
        this.size = new Vector2(width, height);
        this.origin = new Vector2(x, y);
    }

    public final void draw(Renderer renderer, Texture texture)
    {
        renderer.setColor(this.red, this.green, this.blue, this.tint);
        renderer.draw(texture, this.position.x, this.position.y, this.bounds.width, this.bounds.height);
        // The color is reset to opaque white so the tint does not carry over to whatever the
        // renderer draws next.
        renderer.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Only the RGB channels are read; the packed color's alpha is ignored and tint keeps its
     * value. Channels are scaled to 0..1, so 255 gives 1.0 and 128 gives about 0.502.
     */
    public final void setColor(int color)
    {
        this.red = Color.red(color) / 255f;
        this.green = Color.green(color) / 255f;
        this.blue = Color.blue(color) / 255f;
    }
}
