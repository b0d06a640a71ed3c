/*
 * Reads an integer state and an integer duration from an implementing object.
 */
package dev.dalvaza.casting;

public interface NativeInternalGoal {
	int confluxMaledictus$state();

	int confluxMaledictus$duration();
}
