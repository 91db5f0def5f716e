/*
 * Picks a nearby low-danger destination and drives to it. initialize seeds the shared positions
 * and a field rectangle inset 30 units from each wall. move either resamples candidate points once
 * within 15 units of the destination, or steers toward the destination. danger scores a point by
 * enemy energy, angle and inverse-square distance. The sampled candidates and sampleSign are kept
 * so draw can color the last sample by danger.
 */
package bot.targeting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;

import robocode.util.Utils;

/**
 * RandomMover: moves to random nearby points of least danger
 */
public class RandomMover extends Movement {

	static Point2D.Double destination;
	static Point2D.Double lastPosition;
	static Point2D.Double myPosition;
	ArrayList candidates;
	/**
	 * Either 0 or 1; when it is 1, danger also pushes candidates away from lastPosition.
	 */
	static double sampleSign;
	Rectangle2D.Double field;
	static Enemy centerEnemy;
		
	public RandomMover(TargetingRobot robot) {
		super(robot);
	}
	
	@Override
	public void initialize() {
		myPosition   = new Point2D.Double(robot.getX(), robot.getY());
		lastPosition = myPosition;
		destination  = myPosition;
		
		centerEnemy = new Enemy();
		centerEnemy.posX = robot.fieldWidth / 2.0;
		centerEnemy.posY = robot.fieldHeight / 2.0;
		centerEnemy.energy = 1000 * 10;
		
		field = new Rectangle2D.Double(30.0, 30.0,
				robot.fieldWidth - 60.0, robot.fieldHeight - 60.0);
	}
		
	@Override
	public void move() {
		if(robot.secondaryTarget == null) { 
			return;
		}
		
		myPosition = new Point2D.Double(robot.getX(), robot.getY());
		
		// Target our closest enemy
		Point2D.Double enemyPos = enemyPosition(robot.secondaryTarget);
				
		double enemyDistance  = myPosition.distance(enemyPos);
		double destinationDistance = myPosition.distance(destination);
		
		if (destinationDistance < 15) {
			
			candidates = new ArrayList(200);
						
			// rint of a power of a value in [0,1) is 0 or 1, and more opponents shrink that power,
			// so sampleSign is 1 more often; with one opponent it is 0 or 1 about equally.
			sampleSign = 1.0 - Math.rint(Math.pow(Math.random(), robot.getOthers()));
			
			int i = 0;
			// i runs from 0 to 200, so 201 points are tried. Each lies up to 0.8 of the enemy
			// distance away at a random bearing, and replaces destination only if inside field and
			// less dangerous.
			do {
				candidates.add( i,
					project(myPosition,
							Math.min(enemyDistance * 0.8, 100 + 200 * Math.random()),
							2 * Math.PI * Math.random()) );
					if (field.contains((Point2D)candidates.get(i)) && 
							(danger((Point2D.Double)candidates.get(i), sampleSign)
							< danger(destination, sampleSign))) 
			        	destination = (Point2D.Double)candidates.get(i);
			} while (i++ < 200);
			// Recorded so the next sampling's repulsion term centers on this spot.
			lastPosition = myPosition;
		} else {		
			
			double angle = angleOf(destination, myPosition) - robot.getHeadingRadians();
			
			// If the destination is behind us, reverse and flip the angle so the turn stays within
			// a quarter circle.
			double dir = 1;
			if (Math.cos(angle) < 0) {
				angle += Math.PI;
				dir = -1;
			}
			robot.setAhead(destinationDistance * dir);
			double turn = Utils.normalRelativeAngle(angle);
			robot.setTurnRightRadians(turn);
			// Turns larger than one radian are made standing still.
			robot.setMaxVelocity(Math.abs(turn) > 1 ? 0 : 8);
			
		}
		
	}

	@Override
	public void draw (Graphics2D g) {  
		int risk;
		
		for (int i = 0; i < candidates.size(); i++){
			Point2D.Double cp = (Point2D.Double)candidates.get(i);
			int d = 1;
			
			if (field.contains(cp)) {
				// Scaled so tiny danger values reach visible color, then capped at 255.
				risk = Math.min((int)(danger(cp,sampleSign)*5e6), 255);
				g.setColor(new Color(risk, 255-risk, 0));
				g.draw(new Ellipse2D.Double(cp.x-d, cp.y-d, d*2, d*2));
			}
        }
		
		g.setColor(Color.yellow);
		int radius = 10;
		for (Enumeration el = TargetingRobot.enemies.elements(); el.hasMoreElements(); ) {
			Enemy e = (Enemy)el.nextElement();
			if (!e.stale) {
				Point2D.Double elp = enemyPosition(e);
				g.fill(new Ellipse2D.Double(elp.x - radius, elp.y - radius,
			        radius, radius));
			}
		}
		g.fill(new Ellipse2D.Double(centerEnemy.posX - radius, centerEnemy.posY -  radius,
		        radius, radius));
	       
	    g.draw(field);    
	}

	
	// Distance ^ -2 with weights
	public double danger(Point2D.Double cp, double sign) {
		// Example: with sign 1, a point 100 units from lastPosition adds 0.08 / 10000 = 8e-6.
		double risk = sign * 8e-2 / cp.distanceSq(lastPosition);
		for (Enumeration el = TargetingRobot.enemies.elements(); el.hasMoreElements(); ) {
			Enemy e = (Enemy)el.nextElement();
			if (!e.stale) {
				Point2D.Double elp = enemyPosition(e);
				// Energy ratio is capped at 2; the cosine term up to doubles risk when we and the
				// enemy line up through the point.
				risk += Math.min(e.getEnergy() / TargetingRobot.self.energy, 2) * // Energy
					            (1.0 + Math.abs(Math.cos(angleOf(myPosition,cp) - angleOf(elp, cp)))) //  Angle
						         / cp.distanceSq(elp); // Distance
		    }
		}
		return risk;
	}
		
	private Point2D.Double enemyPosition(Enemy enemy) {
		return enemy.position;
	}

	private Point2D.Double project(Point2D.Double sourceLocation, double distance, double angle) {
		return new Point2D.Double(sourceLocation.x + distance * Math.sin(angle),
				sourceLocation.y + distance * Math.cos(angle));
	}

	private double angleOf(Point2D.Double p1, Point2D.Double p2) {
		return Math.atan2(p1.x - p2.x, p1.y - p2.y);
	}
}
