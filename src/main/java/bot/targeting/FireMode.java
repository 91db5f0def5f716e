package bot.targeting;

import java.awt.Color;

import robocode.Event;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;

/**
 * FireMode: Radar mode used by default that scans on our enemy in firing mode
 */
public class FireMode extends Radar {

	static final int FIRE_DURATION = 30; // time to keep firing
	static final int COOLDOWN_TICKS = 8;

	int firingTicks = 0; // Ticks to fire
	int cooldown = COOLDOWN_TICKS; // ticks of spinning before a reset
	
	boolean firing = false;
	
	public FireMode(TargetingRobot robot) {
		super(robot);
	}
	
	@Override
	public void initialize() {
		robot.setRadarColor(Color.white);
		robot.setScanColor(Color.white);

		firingTicks--;

		if (firingTicks <= 0)  {  firing = false; }
		else if (firingTicks > 0) { setFiring(true); }
		
		if(robot.getOthers() == 1) { setFiring(true); }
		
		if (firing) { scan(); } 
		else {
			spinRadar();
			
			cooldown--;
		}

		// Reset once the cooldown has run out
		if (cooldown <= 0) { reset(); }
	}

	@Override
	public void handleEvent(Event e) { 
		if (e instanceof RoundEndedEvent) { onRoundEnded(); }
		
		if (e instanceof ScannedRobotEvent) {
			((Enemy) TargetingRobot.enemies.get(((ScannedRobotEvent)e).getName())).stale = false;
		}
	}

	public void setFiring(boolean b) {
		if (robot.hasPrimaryTarget() && robot.primaryTarget.isRecent(robot)) {
			firing = b;
		} else {
			firing = false;
		}
	}

	public void reset() {
		firingTicks = FIRE_DURATION;
		cooldown = COOLDOWN_TICKS;
		firing = false;
	}

	public void onRoundEnded() {
		reset();
	}

}
