package bot.targeting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * TargetSelector: Picks targets among recently scanned enemies.
 * The primary target has the lowest score (distance weighted by energy,
 * favouring the current primary target); the secondary target is the closest.
 */
public class TargetSelector extends Strategy {

	double others;

	public TargetSelector(TargetingRobot robot) {
		super(robot);
	}

	@Override
	public void onScan() {
		// With no opponents left, both targets stay unchanged.
		others = robot.getOthers();
		if(others == 0) { return; }

		Enemy lowestScoreEnemy = null;
		Enemy enemy = null;
		double enemyScore;
		double closest = Double.POSITIVE_INFINITY;
		double lowestScore = Double.POSITIVE_INFINITY;
		
		// Starting from the current targets keeps them if no enemy is still fresh.
		lowestScoreEnemy = robot.primaryTarget;
		Enemy nearestEnemy = robot.secondaryTarget;
		Iterator it = TargetingRobot.enemies.values().iterator();
		while (it.hasNext()) {
			enemy = (Enemy) it.next();
			// Stale enemies are skipped until a new scan clears the flag.
			if (!enemy.isRecent(robot)) {
				enemy.stale = true;
			}
			if (!enemy.stale) {
				// Fill empty targets first, so the name check below always has a primary target.
				if (robot.primaryTarget == null || (robot.primaryTarget.getName() == null)) {
					robot.primaryTarget = enemy;
				}
				if (robot.secondaryTarget == null || (robot.secondaryTarget.getName() == null)) {
					robot.secondaryTarget = enemy;
				}
				
				double distance = enemy.getDistance();
				
				// Gets lower as his energy is lower
				enemyScore = distance * (1 + (enemy.getEnergy() / 220));
				
				// The current primary's score is cut by 20%, or 15% with two or fewer opponents,
				// so small differences don't switch targets. E.g. distance 300 at energy 110
				// scores 450, then 360.
				if (enemy.getName() == robot.primaryTarget.getName()) {
					if (others > 2) {
						enemyScore *= .8;
					} else {
						enemyScore *= .85;
					}
				}
				
				// With fewer than four others, weigh energy more
				if (others < 4) {
					// Energy 100 multiplies the score by 1.25.
					enemyScore *= (1 + (enemy.getEnergy() / 400));
				}
				// If enemy's energy below 1, go for the kill
				if (enemy.getEnergy() < 1) { enemyScore *= 0.5; }
				
				if (enemyScore < lowestScore) {
					lowestScoreEnemy = enemy;
					lowestScore = enemyScore;
				}
				// The secondary target ignores energy and is just the nearest fresh enemy.
				if (distance < closest) {
					nearestEnemy = enemy;
					closest = distance;
				}
			}
		}
		
		// Selects primary and secondary targets:
		// Primary has the lowest score and Secondary is the closest
		robot.primaryTarget = lowestScoreEnemy;
		robot.secondaryTarget = nearestEnemy;
	}

	/**
	 * Clamps a value between a min and max range.
	 * 
	 * @param min - the minimum range
	 * @param value - the value to clamp
	 * @param max - the maximum range
	 */
	public static double clamp(double min, double value, double max) {
		// If min exceeds max, min is returned.
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * Returns the angle between two points.
	 * 
	 * @param p1 - from point
	 * @param p2 - to point
	 */
	public static double angleBetween(Point2D.Double p1, Point2D.Double p2) {
		// Compass bearing from p1 to p2: 0 north, clockwise.
		return Math.atan2(p2.x - p1.x, p2.y - p1.y);
	}
	
	@Override
	public void draw(Graphics2D g) {
		Point2D.Double me = TargetingRobot.self.position;
		
		// Draws a 36 px square centred on each target, with a line back to us.
		if (robot.hasSecondaryTarget()) {
			g.setColor(new Color(0, 255, 0, 128));
			g.drawLine((int)robot.secondaryTarget.position.x, (int)robot.secondaryTarget.position.y, (int)robot.getX(), (int)robot.getY());
			g.fillRect((int)robot.secondaryTarget.position.x - 18, (int)robot.secondaryTarget.position.y - 18, 36, 36);
		}

		if (robot.hasPrimaryTarget()) {
			g.setColor(new Color(255, 0, 0, 128));
			g.drawLine((int)robot.primaryTarget.position.x, (int)robot.primaryTarget.position.y, (int)robot.getX(), (int)robot.getY());
			g.fillRect((int)robot.primaryTarget.position.x - 18, (int)robot.primaryTarget.position.y - 18, 36, 36);
		}
	}

}
