/*
 * Drop whose respawn moves it to a random x across the screen width and a y in the middle half of
 * the screen height. It then redraws the same motion, size and spin values the Drop constructor
 * draws.
 */
package app.particle;

import com.da.config.Config;
import java.util.Random;

final class ResetDrop extends Drop
{
    ResetDrop(float x, float y, float width, float height)
    {
        super(x, y, width, height);
    }

    @Override
    protected final void respawn()
    {
        final Random random = new Random();
        position.x = random.nextFloat() * Config.screenWidth;
        final float nextFloat = random.nextFloat();
        // Respawn somewhere in the middle half of the screen height
        final float quarterHeight = Config.screenHeight / 4.0f;
        // With a screenHeight of 800, quarterHeight is 200 and nextFloat in 0..1 puts y between
        // 200 and 600.
        position.y = 2.0f * quarterHeight * nextFloat + quarterHeight;
        // lastPosition is set equal to the new position, as the constructor does for the start
        // position.
        lastPosition.set(position);
        velocity.x = random.nextFloat() * 70.0f + 10.0f;
        velocity.y = random.nextFloat() * 15.0f + 5.0f;
        targetVelocity.set(velocity);
        // Acceleration is cleared here; the constructor leaves it at its zero default.
        acceleration.x = 0.0f;
        acceleration.y = 0.0f;
        rotationAngle = random.nextFloat() * 0.6f + 0.4f;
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
}
