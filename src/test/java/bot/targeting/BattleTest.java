/*
 * Runs real Robocode battles headlessly against sample robots and checks Wrekt's results, console
 * output and colours. Each Battle is its own listener. Its constructor registers it, runs the
 * battle to the end and closes the engine, so every field is filled by the time construction
 * returns. Turn snapshots feed the console, colour and bullet fields, and the completed event
 * feeds results; the tests then read these through of and printed.
 */
package bot.targeting;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Real headless battles through Robocode's engine, with Wrekt and the sample robots in its robots folder.
 */
class BattleTest {

    /** One battle: the results, Wrekt's console and the colours it showed. */
    static class Battle extends BattleAdaptor {
        /**
         * Wrekt's output snapshot is appended at every turn, so this holds the console text of all
         * rounds together.
         */
        final StringBuilder console = new StringBuilder();
        final StringBuilder errors = new StringBuilder();
        /**
         * Colours are kept as RGB ints in sets, so each distinct colour counts once however many
         * turns show it.
         */
        final Set<Integer> radarColors = new HashSet<>();
        final Set<Integer> bodyColors = new HashSet<>();
        /**
         * A set per round, because one bullet in flight appears in many turn snapshots but must
         * count as one shot.
         */
        final Map<Integer, Set<Integer>> bulletsFired = new TreeMap<>(); // Wrekt's bullet ids, by round
        /**
         * Null until onBattleCompleted fills it; the results are sorted by rank, so the winner
         * comes first.
         */
        BattleResults[] results;

        Battle(int rounds, String robots) {
            RobocodeEngine engine = new RobocodeEngine(new File("target/robocode"));
            engine.addBattleListener(this);
            // The true argument makes runBattle wait until the battle is over, which lets the
            // assertions below read the collected fields at once. The Wrekt* pattern plus the
            // comma list picks the robots from the local repository.
            engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
                    engine.getLocalRepository("bot.targeting.Wrekt*," + robots)), true);
            engine.close();
            // Any BattleErrorEvent fails the test here, and so does exception text printed in
            // Wrekt's console.
            assertEquals("", errors.toString());
            assertFalse(console.toString().contains("Exception"), console.toString());
        }

        @Override
        public void onTurnEnded(TurnEndedEvent event) {
            for (IRobotSnapshot robot : event.getTurnSnapshot().getRobots()) {
                // Matched by prefix, so a name with anything after the class name still counts as
                // Wrekt.
                if (robot.getName().startsWith("bot.targeting.Wrekt")) {
                    console.append(robot.getOutputStreamSnapshot());
                    radarColors.add(robot.getRadarColor());
                    bodyColors.add(robot.getBodyColor());
                    for (IBulletSnapshot bullet : event.getTurnSnapshot().getBullets()) {
                        if (bullet.getOwnerIndex() == robot.getRobotIndex()) {
                            bulletsFired.computeIfAbsent(event.getTurnSnapshot().getRound(), round -> new HashSet<>()).add(bullet.getBulletId());
                        }
                    }
                }
            }
        }

        @Override
        public void onBattleCompleted(BattleCompletedEvent event) {
            results = event.getSortedResults();
        }

        @Override
        public void onBattleError(BattleErrorEvent event) {
            errors.append(event.getError()).append('\n');
        }

        /**
         * Returns the first result whose team leader name starts with name, and fails the test if
         * none does.
         */
        BattleResults of(String name) {
            for (BattleResults result : results) {
                if (result.getTeamLeaderName().startsWith(name)) return result;
            }
            throw new AssertionError(name + " not in the results");
        }

        /** Each number that follows label in Wrekt's console: one per round, then the battle's. */
        List<Double> printed(String label, int group) {
            List<Double> values = new ArrayList<>();
            // Captures the two slash-separated numbers after label. For console text "Shots / Hits
            // / Collisions: 12 / 3", group 1 yields 12.0 and group 2 yields 3.0.
            Matcher m = Pattern.compile(Pattern.quote(label) + " ([\\d.]+) / ([\\d.]+)").matcher(console);
            while (m.find()) values.add(Double.parseDouble(m.group(group)));
            return values;
        }
    }

    @Test
    void meleeWrektSweepsItsRadarAndWins() {
        Battle battle = new Battle(5, "sample.SittingDuck,sample.Walls,sample.Crazy");

        assertEquals(1, battle.of("bot.targeting.Wrekt").getRank());
        assertTrue(battle.of("bot.targeting.Wrekt").getBulletDamage() > 0);
        assertTrue(battle.radarColors.contains(Color.yellow.getRGB()), "RadarSweeper's yellow radar");
    }

    @Test
    void duelWrektWinsAndPrintsEachRoundsOwnStatistics() {
        int rounds = 5;
        Battle battle = new Battle(rounds, "sample.Walls");

        assertEquals(1, battle.of("bot.targeting.Wrekt").getRank());
        assertTrue(battle.of("bot.targeting.Wrekt").getBulletDamage() > 0);

        // Each round's shots are the bullets Wrekt fired in it; the battle's are their sum
        List<Double> shots = battle.printed("Shots / Hits / Collisions:", 1);
        int total = 0;
        for (int round = 0; round < rounds; round++) {
            // Expects an entry for every round, that is, at least one bullet fired in each.
            int fired = battle.bulletsFired.get(round).size();
            assertEquals(fired, shots.get(round), "round " + round + "\n" + battle.console);
            total += fired;
        }
        assertEquals(total, shots.get(rounds), battle.console.toString());
        // Walls hit Wrekt: the damage its bullets did is printed
        assertTrue(battle.of("sample.Walls").getBulletDamage() > 0);
        // Group 2 is the damage figure, and index rounds picks the battle's total.
        assertTrue(battle.printed("Wall Hits / Damage:", 2).get(rounds) > 0, battle.console.toString());

        // The body's grey follows Wrekt's energy
        for (int rgb : battle.bodyColors) {
            // Every body colour seen must be a grey with equal channels, and more than two
            // distinct greys show that the shade changed during the battle.
            Color c = new Color(rgb);
            assertTrue(c.getRed() == c.getGreen() && c.getGreen() == c.getBlue(), c.toString());
        }
        assertTrue(battle.bodyColors.size() > 2);
    }
}
