/*
 * Builds the client-side NeoForge config spec and offers the getters that phantom and effect
 * rendering code reads. The static block defines a diagnostics section and an action_phantoms
 * section, then builds SPEC from them; DalvaZa registers SPEC as a CLIENT config. Every getter
 * except the public VORTEX_DIAGNOSTICS value checks SPEC.isLoaded() first. Before the file has
 * loaded, the getters return hard-coded values equal to the defaults: toggles true, opacities
 * 0.28, 0.10, 0.80 and 0.65, and scale 1. This lets rendering that runs before loading avoid
 * reading config values.
 */
package dev.dalvaza;

import dev.dalvaza.casting.BodyPhantomAnimations;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CataclysmClientConfig {
    /**
     * Assigned last in the static block, after every value has been defined on the builder.
     */
    public static final ModConfigSpec SPEC;

    // Diagnostic switch only. It does not disable native optimizers and does not
    // change vortex behavior.
    public static final ModConfigSpec.BooleanValue VORTEX_DIAGNOSTICS;

    /**
     * The toggles and ranges are private, so outside code reads them only through the getters
     * below, which add the not-loaded fallback.
     */
    private static final ModConfigSpec.BooleanValue IGNIS_PHANTOM;
    private static final ModConfigSpec.BooleanValue IGNIS_ACTIONS;
    private static final ModConfigSpec.BooleanValue SCYLLA_ACTIONS;
    private static final ModConfigSpec.BooleanValue HARBINGER_ACTIONS;
    private static final ModConfigSpec.BooleanValue GUARDIAN_ACTIONS;
    private static final ModConfigSpec.BooleanValue MONSTROSITY_ACTIONS;
    private static final ModConfigSpec.BooleanValue MALEDICTUS_ACTIONS;
    private static final ModConfigSpec.BooleanValue REMNANT_ACTIONS;
    private static final ModConfigSpec.BooleanValue REVENANT_ACTIONS;
    private static final ModConfigSpec.BooleanValue APTRGANGR_ACTIONS;
    private static final ModConfigSpec.BooleanValue BERSERKER_ACTIONS;
    private static final ModConfigSpec.BooleanValue PRIEST_ACTIONS;
    private static final ModConfigSpec.DoubleValue PHANTOM_OPACITY;
    private static final ModConfigSpec.DoubleValue FIRST_PERSON_OPACITY;
    private static final ModConfigSpec.DoubleValue PHANTOM_SCALE;
    private static final ModConfigSpec.DoubleValue EFFECT_OPACITY;
    private static final ModConfigSpec.DoubleValue FIRST_PERSON_EFFECT_OPACITY;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // push and pop nest keys into sections, giving paths such as diagnostics.vortex and
        // action_phantoms.opacity. Each push must be closed by a pop before build().
        builder.push("diagnostics");
        VORTEX_DIAGNOSTICS = builder
                .comment("Log bounded client lifecycle and native renderer observations for Void Vortices.",
                        "Diagnostic only: does not disable optimizers or change vortex behavior.",
                        "At most 8 vortices per client world; rejoin to start a new capture.")
                .define("vortex", false);
        builder.pop();
        // Every entry from here to the pop lives under action_phantoms.
        builder.push("action_phantoms");
        IGNIS_PHANTOM = builder.comment(
                        "Visual-only native Ignis Sword Dance phantom, for entity and position anchored actions.")
                .define("ignis_sword_dance", true);
        IGNIS_ACTIONS = builder.comment(
                        "Visual-only native Ignis smash, earth shudders and ultimate phantoms.")
                .define("ignis_actions", true);
        SCYLLA_ACTIONS = builder.comment(
                        "Native Scylla thunder combo, anchor spin and leap phantoms.")
                .define("scylla_actions", true);
        HARBINGER_ACTIONS = builder.comment("Native Harbinger charge phantom.")
                .define("harbinger_actions", true);
        GUARDIAN_ACTIONS = builder.comment(
                        "Native Ender Guardian punch, uppercut, blink and air strike phantoms.")
                .define("guardian_actions", true);
        MONSTROSITY_ACTIONS = builder.comment("Native Monstrosity shoulder check phantom.")
                .define("monstrosity_actions", true);
        MALEDICTUS_ACTIONS = builder.comment(
                        "Native Maledictus combat and soul burst phantoms.")
                .define("maledictus_actions", true);
        REMNANT_ACTIONS = builder.comment(
                        "Native Ancient Remnant formation and triple-quake phantoms.")
                .define("remnant_actions", true);
        REVENANT_ACTIONS = builder.comment("Native Ignited Revenant bone storm phantom.")
                .define("revenant_actions", true);
        // The key is "priest_glare", not "priest_actions", although the field follows the
        // *_ACTIONS naming.
        PRIEST_ACTIONS = builder.comment("Native Deepling Priest glare animation and light rays.")
                .define("priest_glare", true);
        BERSERKER_ACTIONS = builder.comment("Native Ignited Berserker action phantoms.")
                .define("berserker_actions", true);
        APTRGANGR_ACTIONS = builder.comment("Native Aptrgangr smash phantom.")
                .define("aptrgangr_actions", true);
        // Each opacity range runs from 0 (invisible) to 1 (opaque).
        PHANTOM_OPACITY = builder.comment(
                        "Opacity of native body/model layers. Does not change damage or attack range.")
                .defineInRange("opacity", 0.28D, 0.0D, 1.0D);
        FIRST_PERSON_OPACITY = builder.comment(
                        "Lower opacity when the local player is the executor and the camera is first person.")
                .defineInRange("first_person_opacity", 0.10D, 0.0D, 1.0D);
        EFFECT_OPACITY = builder.comment(
                        "Separate opacity of native action rings, arcs and lightning; the body stays translucent.")
                .defineInRange("effect_opacity", 0.80D, 0.0D, 1.0D);
        FIRST_PERSON_EFFECT_OPACITY = builder.comment(
                        "Action ring/arc opacity for the local executor in first person.")
                .defineInRange("first_person_effect_opacity", 0.65D, 0.0D, 1.0D);
        // Limited to 0.25 to 2.0, so the phantom can be shrunk to a quarter or doubled at most.
        PHANTOM_SCALE = builder.comment(
                        "Visual scale only; 1 keeps the original Boss weapon reach. Does not change hitboxes.")
                .defineInRange("scale", 1.0D, 0.25D, 2.0D);
        builder.pop();
        SPEC = builder.build();
    }

    /**
     * Returns true while the config is unloaded, which matches the define default.
     */
    public static boolean ignisPhantom() {
        return !SPEC.isLoaded() || IGNIS_PHANTOM.get();
    }

    /**
     * Animations 0 to 2, and any negative value, use the sword-dance toggle, and higher values use
     * ignis_actions. For example, animation 2 reads ignis_sword_dance and animation 3 reads
     * ignis_actions.
     */
    public static boolean ignisPhantom(int animation) {
        return animation <= 2 ? ignisPhantom()
                : !SPEC.isLoaded() || IGNIS_ACTIONS.get();
    }

    /**
     * A null kind returns false even before loading, while any non-null kind returns true until
     * SPEC loads. The switch has no default branch, so each new Kind constant needs a case here or
     * the switch expression will not compile.
     */
    public static boolean bodyPhantom(BodyPhantomAnimations.Kind kind) {
        if (kind == null) return false;
        return !SPEC.isLoaded() || switch (kind) {
            case SCYLLA -> SCYLLA_ACTIONS.get();
            case HARBINGER -> HARBINGER_ACTIONS.get();
            case GUARDIAN -> GUARDIAN_ACTIONS.get();
            case MONSTROSITY -> MONSTROSITY_ACTIONS.get();
            case MALEDICTUS -> MALEDICTUS_ACTIONS.get();
            case REMNANT -> REMNANT_ACTIONS.get();
            case REVENANT -> REVENANT_ACTIONS.get();
            case APTRGANGR -> APTRGANGR_ACTIONS.get();
            case BERSERKER -> BERSERKER_ACTIONS.get();
            case PRIEST -> PRIEST_ACTIONS.get();
        };
    }

    /**
     * First person selects the separate, lower opacity, and the unloaded fallbacks repeat the
     * define defaults 0.10 and 0.28.
     */
    public static float phantomOpacity(boolean firstPerson) {
        return SPEC.isLoaded()
                ? (firstPerson ? FIRST_PERSON_OPACITY : PHANTOM_OPACITY).get().floatValue()
                : (firstPerson ? 0.10F : 0.28F);
    }

    /**
     * Works the same way as phantomOpacity but for rings, arcs and lightning, with fallbacks 0.65
     * and 0.80.
     */
    public static float phantomEffectOpacity(boolean firstPerson) {
        return SPEC.isLoaded()
                ? (firstPerson ? FIRST_PERSON_EFFECT_OPACITY : EFFECT_OPACITY).get().floatValue()
                : (firstPerson ? 0.65F : 0.80F);
    }

    /**
     * The fallback of 1 means no scaling, matching the default.
     */
    public static float phantomScale() {
        return SPEC.isLoaded() ? PHANTOM_SCALE.get().floatValue() : 1F;
    }

    private CataclysmClientConfig() {
    }
}
