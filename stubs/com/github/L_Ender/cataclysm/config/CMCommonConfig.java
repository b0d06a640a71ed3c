// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the common config values the mod reads, at their defaults.
package com.github.L_Ender.cataclysm.config;

public final class CMCommonConfig {
    public static final class AmethystCrab {
        public static double AmethystClusterDamage = 8.0;
    }

    public static final class AncientRemnant {
        public static double EarthQuakeDamage = 8.0;
    }

    public static final class Aptrgangr {
        public static double AxeBladeDamage = 9.0;
    }

    public static final class Ceraunus {
        public static double attackDamage = 9.0;
        public static double waveDamage = 9.0;
    }

    public static final class Harbinger {
        public static double DeathLaserdamage = 5.0;
        public static double DeathLaserHpdamage = 5.0;
        public static double Laserdamage = 5.0;
        public static double WitherMissiledamage = 8.0;
    }

    public static final class IgnitedRevenant {
        public static double AshenbreathDamage = 4.0;
        public static double BlazingBoneDamage = 5.0;
    }

    public static final class Leviathan {
        public static double AbyssBlastDamage = 10.0;
        public static double AbyssBlastHpDamage = 10.0;
        public static double AbyssOrbdamage = 4.0;
    }

    public static final class Maledictus {
        public static double PhantomArrowDamage = 6.0;
        public static double PhantomHalberdDamage = 10.0;
    }

    public static final class NetheriteMonstrosity {
        public static double FlameJetDamage = 8.0;
    }

    public static final class Scylla {
        public static double LightningAreaDamage = 4.0;
        public static double LightningStormDamage = 6.0;
        public static double SnakeDamage = 6.0;
        public static double SpearDamage = 8.0;
        public static double StormHpDamage = 3.0;
    }

    public static final class VoidCore {
        public static double runeDamage = 7.0;
    }

    public static final class WrathOfTheDesert {
        public static double damage = 6.0;
    }

    private CMCommonConfig() {
    }
}
