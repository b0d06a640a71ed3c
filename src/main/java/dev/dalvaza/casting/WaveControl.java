package dev.dalvaza.casting;

/**
 * This sets a wave's attack point from raw world coordinates and sets its speed.
 */
public interface WaveControl {
   void confluxCataclysm$attack(double x, double y, double z);

   void confluxCataclysm$speed(float speed);
}
