/*
 * Aims at the primary target using statistics kept per situation. Each scan it sorts the target by
 * nearby walls, velocity trend, distance and its velocity relative to the line of sight, then
 * takes the highest bin in that segment's array. It turns the gun by that bin's fraction of the
 * escape angle, on the side the target is moving toward. While the gun is on target it records a
 * Wave every tick and attaches a real bullet when it can fire. Waves are dropped once they arrive
 * or when their bullet is destroyed by another bullet, and shots, hits and collisions are tallied
 * on the Enemy objects that endRound sums.
 */
package bot.targeting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.Event;
import robocode.util.Utils;

public class VirtualGun extends FirePower {

    /**
     * Live waves, both virtual ones and ones that carry a bullet; draw() paints all of them.
     */
    List waves = new ArrayList();
    /**
     * wallIndex doubles this, so the wall zone reaches 120 pixels in from each edge.
     */
    static final double wallMargin = 60;
    private static final boolean debug = false;

    public VirtualGun(TargetingRobot robot) {
        super(robot);

    }

    @Override
    public void updateRadar() {
    }

    @Override
    public void handleEvent(Event event) {
        if (event instanceof BulletHitBulletEvent) onBulletCollision((BulletHitBulletEvent)event);
        if (event instanceof BulletHitEvent) {
            // Count the hit for the enemy whose name matches the one that was struck
            Enemy enemy = (Enemy)this.robot.enemies.get(((BulletHitEvent)event).getName());
            if (enemy.name.equals(((BulletHitEvent)event).getName())) enemy.hits++;
        }
    }

    /**
     * Finds the wave whose bullet was destroyed, removes it, and charges the collision to the
     * robot that owned the other bullet; only the first match is handled.
     */
    public void onBulletCollision(BulletHitBulletEvent e) {
        for(int i = 0;i < waves.size(); i++) {
            Wave wave = (Wave)waves.get(i);
            if (wave.bullet != null && wave.bullet.equals(e.getBullet())) {
                Enemy enemy = (Enemy)this.robot.enemies.get(e.getHitBullet().getName());
                this.waves.remove(wave);

                enemy.collisions++;

                break;
            }
        }
    }

