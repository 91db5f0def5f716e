/*
 * Colours the radar and scan arc red and scans once when initialized; update does nothing each
 * tick.
 */
package bot.targeting;

import java.awt.Color;

/**
 * RedScanMode:  Red-coloured radar mode that scans
 */
public class RedScanMode extends Radar {
	
	public RedScanMode(TargetingRobot robot) {
		super(robot);
	}
	
	@Override
	public void update() {

	}
	
	@Override
    public void initialize() {	
		robot.setRadarColor(Color.red);
		robot.setScanColor(Color.red);
		scan();
	}

	
}
