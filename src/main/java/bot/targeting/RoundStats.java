/*
 * Per-round counters for placing, gun use, energy and movement, held in public fields that
 * printStats writes to standard output.
 */
package bot.targeting;

public class RoundStats {
    public int finishPosition;
    public double energyAt1v1;
    public double energyAtRoundEnd;
    public int shots;
    public int hits;
    public int collisions;
    public int wallHits;
    public double damage;

    final TargetingRobot robot;

    RoundStats(TargetingRobot r) {
        this.robot = r;
        // -1 means no placing yet; positions are kept from zero, so printStats adds one. wallHits
        // and damage start at zero by Java default.
        this.finishPosition = -1;
        this.energyAtRoundEnd = this.energyAt1v1 = 0;
        this.collisions = this.hits = this.shots = 0;
    }

    public void printStats() {
        System.out.println("");
        System.out.println("-==Round Stats==-");
        System.out.println("Finish Position: " + (this.finishPosition + 1));
        System.out.println("");
        System.out.println("-Gun Information-");
        System.out.println("Shots / Hits / Collisions: " + this.shots + " / " + this.hits + " / " + this.collisions);
        // With no shots this is 0.0 / 0.0, which prints NaN; 3 hits from 12 shots prints 25.0.
        double acc = ( ( (double)this.hits / (double)this.shots) * 100);
        System.out.println("Accuracy: " + acc);
        System.out.println("-Energy Information-");
        System.out.println("At 1v1: " + this.energyAt1v1);
        System.out.println("At Round End: " + this.energyAtRoundEnd);
        System.out.println("-Movement Information-");
        System.out.println("Wall Hits / Damage: " + this.wallHits + " / " + this.damage);
    }

}
