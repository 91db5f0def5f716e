/*
 * Chases the primary target: each move call turns by the target's bearing and advances 100 units,
 * and does nothing without a target.
 */
package bot.targeting;

public class ChaseMovement extends Movement {
    public ChaseMovement(TargetingRobot robot) {
        super(robot);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void move() {
        if (robot.primaryTarget != null) {
            robot.setTurnRight(robot.primaryTarget.getBearing());
            robot.setAhead(100);
        }
    }
}
