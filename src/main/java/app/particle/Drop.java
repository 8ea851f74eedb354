/*
 * Falling particle that draws random velocity, jitter, size and spin values when built.
 * checkBounds compares the position against the screen size from Config, widened by a margin based
 * on half the drop's size. It calls respawn when the drop leaves through a side or the bottom;
 * ResetDrop overrides respawn.
 */
package app.particle;

import com.da.config.Config;
import java.util.Random;
import geometry.Vector2;

public class Drop extends Body
{
    Vector2 acceleration = new Vector2();
    float gravity = 2.0f;
    float damping = 0.92f;
    Vector2 offset = new Vector2();
    float jitter = 10.0f;
    float friction = 0.1f;
    final Vector2 lastPosition;
    final Vector2 targetVelocity;
    final Vector2 center;
    boolean active = false;
    double timer;
    float opacity = 1.0f;
    float scale = 1.0f;
    float startScale = 1.0f;
    float rotationAngle = 1.0f;
    float rotationSpeed = 1.0f;
    float targetScale = 1.0f;
    float fadeRate = 0.0f;
    float spinRate = 0.0f;
    float baseAngle = 0.0f;
    float boundsScale = 1.0f;
    final Vector2 origin;

    public Drop(float x, float y, float width, float height)
    {
        super(x, y, width, height);
        this.origin = new Vector2(x, y);
        this.lastPosition = new Vector2(x, y);
        this.targetVelocity = new Vector2(0.0f, 0.0f);
        // Holds half the width and height, which checkBounds uses as the off-screen margin.
        this.center = new Vector2(width / 2.0f, height / 2.0f);

        final Random random = new Random();
        lastPosition.set(position);
        // Velocity x falls in 10..80 and y in 5..20, and targetVelocity keeps a copy of it.
        velocity.x = random.nextFloat() * 70.0f + 10.0f;
        velocity.y = random.nextFloat() * 15.0f + 5.0f;
        targetVelocity.set(velocity);
        // nextInt(6) + 6 gives an integer jitter from 6 to 11.
        jitter = random.nextInt(6) + 6;
        rotationAngle = random.nextFloat() * 0.6f + 0.4f;
        // The size factor falls in 0.6..1.0 and feeds both targetScale and fadeRate. The speed
        // falls in 0.4..2.0 and becomes spinRate.
        final float currentSize = random.nextFloat() * 0.4f + 0.6f;
        final float currentSpeed = random.nextFloat() * 1.6f + 0.4f;

        rotationAngle = 0.0f;
        rotationSpeed = 0.0f;
        targetScale = currentSize;
        fadeRate = currentSize - 0.0f;
        baseAngle = 0.0f;
        spinRate = currentSpeed;
        active = true;
    }

    protected final void checkBounds()
    {
        // The horizontal margin is 1.5 times half the width times boundsScale. With width 20 and
        // boundsScale 1, the drop respawns once x < -15 or x > screenWidth + 15.
        if (this.position.x < -this.center.x * this.boundsScale * 1.5f || this.position.x > this.center.x * this.boundsScale * 1.5f + Config.screenWidth)
        {
            respawn();
        }

        // Only the bottom is checked vertically, with a margin of half the height times
        // boundsScale, so a drop above the top of the screen is never respawned.
        if (this.position.y > this.center.y * this.boundsScale + Config.screenHeight)
        {
            respawn();
        }
    }

    protected void respawn()
    {
        throw null;
    }
}
