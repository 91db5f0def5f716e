/*
 * Tracks one virtual bullet fired from a point at a known bearing, power and time, and learns from
 * it where the target went. The wave's radius is the ticks since firing times the bullet speed,
 * counted from the scan time in TargetingRobot.self. hasArrived returns false until that radius
 * reaches the target's current position; it then turns the angle the target has moved into a guess
 * factor bin and blends it into the guessFactors array. That array is updated in place, so the
 * caller that passed it in sees every change. draw shows the same circle.
 */
package bot.targeting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import robocode.Bullet;
import robocode.util.Utils;

class Wave {
    private double originX;
    private double originY;
    private double absBearing;
    private double firePower;
    private long fireTime;
    private int direction;
    private double[] guessFactors;

    Enemy target;
    Bullet bullet;

    Color color;
    double smoothing;
    int peakIndex;

    boolean fired;

    final VirtualGun gun;

    public Wave(VirtualGun gun, double originX, double originY, double absBearing, double firePower, int direction, long fireTime, double[] guessFactors, Enemy target) {
        this.gun = gun;
        this.originX = originX;
        this.originY = originY;
        this.absBearing = absBearing;
        this.firePower = firePower;
        this.direction = direction;
        this.fireTime = fireTime;
        this.guessFactors = guessFactors;
        this.target = target;

        this.color = new Color(255,0,0, 96);
        this.smoothing = 0.25;
        this.peakIndex = 0;
        this.fired = false;
    }

    /**
     * Power 3 gives 11, power 1 gives 17.
     */
    public double getBulletSpeed() {
        return 20 - (3 * this.firePower);
    }

    // Circle as far from the origin as the wave's bullet has flown by now
    public void draw(Graphics2D gh) {
        double radius = (TargetingRobot.self.scanTime - this.fireTime) * getBulletSpeed();

        gh.setColor(this.color);
        gh.draw(new Ellipse2D.Double(this.originX - radius, this.originY - radius, radius * 2, radius * 2));
    }

    /**
     * Spreads a hit over five bins: full weight at index, half at one off, a quarter at two off;
     * addToBin drops any that fall outside the array.
     */
    public void addHit(double[] bins, int index, double weight) {
        this.addToBin(bins, index, weight);

        this.addToBin(bins, index + 1, weight / 2);
        this.addToBin(bins, index + 2, weight / 4);

        this.addToBin(bins, index - 1, weight / 2);
        this.addToBin(bins, index - 2, weight / 4);
    }

    public void addToBin(double[] bins, int index, double weight) {
        if (bins.length - 1 >= index && index >= 0) {
            bins[index] += weight;
        }
    }

    public void smoothBins(double[] bins, int index, double weight, double smoothing) {
        double apply;
        for(int i = 0; i < bins.length; i++) {
            // Weight falls off with the square root of distance, so a bin 4 away is pulled toward
            // half the weight.
            if (i != index) apply = Math.sqrt(Math.abs(i - index));
            else apply = 1;

            // Weighted average with the old value counting 10000 against smoothing: with smoothing
            // 0.25, an empty hit bin becomes 0.25 / 10000.25, about 0.000025, so each wave shifts
            // the bins only slightly.
            bins[i] = blend(bins[i], 10000, weight / apply, smoothing);
        }
    }

    public double blend(double original, double oWeight, double newValue, double nWeight) {
        return (original * oWeight + newValue * nWeight) / (oWeight + nWeight);
    }

    // Largest angle a target moving at speed 8 can cover before the bullet arrives
    public double maxEscapeAngle() {
        // Bullet speed 11 gives asin(8/11), about 0.81 radians.
        return Math.asin(8 / getBulletSpeed());
    }

    public boolean hasArrived() {
        if (Point2D.distance(this.originX,
                this.originY,
                this.target.posX,
                this.target.posY) <= (TargetingRobot.self.scanTime - this.fireTime) * getBulletSpeed()) {

            // Angle between the target's current bearing and the bearing at fire time
            double orientation = Utils.normalRelativeAngle(Math.atan2(this.target.posX - this.originX,
                        this.target.posY - this.originY) - this.absBearing);

            // Angle moved as a fraction of the escape angle, clamped to -1..1 and then multiplied
            // by direction, so a direction of -1 mirrors it.
            double exitFactor = orientation / maxEscapeAngle();

            // Limit result between -1 and 1
            exitFactor = Math.max(-1, Math.min(1, exitFactor)) * this.direction;

            // Maps -1..1 onto bins: with 31 bins the half is 15, so 0 lands at 15, -1 at 0 and 1
            // at 30.
            int index = (int)Math.round((this.guessFactors.length - 1) / 2 * (exitFactor + 1));

            // Records the hit with weight 1; returning true then reports that the wave has
            // arrived.
            smoothBins(this.guessFactors, index, 1.0, this.smoothing);

            return true;
        }
        else return false;
    }
}
