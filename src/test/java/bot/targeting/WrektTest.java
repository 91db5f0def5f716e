package bot.targeting;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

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
        assertPicked(wrekt, wrekt.radarSweeper, wrekt.randomMover, wrekt.virtualGun);

        TargetingRobot.othersPresent = false;
        wrekt.tick(); // duel
        assertPicked(wrekt, wrekt.fireMode, wrekt.orbit, wrekt.virtualGun);

        TargetingRobot.stalled = true;
        wrekt.tick(); // last enemy disabled
        assertPicked(wrekt, wrekt.redScanMode, wrekt.chaseMovement, wrekt.gunSpinner);
        TargetingRobot.stalled = false;
    }

    static void assertPicked(Wrekt wrekt, Radar radar, Movement movement, FirePower gun) {
        assertSame(radar, wrekt.radar);
        assertSame(movement, wrekt.movement);
        assertSame(gun, wrekt.gun);
        assertSame(wrekt.targetSelector, wrekt.tracker);
    }

    @Test
    void eachKeySwitchesItsOverlayOrPart() {
        Wrekt wrekt = new Wrekt();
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
