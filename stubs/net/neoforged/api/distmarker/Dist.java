// Stand-in for NeoForge 21.1 / FML (net.neoforged.api.distmarker): the physical side a game runs on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
