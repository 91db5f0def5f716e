/*
 * Base robot that runs a per-tick loop and hands the work to four parts held in radar, movement,
 * gun and tracker; act() uses all four without null checks, so they must be set before the loop
 * starts. Each tick it refreshes its own snapshot and moves every known enemy one tick forward
 * along its last heading and speed. It then lets the subclass run tick(), has the tracker, gun and
 * movement act, and finally calls execute(), which commits all queued commands. Robocode events
 * update the shared enemy table and per-round statistics, then go to all four parts, while key
 * presses toggle debug flags. The enemy table, self snapshot and statistics are static, and battle
 * totals print after the last round.
 */
package bot.targeting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.Event;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.StatusEvent;
import robocode.WinEvent;

public abstract class TargetingRobot extends AdvancedRobot {
    public Radar radar;
    public Movement movement;
    public FirePower gun;
    public Strategy tracker;

    // Debugging stuff

    public static boolean showGun = false;
    public static boolean showMovement = false;
    public static boolean showTarget = false;

    /**
     * The ',' and '.' keys toggle these; while one is false, act() skips the movement or gun step.
     */
    public static boolean moveEnabled = true;
    public static boolean gunEnabled = true;

    /**
     * One RoundStats per round, appended in run() and looked up by getRoundNum(), so index i holds
     * round i's figures.
     */
    private static Vector roundStats = new Vector();

    /**
     * Cleared when that enemy dies and at round end; the gun and movement treat null as having no
     * target.
     */
    public Enemy primaryTarget = null;
    public Enemy secondaryTarget = null;

    /**
     * Static, so the self snapshot and the name-keyed enemy table survive between rounds; endRound
     * resets each enemy's counters but keeps the entries.
     */
    public static Enemy self = new Enemy();
    public static Hashtable enemies = new Hashtable();

    /**
     * True while more than one opponent remains; recomputed at the start of each loop pass.
     */
    public static boolean othersPresent = true;
    /**
     * Set once the lone remaining target has shown zero energy for 50 status ticks in a row.
     */
    public static boolean stalled = false;
    private int idleTicks = 0;

    public static double fieldWidth;
    public static double fieldHeight;
    public static Rectangle2D.Double fieldBounds;

    /**
     * Opponent count at round start, used to size the finish-position histogram.
     */
    private static int totalRobots = 0;

    public void run () {

        setBodyColor(new Color(255,255,255));
        setGunColor(Color.black);
        setRadarColor(Color.white);
        setScanColor(Color.white);
        setBulletColor(Color.white);

        // Turning gun and radar separately from the body lets movement, gun and radar each set
        // their own turns without disturbing the others.
        setAdjustRadarForRobotTurn(true);
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);

        roundStats.add(new RoundStats(this));
        totalRobots = getOthers();
        fieldWidth = getBattleFieldWidth();
        fieldHeight = getBattleFieldHeight();
        // Battlefield rectangle inset by 17.6 on every side, which takes 35.2 off each dimension.
        fieldBounds = new Rectangle2D.Double(17.6,
                                             17.6,
                                             fieldWidth - 35.2,
                                             fieldHeight - 35.2);

        initialize();

