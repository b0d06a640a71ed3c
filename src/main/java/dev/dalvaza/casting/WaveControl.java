package dev.dalvaza.casting;

/**
 * This makes a wave attack what it touches, with a strength and an x, z direction, and sets its speed.
 */
public interface WaveControl {
   void confluxCataclysm$attack(double strength, double x, double z);

   void confluxCataclysm$speed(float speed);
}
