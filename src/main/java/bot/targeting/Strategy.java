/*
 * Base for strategies sharing the robot; onScan and updateRadar do nothing unless overridden.
 */
package bot.targeting;

/**
 * Abstract handler for strategies
 */
public abstract class Strategy  extends Component {
	
	public TargetingRobot 	robot;
	
	public Strategy(TargetingRobot robot) {
		this.robot = robot;
	}
	
	public void onScan() { }
	
	public void updateRadar() { }
}