        while( true ) {
            othersPresent = (getOthers() > 1);

            updateSelf();
            // Enemies are projected after self, so all positions have moved one tick forward
            // before tick() and act() read them.
            projectEnemies();
            tick();

            act();
        }
    }

    protected abstract void tick();
    protected abstract void initialize();

    /**
     * Order matters here. The tracker runs first so the gun and movement read what it leaves,
     * radar.initialize() comes next, and execute() then sends every set command queued this tick.
     */
    private void act () {
        tracker.onScan();

        if (gunEnabled)  gun.onScan();
        if (moveEnabled) movement.move();

        radar.initialize();

        // Now commit all of the actions

        execute();
    }

    /**
     * Every part receives every event, always in the order radar, tracker, movement, gun.
     */
    private void dispatchEvent(Event event) {
        radar.handleEvent(event);
        tracker.handleEvent(event);
        movement.handleEvent(event);
        gun.handleEvent(event);
    }

    /**
     * Only radar and movement take input, and each one is skipped while it is still null.
     */
    private void dispatchInput(InputEvent event) {
        if (radar != null) radar.handleInput(event);
        if (movement != null) movement.handleInput(event);
    }

    /**
     * Copies this tick's own state into self, then sets self.position one tick ahead along the
     * current heading.
     */
    public void updateSelf() {
        self.posX        = getX();
        self.posY        = getY();
        self.energy      = getEnergy();
        self.heading     = getHeading();
        self.headingRadians = getHeadingRadians();
        self.scanTime    = getTime();
        self.velocity    = getVelocity();

        self.position    = project(new Point2D.Double(self.posX, self.posY),
                                   self.headingRadians,
                                   self.velocity);
    }

    // Calculate/project the enemy's next position using angle and velocity

    public void projectEnemies() {
        for(Enemy enemy: (Collection<Enemy>) enemies.values()) {
            double heading  = enemy.headingRadians;
            double velocity = enemy.velocity;

            Point2D.Double point;
            // A fresh scan restarts the projection from the scanned coordinates; otherwise the
            // last projection moves forward another tick, so an unseen enemy drifts along its last
            // heading and speed.
            if (enemy.scanTime == getTime()) point = new Point2D.Double(enemy.posX, enemy.posY);
            else point = enemy.position;

            enemy.position = project(point, heading, velocity);
        }
    }

    /**
     * Robocode headings run clockwise from north, so the sine drives x and the cosine drives y.
     * Example: from (100,100) with heading pi/2 and velocity 8, the result is about (108,100).
     */
    public static Point2D.Double project(Point2D.Double origin, double heading, double velocity) {
      return new Point2D.Double(origin.x + Math.sin(heading) * velocity,
                                origin.y + Math.cos(heading) * velocity);
    }

    /**
     * A target counts only when it is set, has a name and is not marked stale; onRobotDeath sets
     * the stale flag.
     */
    public boolean hasPrimaryTarget() {
        return
          primaryTarget != null &&
          primaryTarget.getName() != null &&
          !primaryTarget.stale;
    }

    public boolean hasSecondaryTarget() {
        return
          secondaryTarget != null &&
          secondaryTarget.getName() != null &&
          !secondaryTarget.stale;
    }

    public void onStatus (StatusEvent event) {
        // Body brightness follows energy: 100 energy gives (int)127.5 = 127, and any energy above
        // about 200 is capped at 255.
        int color = (int)(getEnergy() / 100 * 255 / 2);
        color = Math.min(color,255);
        this.setBodyColor(new Color(color,color,color));

        // With at most one opponent left, count the ticks the target's energy stays at zero.
        if (othersPresent || primaryTarget == null || primaryTarget.getEnergy() != 0) idleTicks = 0;
        else idleTicks++;

        stalled = (idleTicks >= 50);
    }

    /**
     * Unknown names get a new Enemy, and the table stores whatever object Enemy.update returns.
     */
    public void onScannedRobot(ScannedRobotEvent event) {
        Enemy enemy = (Enemy)enemies.get(event.getName());
        if (enemy == null) enemy = new Enemy();

        enemy = Enemy.update(enemy, event, this);
        enemies.put(event.getName(), enemy);

        dispatchEvent(event);
    }

    /**
     * Adds the damage for the incoming bullet's power to this round's total before forwarding the
     * event.
     */
    public void onHitByBullet (HitByBulletEvent event) {
        ((RoundStats)roundStats.get(getRoundNum())).damage += Rules.getBulletDamage(event.getPower());
        dispatchEvent(event);
    }

    public void onHitRobot (HitRobotEvent event) {
        dispatchEvent(event);
    }

    /**
     * Counts each wall hit in this round's stats before forwarding.
     */
    public void onHitWall (HitWallEvent event) {
        ((RoundStats)roundStats.get(getRoundNum())).wallHits++;
        dispatchEvent(event);
    }

    public void onBulletHit (BulletHitEvent event) {
        dispatchEvent(event);
    }

    public void onBulletHitBullet (BulletHitBulletEvent event) {
        dispatchEvent(event);
    }

    public void onBulletMissed (BulletMissedEvent event) {
        dispatchEvent(event);
    }

    public void onRobotDeath (RobotDeathEvent event) {
        // The death that leaves one opponent starts the one-on-one phase, so the energy at that
        // moment is recorded.
        if (getOthers() == 1) {
            ((RoundStats)roundStats.get(getRoundNum())).energyAt1v1 = getEnergy();
        }
        Enemy enemy = (Enemy)enemies.get(event.getName());
        if (enemy != null) enemy.stale = true;
        // The dead target is cleared first, then tracker.onScan runs so the strategy can react
        // before the event reaches the parts.
        if (primaryTarget != null && event.getName().equals(primaryTarget.name)) primaryTarget = null;

        tracker.onScan();

        dispatchEvent(event);
    }

    public void onWin (WinEvent event) {
        ((RoundStats)roundStats.get(getRoundNum())).energyAtRoundEnd = getEnergy();
        endRound();
        dispatchEvent(event);
    }

    public void onDeath (DeathEvent event) {
        endRound();
        dispatchEvent(event);
    }

    public void endRound () {
        RoundStats stats = (RoundStats)roundStats.get(getRoundNum());
        // getOthers() here is the number of opponents still alive, so a value of 0 means this
        // robot won.
        stats.finishPosition = getOthers();

        for(Enemy e: (Collection<Enemy>) enemies.values()) {
            stats.shots += e.shots;
            stats.hits += e.hits;
            stats.collisions += e.collisions;
            // Counters are reset right after being added, so the next round counts from zero.
            e.reset();
        }

        stats.printStats();

        primaryTarget = null;

        // getRoundNum is zero-based, so this is true only in the final round.
        if (getRoundNum() + 1 == getNumRounds()) printBattleStats();
    }

    public void onRoundEnded (RoundEndedEvent event) {
        dispatchEvent(event);
    }

    public void onSkippedTurn (SkippedTurnEvent event) {
        dispatchEvent(event);
    }

    public void onKeyPressed(KeyEvent event) {
        char c = event.getKeyChar();

        if (c == 'g') showGun = toggle(showGun);
        if (c == 't') showTarget = toggle(showTarget);
        if (c == 'm') showMovement = toggle(showMovement);
        if (c == ',') moveEnabled = toggle(moveEnabled);
        if (c == '.') gunEnabled = toggle(gunEnabled);

        dispatchInput(event);
    }

    /**
     * Returns the negation of option.
     */
    public boolean toggle(boolean option) {
        if (option) return false;
        else return true;
    }

    public void onKeyReleased(KeyEvent event) {
        dispatchInput(event);
    }

    public void onMouseMoved(MouseEvent event) {
        dispatchInput(event);
    }

    public void onMousePressed(MouseEvent event) {
        dispatchInput(event);
    }

    public void onMouseReleased(MouseEvent event) {
        dispatchInput(event);
    }

    public void onPaint(Graphics2D gh) {
        // Nothing is painted during the first ticks of a round.
        if (getTime() < 10) return;

        gh.setColor(Color.white);

        // Each label is green while its overlay is drawn, red when that feature is disabled, and
        // gray otherwise; the Target label has no red state.
        if (showGun) {
            gun.draw(gh);
            gh.setColor(Color.green);
        } else if (!gunEnabled) gh.setColor(Color.red);
        else gh.setColor(Color.gray);
        gh.drawString("  Gun", 100, 15);

        if (showMovement) {
            movement.draw(gh);
            gh.setColor(Color.green);
        } else if (!moveEnabled) gh.setColor(Color.red);
        else gh.setColor(Color.gray);
        gh.drawString("  Movement", 200, 15);

        if (showTarget) {
            radar.draw(gh);
            tracker.draw(gh);

            gh.setColor(Color.green);
        } else {
            gh.setColor(Color.gray);
        }
        gh.drawString("  Target", 300, 15);
    }

    public void printBattleStats() {
        // Indexed by finishPosition, from 0 (won) up to the opponent count at round start.
        int[] positions = new int[totalRobots + 1];
        double avgEnergyAt1v1;
        double avgEnergyAtRoundEnd;
        int wallHits, collisions, hits, shots;
        double damage;

        wallHits = collisions = hits = shots = 0;
        damage = avgEnergyAtRoundEnd = avgEnergyAt1v1 = 0;

        RoundStats stats;
        for(int i = 0; i < roundStats.size(); i++) {
            stats = (RoundStats)roundStats.get(i);
            positions[stats.finishPosition]++;
            shots        += stats.shots;
            hits         += stats.hits;
            collisions   += stats.collisions;
            wallHits     += stats.wallHits;
            avgEnergyAt1v1   += stats.energyAt1v1;
            avgEnergyAtRoundEnd   += stats.energyAtRoundEnd;

            damage       += stats.damage;
        }

        // Both sums are divided by the battle's configured round count.
        avgEnergyAt1v1    = avgEnergyAt1v1 / getNumRounds();
        avgEnergyAtRoundEnd = avgEnergyAtRoundEnd / getNumRounds();

        System.out.println("");
        System.out.println("-==Battle Stats==-");

        System.out.print("Finish Positions: ");
        for(int i = 0; i < positions.length; i++) {
            System.out.print(positions[i] + " ");
        }
        System.out.println("");

        System.out.println("-Gun Information-");
        System.out.println("Shots / Hits / Collisions: " + shots + " / " + hits + " / " + collisions);
        // Percentage of shots that hit; for example, 30 hits from 120 shots prints 25.0.
        System.out.println("Accuracy: " + ( ((double)hits / (double)shots) * 100));
        System.out.println("-Energy Information-");
        System.out.println("At 1v1: " + avgEnergyAt1v1);
        System.out.println("At Round End: " + avgEnergyAtRoundEnd);
        System.out.println("-Movement Information-");
        System.out.println("Wall Hits / Damage: " + wallHits + " / " + damage);
    }


}
