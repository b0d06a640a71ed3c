// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.animation;

/** A keyframe animation; here only its length and whether it loops. */
public record AnimationDefinition(float lengthInSeconds, boolean looping) {
    public static final class Builder {
        private final float length;
        private boolean looping;

        private Builder(float length) {
            this.length = length;
        }

        public static Builder withLength(float lengthInSeconds) {
            return new Builder(lengthInSeconds);
        }

        public Builder looping() {
            looping = true;
            return this;
        }

        /**
         * No bone animations are kept, unlike the game's builder, which collects animation
         * channels into the definition.
         */
        public AnimationDefinition build() {
            return new AnimationDefinition(length, looping);
        }
    }
}
