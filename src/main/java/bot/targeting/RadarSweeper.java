package bot.targeting;

import java.awt.Color;
import java.util.Collection;
import java.util.Hashtable;

import robocode.DeathEvent;
import robocode.Event;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.util.Utils;

/**
 * RadarSweeper: Radar that sweeps between the known enemies
 */
public class RadarSweeper extends Radar {

	/**
	 * Static, so the sweep direction is shared by all instances.
	 */
	static double sweepDirection = 1;
	public Enemy target = new Enemy();
	private Hashtable seenRobots = new Hashtable();
	public boolean allSeen = false;

	public RadarSweeper(TargetingRobot robot) {
		super(robot);
	}

	@Override
	public void initialize() {
		robot.setRadarColor(Color.yellow);
		robot.setScanColor(Color.yellow);
		
		// Start an endless spin only when the radar is idle, turning the short way towards the
		// field centre.
		if(robot.getRadarTurnRemaining() == 0) {
			sweepDirection = Utils.normalRelativeAngle(absoluteBearingTo(robot.getX(), robot.getY(),
					robot.getBattleFieldWidth()/2, robot.getBattleFieldHeight()/2) - robot.getRadarHeadingRadians()) > 0 ? 1 : -1;
			double sweep = Double.POSITIVE_INFINITY * sweepDirection;
			robot.setTurnRadarRightRadians(sweep);
		}
	}
	
	@Override
	public void handleEvent(Event e) {

		// Resets the radar state when we win or die
		if (e instanceof WinEvent) {
			reset();
		}
		if (e instanceof DeathEvent) {
			reset();
		}

		if (e instanceof RobotDeathEvent) {
			// A fresh Enemy with a null name lets the next scan choose a new target.
			if (((RobotDeathEvent)e).getName().equals(target.name)) {
				target = new Enemy();
			}
		}

		double bestTotal;
		if (e instanceof ScannedRobotEvent) {
			((Enemy) TargetingRobot.enemies.get(((ScannedRobotEvent)e).getName())).stale = false;
			// wait until we've seen at least one of each opponent robot.
			if(!allSeen) {
				//	Reinitialization will cause seenRobots list to refill with all
				//	current enemies. If as many are found as there should be, it's 
				//	fair to assume that all are there and we can process them 
				//	instead of return and continue scanning.
				seenRobots.put(((ScannedRobotEvent)e).getName(), true);
				// Names are Hashtable keys, so repeat scans count once. Until every opponent has
				// been seen, scans return early and the spin goes on.
				allSeen = seenRobots.size() >= robot.getOthers();
				if(!allSeen) { return; }
			}
			if(target.name == null) {
				target = (Enemy) TargetingRobot.enemies.get(((ScannedRobotEvent)e).getName());
			}
			// Only the current target's scan triggers choosing the next one; other scans just
			// clear stale.
			if(((ScannedRobotEvent)e).getName().equals(target.name)) {
				bestTotal = Double.POSITIVE_INFINITY;

				// Find the enemy with the oldest scan, weighted by its angle from the radar
				for(Enemy enemy : (Collection<Enemy>) TargetingRobot.enemies.values()) {
					if (!enemy.stale) {
						// Scan time minus the radar's angular distance over PI, which is between 0
						// and 1. Lowest wins, so a scan a full tick older never scores higher.
						// E.g. tick 40 at PI/2 gives 39.5.
						double total = enemy.scanTime - (Math.abs(Utils.normalRelativeAngle(enemy.absoluteBearing - robot.getRadarHeadingRadians()) / Math.PI));
						if (total < bestTotal) {
							bestTotal = total;
							target = enemy;
						}
					}
				}
				double absoluteBearingToTarget = target.absoluteBearing;
				double relativeBearingFromPrev = target.relativeBearing;
				// turn by this much
				double radarTurn = absoluteBearingToTarget - (2 * relativeBearingFromPrev);
				double targetTurn = radarTurn - robot.getRadarHeadingRadians();
				sweepDirection = (int) Math.signum(Utils.normalRelativeAngle(targetTurn));
				double turnSize = 0.7; // We want to turn 0.7 rads at a time
				double overshoot = 0;

				// Roughly the ticks left at 0.7 rad per tick; 0.35 rad away gives 0.5.
				double targetRadiansLeft = Utils.normalRelativeAngle(Math.abs(robot.getRadarHeadingRadians() - radarTurn)) / 
										(turnSize + overshoot); // This gives us roughly how many ticks we have to turn
				double sweep = Double.POSITIVE_INFINITY * sweepDirection;

				// If the target was seen last tick and is nearly in reach,
				// turn just past it instead of spinning.
				if(target.timeSinceScan < 1.1 && targetRadiansLeft < 1) {
					overshoot += Math.abs(target.relativeBearing * 3);
					// Widens the arc for nearer targets: 1 tick at distance 400 adds 0.05 rad.
					overshoot += 20 * target.timeSinceScan / target.distance;
					radarTurn = absoluteBearingToTarget - (2 * relativeBearingFromPrev) - robot.getRadarHeadingRadians() + (overshoot * sweepDirection); 
					radarTurn = Utils.normalRelativeAngle(radarTurn);
					sweep = radarTurn;
				}
				
				robot.setTurnRadarRightRadians(sweep);
				return;
			}
		}
	}

	/**
	 * Clears the sweep progress and target and marks every enemy as not stale.
	 */
	public void reset() {
		seenRobots = null;
		allSeen = false;

		target = new Enemy();

		for(Enemy enemy : (Collection<Enemy>) TargetingRobot.enemies.values()) {
			if(enemy.stale) { enemy.stale = false; }
		}
	}
	
	/**
	 * Compass bearing in radians, 0 north, clockwise, in [0, 2PI). From (0,0) to (100,-100) gives
	 * 3PI/4.
	 */
	public double absoluteBearingTo(double x1, double y1, double x2, double y2) {
		double diffX = x2 - x1;
		double diffY = y2 - y1;
		double distance = distanceTo(x1, y1, x2, y2);
		
		if (diffX > 0 && diffY > 0) {
			// Target is up and to the right
			return Math.asin( diffX / distance );
		}
		else if (diffX > 0 && diffY < 0) {
			// Target is down and to the right
			return Math.PI - Math.asin( diffX / distance );
		}
		else if (diffX < 0 && diffY < 0) {
			// Target is down and to the left
			return Math.PI + Math.asin( -diffX / distance );
		}
		else if (diffX < 0 && diffY > 0) {
			// Target is up and to the left
			return 2*Math.PI - Math.asin( -diffX / distance );
		}
		else {
			// Points sharing an x or y coordinate with the start fall through to 0.
			return 0;
		}
	}
	
	public double distanceTo(double x1, double y1, double x2, double y2) {
		return Math.sqrt( (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1) );
	}	
	
}
