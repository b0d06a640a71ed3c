// Stand-in for lionfishapi (L_Ender's animation library): an animation is a named duration in ticks.
package com.github.L_Ender.lionfishapi.server.animation;

public class Animation {
    private final int duration;

    protected Animation(int duration) {
        this.duration = duration;
    }

    public static Animation create(int duration) {
        return new Animation(duration);
    }

    public int getDuration() {
        return duration;
    }
}
