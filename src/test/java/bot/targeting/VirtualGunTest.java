/*
 * Tests VirtualGun and Wave without an engine, using TargetingRobot.self.scanTime as the current
 * time. It covers the overlay drawing, how an arriving wave fills its guess-factor bins, and the
 * rule that the gun fires only when aligned with its aim.
 */
package bot.targeting;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import robocode.Bullet;
import robocode.BulletHitEvent;

class VirtualGunTest {

    @Test
    void gunOverlayDrawsEachWaveAsFarAsItsBulletFlew() {
        VirtualGun gun = new VirtualGun(new Wrekt());
        // Power 3: speed 11, fired 10 ticks ago, so the circle's radius is 110
        gun.waves.add(new Wave(gun, 200, 200, 0, 3, 1, 5, new double[31], new Enemy()));
        TargetingRobot.self.scanTime = 15;

        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gh = image.createGraphics();
        gun.draw(gh);
        gh.dispose();

        // Points 110 pixels from the wave's origin lie on the circle and are drawn in translucent
        // red. The origin and a point 100 away stay fully transparent, so only the outline is
        // painted.
        Color red = new Color(255, 0, 0, 96);
        assertEquals(red.getRGB(), image.getRGB(310, 200));
        assertEquals(red.getRGB(), image.getRGB(200, 90));
        assertEquals(0, image.getRGB(200, 200));
        assertEquals(0, image.getRGB(300, 200));
    }

    @Test
    void waveLearnsTheGuessFactorWhereItsTargetWent() {
        double[] bins = new double[31];
        Enemy target = new Enemy();
        // The wave leaves (400, 100) at time 0 with power 3, so speed 11. The target at (500, 400)
        // is about 316.2 away; the wave covers 308 by time 28 and 319 by time 29, so it arrives at
        // 29.
        Wave wave = new Wave(new VirtualGun(new Wrekt()), 400, 100, 0, 3, 1, 0, bins, target);
        // The target went to the right of the bearing at fire time: 0.32 of 0.81 radians that it could escape
        target.posX = 500;
        target.posY = 400;

        TargetingRobot.self.scanTime = 28;
        assertFalse(wave.hasArrived());
        TargetingRobot.self.scanTime = 29;
        assertTrue(wave.hasArrived());

        // Guess factor 0.39 is bin 21 of 0..30: the peak, falling off on both sides
        for (double bin : bins) assertTrue(bin <= bins[21]);
        assertTrue(bins[19] < bins[21] && bins[23] < bins[21]);
    }

    @Test
    void gunFiresOnlyWhenItPointsAtItsAimAndCountsItsHits() {
        // An array, so the anonymous robot reads a value that the test can change between scans.
        double[] gunHeading = { 2 }; // the aim lies 2 radians to the left of the gun
        List<Double> fired = new ArrayList<>();
        Wrekt robot = new Wrekt() {
            @Override public double getHeadingRadians() { return 0; }
            @Override public double getGunHeadingRadians() { return gunHeading[0]; }
            @Override public double getGunHeat() { return 0; }
            @Override public double getEnergy() { return 100; }
            @Override public void setTurnGunRightRadians(double radians) { }
            // Records each requested power in place of firing a bullet.
            @Override public Bullet setFireBullet(double power) { fired.add(power); return null; }
        };
        VirtualGun gun = new VirtualGun(robot);
        TargetingRobot.enemies.clear();
        robot.primaryTarget = TargetSelectorTest.enemy("sample.Walls", 300, 100, 0);
        TargetingRobot.self.energy = 100;

        // With the gun 2 radians off its aim, a scan neither fires nor starts a wave. Once the gun
        // is aligned, one scan fires at power 1.9 and adds exactly one wave.
        gun.onScan();
        assertTrue(gun.waves.isEmpty());
        assertTrue(fired.isEmpty());
        gunHeading[0] = 0;
        gun.onScan();
        assertEquals(1, gun.waves.size());
        assertEquals(List.of(1.9), fired);

        // The hit's victim name is a fresh String, so it must be matched to the primary target by
        // equality for the hit count to rise.
        gun.handleEvent(new BulletHitEvent(new String("sample.Walls"), 98, null));
        assertEquals(1, robot.primaryTarget.hits);
    }
}
