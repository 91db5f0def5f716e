/*
 * Keeps the radar locked on a recently seen primary target, and otherwise spins it without end
 * until one is found.
 */
package bot.targeting;

import robocode.Rules;
import robocode.util.Utils;

public class Radar extends Component {
    public TargetingRobot robot;

    public Radar(TargetingRobot robot) {
        this.robot = robot;
    }

    public void initialize() {
    }

    public void update() {

    }

    public void scan() {
        // If we have a target and it is recently scanned, then lets do some radar skewing
        if (robot.hasPrimaryTarget() && robot.primaryTarget.isRecent(robot)) {

            // Turn needed to face the target: absolute bearing (heading plus relative bearing)
            // minus radar heading, normalized into -pi..pi.
            double theta = Utils.normalRelativeAngle(robot.getHeadingRadians() +
                    robot.primaryTarget.getBearingRadians() - robot.getRadarHeadingRadians());

            // Overshoot past the target so the next sweep still crosses it; at distance 360 this
            // is atan(0.1), about 0.1 radians, capped at the radar's maximum turn per tick.
            double size = Math.min(Math.atan(36.0 / robot.primaryTarget.getDistance()), Rules.RADAR_TURN_RATE_RADIANS);
            robot.setTurnRadarRightRadians((theta + (theta < 0 ? -size : size )));
        } else spinRadar();
    }

    public void spinRadar() {
        robot.setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
    }

}
