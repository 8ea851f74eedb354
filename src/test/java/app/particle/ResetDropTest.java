/*
 * Checks ResetDrop.checkBounds against the static Config screen size. A drop moved past the right
 * edge respawns within the width and in the middle half of the height, 200 to 600 for a height of
 * 800. It gets a new x velocity from 10 to 80, and lastPosition is reset to match. A drop that is
 * still on screen is not moved.
 */
package app.particle;

import com.da.config.Config;

import org.junit.Test;

import static org.junit.Assert.*;

public class ResetDropTest {
    @Test
    public void aDropPastTheScreenRespawnsInTheMiddleHalf() {
        Config.screenWidth = 400f;
        Config.screenHeight = 800f;
        for (int i = 0; i < 50; i++) {
            ResetDrop drop = new ResetDrop(0f, 0f, 20f, 20f);
            drop.position.x = 1000f;
            drop.checkBounds();
            assertTrue(drop.position.x >= 0f && drop.position.x < 400f);
            assertTrue(drop.position.y >= 200f && drop.position.y < 600f);
            assertTrue(drop.velocity.x >= 10f && drop.velocity.x < 80f);
            assertEquals(drop.position.x, drop.lastPosition.x, 0f);
        }
    }

    @Test
    public void aDropOnScreenStaysWhereItIs() {
        Config.screenWidth = 400f;
        Config.screenHeight = 800f;
        ResetDrop drop = new ResetDrop(100f, 50f, 20f, 20f);
        drop.checkBounds();
        assertEquals(100f, drop.position.x, 0f);
        assertEquals(50f, drop.position.y, 0f);
    }
}
