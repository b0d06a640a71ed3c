package dev.dalvaza.casting;

/**
 * Classifies samples: repeated ticks or unchanged samples are skipped, a sample one tick and one
 * age step after the previous one advances, anything else resets.
 */
public final class VisualSampleClock {
   public enum Step { SKIP, RESET, ADVANCE }

   private long tick = Long.MIN_VALUE;
   private long sampledTick = Long.MIN_VALUE;
   private int state = -1;
   private int age = -1;

   /**
    * For example, after (tick 10, state 2, age 5), a sample of (11, 2, 6) advances, while (12, 2,
    * 8) or (11, 3, 6) resets.
    */
   public Step sample(long currentTick, int packetState, int packetAge) {
      if (currentTick == this.tick) {
         return Step.SKIP;
      }
      // A skipped unchanged sample still uses up this tick. sampledTick moves only on ADVANCE or
      // RESET.
      this.tick = currentTick;
      if (packetState == this.state && packetAge == this.age) {
         return Step.SKIP;
      }
      boolean consecutive = currentTick == this.sampledTick + 1L && packetState == this.state && packetAge == this.age + 1;
      this.sampledTick = currentTick;
      this.state = packetState;
      this.age = packetAge;
      return consecutive ? Step.ADVANCE : Step.RESET;
   }
}
