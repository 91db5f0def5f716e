/*
 * Base movement part holding the robot, with empty move and initialize hooks for subclasses plus
 * two angle helpers for steering.
 */
package bot.targeting;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.util.Utils;

public class Movement extends Component {
    public TargetingRobot robot;

    public Movement(TargetingRobot robot) {
        this.robot = robot;
    }

    public void move() {

    }

    public void initialize() {

    }

    /**
     * atan2(dx, dy) makes 0 point along positive y with angles growing clockwise, the same
     * convention as Robocode headings in radians.
     */
    public double angleTo (Point2D.Double origin, Point2D.Double target) {
        return Math.atan2(target.x - origin.x,
                          target.y - origin.y);
    }

    public static void moveToAngle(AdvancedRobot robot, double angle) {
        double theta = Utils.normalRelativeAngle(angle - robot.getHeadingRadians());

        // Past a quarter turn, reversing is shorter: for theta 2.5 the robot turns left by about
        // 0.64 and backs up, so its rear faces the angle.
        if (Math.abs(theta) > 1.570796326794897) {
            if (theta < 0) robot.setTurnRightRadians(Math.PI + theta);
            else           robot.setTurnLeftRadians(Math.PI - theta);

            robot.setBack(1000);
        } else {
            if (theta < 0) robot.setTurnLeftRadians(-1 * theta);
            else           robot.setTurnRightRadians(theta);

            robot.setAhead(1000);
        }
    }

}
