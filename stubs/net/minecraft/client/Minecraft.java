// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The client. One per process, made on first use. The host sets level and player when it
 * "joins" a world; renderBuffers().bufferSource() records what is drawn.
 */
public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(blockEntityRenderDispatcher, entityModels);
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private final ResourceManager resourceManager = ResourceManager.classPath(Minecraft.class.getClassLoader());
    private boolean pause;

    public static synchronized Minecraft getInstance() {
        // The instance is made on the first call here; the game's Minecraft sets it once in its
        // constructor at startup, and getInstance only returns it.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public EntityModelSet getEntityModels() { return entityModels; }

    public MobEffectTextureManager getMobEffectTextures() { return mobEffectTextures; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public boolean isPaused() { return pause; }

    public void setPaused(boolean pause) { this.pause = pause; }

    /** Leaves the world: no level, no player. */
    public void clearClientLevel() {
        // Only level and player are nulled here; the game's version also resets renderers and
        // other world state.
        level = null;
        player = null;
    }
}
