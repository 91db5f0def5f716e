/*
 * Holds the bullet power, default 3, which either setter recomputes from the primary target and
 * caps at the robot's own energy.
 */
package bot.targeting;

public class FirePower  extends Component {

	public TargetingRobot robot;
	public double power = 3;

	public FirePower(TargetingRobot robot) {
		this.robot = robot;
	}

	public void onScan() { }

	public void updateRadar() { }

	public void setPowerByDistance() {
		// At distance 300 this gives about 2.23; under about 120 it would pass 3, so it is capped.
		power = Math.min(-0.00426 * robot.primaryTarget.getDistance() + 3.511765, 3);
		power = Math.min(power, robot.getEnergy());
	}

	public void setPowerByEnergy() {
		power = robot.primaryTarget.getDistance() < 150 ? 3 : 1.9; // higher power closer
		power = Math.min(power, robot.getEnergy());
		power = Math.min(power, robot.primaryTarget.energy / 4); // lower power for low enemy energy
	}

}
