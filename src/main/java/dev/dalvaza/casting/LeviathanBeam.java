package dev.dalvaza.casting;

/** State of a portal beam that is managed by a spell cast. */
public interface LeviathanBeam {
    boolean confluxLeviathan$managed();

    void confluxLeviathan$managed(boolean managed);

    /**
     * No-op by default.
     */
    default void confluxLeviathan$advance(boolean advance) {
    }

    /**
     * -1 means no executor id is kept.
     */
    default int confluxLeviathan$executor() {
        return -1;
    }

    default void confluxLeviathan$executor(int id) {
    }
}
