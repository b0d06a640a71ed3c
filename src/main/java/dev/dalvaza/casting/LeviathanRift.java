/*
 * Spawns a Leviathan dimensional rift at the cast origin and keeps it under a managed session.
 * start refuses casts with no hit or with an unloaded origin chunk, then sets a scaled lifespan,
 * stage 1 and the damage context before spawning. The anonymous driver counts ticks, steps the
 * rift's stage at fixed ages with sound and screen shake, ends when the rift is gone or its chunk
 * unloads, and discards the rift on close.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Dimensional_Rift_Entity;
import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class LeviathanRift {
    public static boolean start(ServerLevel world, CastContext cast, double amp, double duration) {
        // A missed or absent target, or an unloaded chunk at the origin, spawns nothing.
        if (cast.target() == null || cast.target().getType() == net.minecraft.world.phys.HitResult.Type.MISS
                || !world.hasChunkAt(BlockPos.containing(cast.origin())))
            return false;
        var p = cast.origin();
        var rift = new Dimensional_Rift_Entity(world, p.x, p.y, p.z, cast.damageOwner());
        // Base lifespan of 600 ticks, scaled by duration; the same value is given to the rift and
        // to the LeviathanArea lifetime.
        int life = MonstrosityCasting.scaledTicks(600, duration);
        rift.setLifespan(life);
        rift.setStage(1);
        ((LeviathanArea) rift).confluxLeviathan$lifetime(life);
        NativeDamageContexts.bind(rift, cast, amp);
        // No executor entity; the session budget is the lifespan plus 200 ticks. The session stops
        // once the ability is disabled.
        return ExecutionSessions.start(new ExecutionSession<>(world, cast.withExecutor(null), rift, life + 200, new ExecutionDriver<>() {
            int age;

            @Override public boolean start(ExecutionSession<Dimensional_Rift_Entity> s) {
                return world.addFreshEntity(rift);
            }

            @Override public boolean tick(ExecutionSession<Dimensional_Rift_Entity> s) {
                age++;
                // The rift grows one stage at fixed ticks, up to stage 4.
                if ((age == 38 || age == 70 || age == 102) && rift.getLifespan() > 100 && rift.getStage() < 4) {
                    rift.setStage(rift.getStage() + 1);
                    // Pitch rises 0.1 per stage: 1.1 at stage 2 up to 1.3 at stage 4. Shake
                    // strength is 0.05 per stage, so 0.1 to 0.2.
                    world.playSound(null, rift.blockPosition(), SoundEvents.WITHER_BREAK_BLOCK, SoundSource.PLAYERS, 3f, 1f + (rift.getStage() - 1) * 0.1f);
                    ScreenShake_Entity.ScreenShake(world, rift.position(), 30f, 0.05f * rift.getStage(), 10, 10);
                }
                // An unloaded chunk ends the session as well, and close then discards the rift.
                return rift.isRemoved() || !world.hasChunkAt(rift.blockPosition());
            }

            @Override public void close(ExecutionSession<Dimensional_Rift_Entity> s, ExecutionSession.EndReason reason) {
                rift.discard();
            }
        }, hit -> {}, () -> LeviathanCasting.enabled(Ability.DIMENSIONAL_RIFT), ExecutionScope.DIRECT));
    }

    private LeviathanRift() {}
}
