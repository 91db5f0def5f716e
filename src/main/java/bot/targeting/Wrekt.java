/*
 * Each tick sets the target selector as tracker, then picks the radar, movement and gun from
 * whether others are present, whether the robot is stalled and whether enemies are known. Only the
 * random mover and orbit are initialized at start.
 */
package bot.targeting;

/**
 * Picks its radar, movement and gun components each tick.
 */
public class Wrekt extends TargetingRobot {

	Strategy targetSelector = new TargetSelector(this);
	Movement surfer = new Surfer(this);
	Movement chaseMovement = new ChaseMovement(this);
	Movement randomMover = new RandomMover(this); 
	Movement centerFacing = new CenterFacing(this);
	Movement orbit = new Surfer(this);
	Radar fireMode = new FireMode(this);
	Radar redScanMode = new RedScanMode(this);
	Radar radarSweeper = new RadarSweeper(this);
	FirePower gunSpinner = new GunSpinner(this);
	FirePower virtualGun = new VirtualGun(this);
	
	@Override
	protected void initialize() {
		randomMover.initialize();
		orbit.initialize();
	}

	@Override
	protected void tick() {
		this.tracker = targetSelector;
		
		// Checked first, so a stall with no others wins even when enemies are known.
		if (!this.othersPresent && this.stalled) {
			radar = redScanMode;
			movement = chaseMovement;
			gun = gunSpinner;
		}
		else if (enemies.size() > 0 && this.othersPresent) {
			radar = radarSweeper;
			movement = randomMover;
			gun = virtualGun;
		}
		else if (enemies.size() > 0 && !this.othersPresent) {
			radar = fireMode;
			movement = orbit;
			gun = virtualGun;
		}
		
		// No enemies known
		else {
			// Also reached when others are present but no enemies are tracked yet.
			radar = fireMode;
			movement = centerFacing;
			gun = gunSpinner;
		}
	}
}