    @Override
    public void onScan () {
        if (robot.primaryTarget == null) {
            return;
        }

        // Drop the waves that have reached the target
        int i = 0;
        while (i < waves.size()) {
            Wave wave = (Wave)waves.get(i);
            if (wave.hasArrived()) {
                this.waves.remove(wave);
                // Stepping i back makes up for the shift caused by the removal, so the next wave
                // is not skipped.
                i--;
            }
            i++;
        }

        // Runs before the Wave is built, because the Wave takes this.power.
        setPowerByEnergy();

        // Which way the target moves relative to our bearing to it
        if (robot.primaryTarget.getVelocity() != 0) {
            // A positive result means the target is moving clockwise around us. At zero velocity
            // the previous lateralDirection is kept, so a stopped target stays on its last side.
            if (Math.sin(robot.primaryTarget.getHeadingRadians() -
                robot.primaryTarget.absoluteBearing) *
                robot.primaryTarget.getVelocity() < 0) {
                robot.primaryTarget.lateralDirection = -1;
            }
            else {
                robot.primaryTarget.lateralDirection = 1;
            }
        }


        // 0, 1 or 2, one for each axis on which the target is within 120 of a wall.
        int wall = wallIndex(robot.primaryTarget.posX,robot.primaryTarget.posY);

        int velocityTrend = robot.primaryTarget.velocityTrend;

        // Example: a distance of 450 gives bin 2.
        int distanceBin = (int)robot.primaryTarget.getDistance() / 200;

        // bearing from -180 to 180
        int angleBin = (int)robot.primaryTarget.getBearing() + 180; // From -180 to 180 -> 0 to 360
        angleBin /= 10; // Divide into 36 possibilities

        // Split the target's velocity into x and y components, 17 possibilities each

        double x = (robot.primaryTarget.getVelocity() *
                Math.sin(robot.primaryTarget.getHeadingRadians() -
                (robot.primaryTarget.getBearingRadians() + robot.getHeadingRadians())));
        double y = (robot.primaryTarget.getVelocity() * -1 *
                Math.cos(robot.primaryTarget.getHeadingRadians() -
                (robot.primaryTarget.getBearingRadians() + robot.getHeadingRadians())));
        // Sideways x and approaching y (positive when moving toward us) are rounded into -8..8,
        // then shifted by 8 into indices 0..16. A target crossing sideways at speed 8 lands at x
        // 16 or 0 and y 8.
        x = Math.round(x);
        y = Math.round(y);

        x += 8; y += 8;

        // Picks the bin array for this exact segment; the same array is passed to the Wave built
        // below.
        double[] stats = robot.primaryTarget.history[wall]
            [velocityTrend]
            [distanceBin]
            [(int)y]
            [(int)x];

        Enemy enemy = (Enemy)this.robot.enemies.get(robot.primaryTarget.name);

        Wave wave = new Wave(this,
                             robot.self.posX,
                             robot.self.posY,
                             robot.primaryTarget.absoluteBearing,
                             this.power,
                             robot.primaryTarget.lateralDirection,
                             (long)robot.self.scanTime,
                             stats, enemy);

        // Find peak value in list

        int peakIndex = stats.length / 2;
        // The search starts at the middle bin and moves only on a strictly larger value, so ties
        // keep the earlier index and an all-equal array aims straight at the bearing.
        for(int j = 0; j < stats.length; j++) {
            if (stats[peakIndex] < stats[j]) {
                peakIndex = j;
            }
        }

        // Convert index to a value between -1 and 1
        double gf = (double)(peakIndex - (stats.length - 1) / 2) / ((stats.length - 1) / 2);

        // Angle adjusted for direction
        double angle = gf * robot.primaryTarget.lateralDirection * wave.maxEscapeAngle();

        // gf maps the bin index onto -1..1. With 31 bins the middle is 15, so bin 25 gives
        // (25-15)/15 ≈ 0.67 and bin 0 gives -1. The resulting offset is added to the absolute
        // bearing and normalized to -pi..pi.
        double turnAngle = Utils.normalRelativeAngle(
            robot.primaryTarget.absoluteBearing -
            robot.getGunHeadingRadians() +
            angle);

        robot.setTurnGunRightRadians(turnAngle);

        // The tolerance is the angle that 9 pixels spans at the target's distance, about 0.0225
        // radians at 400; waves are recorded only while the gun is aimed that closely.
        double angleToD = Math.atan2(9,robot.primaryTarget.getDistance());
        if (Math.abs(turnAngle) < angleToD) {
            this.waves.add(wave);

            // Fire once the gun is cool and enough energy is left
            if (robot.getGunHeat() == 0) {
                // Fires only if more than 0.1 energy would remain afterwards; otherwise the wave
                // stays virtual.
                if (robot.self.energy - this.power > 0.1) {
                    wave.bullet = robot.setFireBullet(this.power);
                    wave.color = new Color(0,255,0,128);
                    wave.smoothing = 1.0;

                    // Counting the shot on the Enemy lets endRound add it to the round totals.
                    wave.target.shots++;

                    wave.peakIndex = peakIndex;
                    wave.fired = true;
                }
            }
        }
    }

    /**
     * Bullet speed is 20 - 3 * power, so at distance 400 and power 2 the speed is 14 and the
     * flight is ceil(28.57) = 29 ticks. The result is the target's scans since its last velocity
     * change divided by that, truncated.
     */
    public int flightTicks(double distance, double firePower) {
        double rawTicks = Math.ceil(distance / (20 - (3 * firePower)));

        return (int)(robot.primaryTarget.scansSinceVelocityChange / rawTicks);

    }

    /**
     * Counts the axes on which the point is within 120 pixels of either edge: on an 800-wide
     * field, x = 700 counts, and a point in a corner scores 2.
     */
    public int wallIndex(double x, double y) {
        int total = 0;
        boolean bumping = false;

        if (x >= TargetingRobot.fieldWidth - (wallMargin * 2)) bumping = true;
        if (x <= wallMargin * 2) bumping = true;
        if (bumping) total++;

        bumping = false;
        if (y >= TargetingRobot.fieldHeight - (wallMargin * 2)) bumping = true;
        if (y <= wallMargin * 2) bumping = true;
        if (bumping) total++;

        return total;
    }

    @Override
    public void draw(Graphics2D gh) {
        for(int i = 0; i < waves.size(); i++) {
            ((Wave)waves.get(i)).draw(gh);
        }
    }

}
