/*
 * On each scan, queues a gun turn of 0.0001 radians to the right.
 */
package bot.targeting;

public class GunSpinner extends FirePower {

    public GunSpinner(TargetingRobot robot) {
        super(robot);
    }

    @Override
    public void onScan() {
        this.robot.setTurnGunRightRadians(0.0001);
    }

}
