/*
 * Drives the robot around the primary target. Away from the walls, it turns at an angle to the
 * target that depends on distance, and it cycles its driving direction each time the target's
 * energy falls by a bullet's worth. Near a wall, it reverses once, and after seven near-wall ticks
 * in a row it turns straight at the target. All state is in static fields, so every instance
 * shares it and it lasts as long as the class stays loaded.
 */
package bot.targeting;

public class Surfer extends Movement {
    /**
     * Distance in pixels from any edge inside which nearWall reports true.
     */
    static final double wallMargin = 60;
    /**
     * Sign passed to setAhead. Detected shots move it through the cycle 1, 2, -1, 0; the value 2
     * drives forward just like 1, and 0 stops the robot.
     */
    static double direction = 1;
    /**
     * Counts near-wall ticks in a row and is reset to zero on every tick spent away from the
     * walls.
     */
    static int moveCount = 0;
    /**
     * Set on each tick away from the walls, so only the first near-wall tick reverses direction.
     */
    static boolean flipPending = false;
    /**
     * Target energy seen on the last tick away from the walls; it is not updated near walls, so
     * the first drop after leaving can cover several ticks of losses.
     */
    static double lastEnergy = 100;

    public Surfer(TargetingRobot robot) {
        super(robot);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void move() {
        if (robot.primaryTarget == null) return;

        if (nearWall()) {
            if (flipPending) {
                // A stopped robot (direction 0) cannot reverse by negation, so it is set moving
                // forward instead.
                if (Surfer.direction == 0) Surfer.direction = 1;
                else Surfer.direction = -(Surfer.direction);
            }

            Surfer.flipPending = false;

            Surfer.moveCount++;
            // After seven near-wall ticks in a row, head straight for the target at forward speed
            // to get off the edge.
            if (Surfer.moveCount >= 7) {
                moveCount = 0;
                Surfer.direction = 1;
                robot.setTurnRight(robot.primaryTarget.getBearing());
            }
        } else {
            moveCount = 0;

            Surfer.flipPending = true;

            // Targets farther than 650 are approached at 45 degrees off the bearing, and targets
            // closer than 175 are turned almost away from at 160 degrees. At any other distance,
            // the robot circles at 90 degrees.
            if (robot.primaryTarget.getDistance() > 650) {
                robot.setTurnRight(robot.primaryTarget.getBearing() + 45);
                Surfer.direction = 1;
            } else if (robot.primaryTarget.getDistance() < 175) {
                robot.setTurnRight(robot.primaryTarget.getBearing() + 160);
            } else robot.setTurnRight(robot.primaryTarget.getBearing() + 90);

            // An energy drop of a bullet's power means the target fired
            double energyDrop = Surfer.lastEnergy - robot.primaryTarget.getEnergy();
            // Example: target energy goes from 100 to 98, a drop of 2, so direction goes from 1 to
            // 2; the next shot makes it 3, which is wrapped to -1 below.
            if (energyDrop >= 0.1 && energyDrop <= 3) {
                Surfer.direction += 1;
            }

            if (Surfer.direction > 2) Surfer.direction = -1;

            lastEnergy = robot.primaryTarget.getEnergy();
        }

        // An infinite distance keeps the robot driving until another setAhead replaces it. Zero
        // times infinity would give NaN, which is why 0 is handled on its own.
        robot.setAhead(Surfer.direction == 0 ? 0 : Double.POSITIVE_INFINITY * Surfer.direction);

    }

    /**
     * True when the robot's centre is within wallMargin of any of the four battlefield edges.
     */
    public boolean nearWall() {
        boolean status = false;

        if (robot.getX() >= (robot.getBattleFieldWidth() - Surfer.wallMargin)) status = true;
        if (robot.getX() <= Surfer.wallMargin) status = true;

        if (robot.getY() >= (robot.getBattleFieldHeight() - Surfer.wallMargin)) status = true;
        if (robot.getY() <= Surfer.wallMargin) status = true;

        return status;
    }
}
