/*
 * Tests Wrekt's choice of parts for each situation, RadarSweeper's locking, the orbit's reversal
 * on enemy shots and the keyboard switches. Much of this state lives in static TargetingRobot and
 * Surfer fields shared by every robot instance, so the tests set the fields they rely on before
 * acting. Anonymous Wrekt subclasses replace engine getters and record setter calls.
 */
package bot.targeting;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

class WrektTest {

    @Test
    void tickPicksRadarMovementAndGunForEachSituation() {
        Wrekt wrekt = new Wrekt();
        TargetingRobot.enemies.clear();
        TargetingRobot.othersPresent = true;
        TargetingRobot.stalled = false;

        wrekt.tick(); // no enemy known yet
        assertPicked(wrekt, wrekt.fireMode, wrekt.centerFacing, wrekt.gunSpinner);

        TargetingRobot.enemies.put("enemy", new Enemy());
        wrekt.tick(); // melee
        // An entry in enemies, with othersPresent true, counts as melee.
        assertPicked(wrekt, wrekt.radarSweeper, wrekt.randomMover, wrekt.virtualGun);

        TargetingRobot.othersPresent = false;
        wrekt.tick(); // duel
        assertPicked(wrekt, wrekt.fireMode, wrekt.orbit, wrekt.virtualGun);

        TargetingRobot.stalled = true;
        wrekt.tick(); // last enemy disabled
        // A stalled last enemy overrides the duel choice: all three parts change, with gunSpinner
        // as in the no-enemy case.
        assertPicked(wrekt, wrekt.redScanMode, wrekt.chaseMovement, wrekt.gunSpinner);
        // Reset because the flag is static and would otherwise carry into later tests.
        TargetingRobot.stalled = false;
    }

    /**
     * Besides the three chosen parts, the tracker must be the targetSelector in every situation
     * checked above.
     */
    static void assertPicked(Wrekt wrekt, Radar radar, Movement movement, FirePower gun) {
        assertSame(radar, wrekt.radar);
        assertSame(movement, wrekt.movement);
        assertSame(gun, wrekt.gun);
        assertSame(wrekt.targetSelector, wrekt.tracker);
    }

    @Test
    void sweeperLocksOnItsTargetAndDropsItWhenItDies() {
        List<Double> radarTurns = new ArrayList<>();
        Wrekt robot = new Wrekt() {
            @Override public int getOthers() { return 1; }
            @Override public double getRadarHeadingRadians() { return 0; }
            @Override public void setTurnRadarRightRadians(double radians) { radarTurns.add(radians); }
        };
        RadarSweeper sweeper = new RadarSweeper(robot);
        TargetingRobot.enemies.clear();
        Enemy walls = TargetSelectorTest.enemy("sample.Walls", 200, 100, 0);

        // Names arrive as new strings with each event
        sweeper.handleEvent(new ScannedRobotEvent(new String("sample.Walls"), 100, 0, 200, 0, 0, false));
        // The sweeper finds the registered Enemy by name equality, since the event carries a fresh
        // String.
        assertSame(walls, sweeper.target);
        assertEquals(List.of(0.0), radarTurns); // straight ahead: no sweep
        sweeper.handleEvent(new RobotDeathEvent(new String("sample.Walls")));
        // After the death the sweeper still holds a target object, but one without a name.
        assertNull(sweeper.target.name);
    }

    @Test
    void orbitStopsOnItsTargetsThirdShot() {
        List<Double> moves = new ArrayList<>();
        Wrekt robot = new Wrekt() {
            @Override public double getX() { return 400; }
            @Override public double getY() { return 300; }
            @Override public double getBattleFieldWidth() { return 800; }
            @Override public double getBattleFieldHeight() { return 600; }
            @Override public void setTurnRight(double degrees) { }
            @Override public void setAhead(double distance) { moves.add(distance); }
        };
        robot.primaryTarget = TargetSelectorTest.enemy("sample.Walls", 300, 100, 0);
        // Static state is reset so that the first call sees no energy drop from 100 and moves
        // forward.
        Surfer.direction = 1;
        Surfer.lastEnergy = 100;

        // No shot yet, then three energy drops, each a shot: ahead, ahead, back, stop
        for (int shot = 0; shot < 4; shot++) {
            // Energies of 100, 99, 98 and 97 give drops of 0, 1, 1 and 1 across the four calls.
            robot.primaryTarget.energy = 100 - shot;
            robot.orbit.move();
        }
        double ahead = Double.POSITIVE_INFINITY;
        // Each move is an unbounded distance whose sign gives the direction, with 0 for the stop.
        assertEquals(List.of(ahead, ahead, -ahead, 0.0), moves);
    }

    @Test
    void eachKeySwitchesItsOverlayOrPart() {
        Wrekt wrekt = new Wrekt();
        // Ten keys, the same five twice, so key i must flip only switch i % 5 of switches(). In
        // order, g, t, m, comma and period map to the five flags, and each flag is flipped twice.
        String keys = "gtm,.gtm,."; // on and off again
        for (int i = 0; i < keys.length(); i++) {
            boolean[] before = switches();
            wrekt.onKeyPressed(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, keys.charAt(i)));
            boolean[] after = switches();
            for (int j = 0; j < before.length; j++) assertEquals(i % 5 == j, before[j] != after[j], "key " + keys.charAt(i));
        }
    }

    static boolean[] switches() {
        return new boolean[] { TargetingRobot.showGun, TargetingRobot.showTarget, TargetingRobot.showMovement,
                TargetingRobot.moveEnabled, TargetingRobot.gunEnabled };
    }
}
