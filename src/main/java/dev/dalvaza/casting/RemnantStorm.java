/*
 * Accessor contract for setting a lifetime and for getting or setting the SpellRemnant frame on
 * the implementing object.
 */
package dev.dalvaza.casting;

public interface RemnantStorm {
	void confluxRemnant$lifetime(int lifetime);

	void confluxRemnant$frame(SpellRemnant frame);

	SpellRemnant confluxRemnant$frame();
}
