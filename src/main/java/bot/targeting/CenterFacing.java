package bot.targeting;

import java.awt.geom.Point2D;

/**
 * Moves towards the center of the battlefield
 */
public class CenterFacing extends Movement {
	
	public CenterFacing(TargetingRobot robot) { super(robot); }

	/**
	 * Main routine which moves towards center of field.
	 */
	@Override
	public void move() {
		Point2D.Double center = 
			new Point2D.Double(robot.fieldWidth / 2.0, robot.fieldHeight / 2.0);
		
		double angle = angleTo(new Point2D.Double(robot.self.posX, robot.self.posY), center);
		moveToAngle(robot, angle);
	}
	
}
