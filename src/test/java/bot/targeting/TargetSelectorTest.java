/*
 * Tests target selection without an engine. Anonymous Wrekt subclasses fix the enemy count and the
 * time, and enemy() seeds the static TargetingRobot.enemies map, which each test clears first
 * because the map outlives any one robot.
 */
package bot.targeting;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import robocode.RobotDeathEvent;

class TargetSelectorTest {

    @Test
    void primaryHasTheLowestScoreSecondaryIsTheClosestAndStaleEnemiesAreDropped() {
        Wrekt robot = new Wrekt() {
            @Override public int getOthers() { return 3; }
            @Override public long getTime() { return 100; }
        };
        TargetingRobot.enemies.clear();
        Enemy near = enemy("near", 200, 100, 100);
        Enemy weak = enemy("weak", 250, 10, 100);
        // At time 100 this scan is 20 ticks old and the test expects it stale, so although it is
        // the closest, near becomes the secondary target.
        Enemy unseen = enemy("unseen", 100, 100, 80);

        new TargetSelector(robot).onScan();

        assertSame(weak, robot.primaryTarget);
        assertSame(near, robot.secondaryTarget);
        assertTrue(unseen.stale);
    }

    @Test
    void aRobotThatDiesUnscannedIsSkippedAndADeadTargetIsDropped() {
        Wrekt robot = new Wrekt() {
            @Override public int getOthers() { return 2; }
            @Override public long getTime() { return 100; }
        };
        TargetingRobot.enemies.clear();
        TargetingRobot.othersPresent = true;
        Enemy walls = enemy("sample.Walls", 200, 100, 100);
        // tick makes walls, the only known enemy, the primary target before any death arrives.
        robot.tick();

        robot.onRobotDeath(new RobotDeathEvent("sample.Crazy")); // never scanned
        assertSame(walls, robot.primaryTarget);
        // A fresh String, so the death must be matched by name equality rather than identity.
        robot.onRobotDeath(new RobotDeathEvent(new String("sample.Walls")));
        assertTrue(walls.stale);
        assertNull(robot.primaryTarget);
    }

    static Enemy enemy(String name, double distance, double energy, double scanTime) {
        Enemy enemy = new Enemy();
        enemy.name = name;
        enemy.distance = distance;
        enemy.energy = energy;
        enemy.scanTime = scanTime;
        TargetingRobot.enemies.put(name, enemy);
        return enemy;
    }
}
