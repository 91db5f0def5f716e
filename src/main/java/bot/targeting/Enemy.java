package bot.targeting;

import java.awt.geom.Point2D;

import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Per-robot state rebuilt from each scan. The fields are package-private and are read directly by
 * the radar, mover and selector.
 */
public class Enemy {
	String name;
	
	double // distance to enemy when scanned enemy
			distance, 
			bearing,
			bearingRadians, 
			previousHeading,
			heading, 
			headingRadians,
			energy, 
			energyDrop, 
			velocity;
	
	int velocityTrend, 
		shots,
		hits,
		collisions;

	double timeSinceScan, 
			scanTime,
			posX, 
			posY, 
			absoluteBearingPrev, // absolute bearing previously scanned enemy (before last scan)
			absoluteBearing, // absolute bearing of where enemy was when enemy last scanned; degree 0 = north
			relativeBearing; // change in absolute bearing since the previous scan

	boolean stale;

	double scansSinceVelocityChange;
	Point2D.Double position;
	double[][][][][][] history = new double[3][3][7][17][17][31];
	double[] history2 = new double[47];
	int lateralDirection;

	/**
	 * A fresh Enemy has a null name. RadarSweeper treats that as "no target", so the next scan
	 * picks a real one.
	 */
	Enemy() {
		lateralDirection	= 1;
		collisions			= 0;
		hits				= 0;
		shots				= 0;
		reset();
	}

	// GETTERS
	public String getName() { return name; }
	public double getBearing() { return bearing; }
	public double getBearingRadians() { return bearingRadians; }
	public double getHeading() { return heading; }
	public double getHeadingRadians() { return headingRadians; }
	public double getEnergy() { return energy; }
	public double getDistance() { return distance; }
	public double getVelocity(){ return velocity; }

	/**
	 * update:  Updates the state of the given enemy from a scan
	 */
	public static Enemy update(Enemy enemy, ScannedRobotEvent e, TargetingRobot robot) {
		enemy.updateFrom(enemy, e, robot);
		return enemy;
	}

	/**
	 * Previous heading, scan time, bearing and energy are read before being overwritten, so these
	 * assignments must keep their order.
	 */
	public void updateFrom(Enemy enemy, ScannedRobotEvent e, TargetingRobot robot) {
		this.name = e.getName();
		this.distance = e.getDistance();
		this.bearing = e.getBearing();
		this.bearingRadians = e.getBearingRadians();
		this.previousHeading = this.heading;
		this.heading = e.getHeading();
		this.headingRadians = e.getHeadingRadians();
		// After reset() scanTime is 0, so the first scan measures from tick 0.
		this.timeSinceScan = e.getTime() - enemy.scanTime;
		this.scanTime = e.getTime();
		this.absoluteBearingPrev = enemy.absoluteBearing;
		// Enemy's absolute bearing from us on the map;
		// degree 0 is north
		this.absoluteBearing = Utils.normalAbsoluteAngle(TargetingRobot.self.getHeadingRadians() + enemy.getBearingRadians());
		// Change from the previous absolute bearing to the current one
		this.relativeBearing = Utils.normalRelativeAngle(enemy.absoluteBearingPrev - enemy.absoluteBearing);
		// Positive when the enemy lost energy. It must run before the next line replaces the old
		// energy.
		this.energyDrop = this.energy - e.getEnergy();
		this.energy = e.getEnergy();
		// The old speed is captured before velocity is overwritten. velocityTrend is 2 when
		// speeding up by more than 0.5, 0 when slowing by more than 0.5, and 1 otherwise; e.g. 4
		// to 6 gives 2.
		double oldVelocity = Math.abs(this.velocity);
		double newVelocity = Math.abs(e.getVelocity());
		this.velocityTrend = newVelocity > oldVelocity + 0.5 ? 2 : (oldVelocity > newVelocity + 0.5 ? 0 : 1);
		this.velocity = e.getVelocity();
		this.scansSinceVelocityChange = Math.abs(this.velocity - oldVelocity) > .5 ? 0 : this.scansSinceVelocityChange + 1;

		// Bearing 0 is north and turns clockwise, so x uses sin and y uses cos. Bearing PI/2 at
		// distance 100 gives posX + 100.
		this.posX = TargetingRobot.self.posX + Math.sin(absoluteBearing) * this.distance;
		this.posY = TargetingRobot.self.posY + Math.cos(absoluteBearing) * this.distance;
	}
	
	public boolean isRecent(TargetingRobot robot) {
		// Unscanned for 16 or more ticks counts as not recent; TargetSelector then marks the enemy
		// stale.
		return (robot.getTime() - scanTime) < 16;
	}
	
	/**
	 * Name and the bearing history are kept, so a reset enemy stays matched to its robot.
	 */
	public void reset() {
		distance = 0;
		energy = 0;
		energyDrop = 0;
		bearing = 0;
		bearingRadians = 0;
		heading = 0;
		headingRadians = 0;
		velocity = 0;
		scanTime = 0;
		timeSinceScan = 1;
		posX = 0;
		posY = 0;
		stale = false;
		shots = 0;
		hits = 0;
		collisions = 0;
	}
	
}
