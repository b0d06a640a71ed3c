/*
 * Runs the spawning of a child entity from a projectile. When the source carries a spell cast
 * context on the server and the child is a void rune or shard, the child gets the source's damage
 * context and amplification, and guardian children are flagged as managed. The spawn then runs
 * inside an execution session that discards the child when it ends. Any other case simply calls
 * the start supplier directly.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.projectile.Void_Rune_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Shard_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class VoidPayloads {
   /** Spawns void runes and shards of a spell-cast parent as managed execution sessions. */
   public static boolean child(Entity source, Entity child, Supplier<Boolean> start) {
      CastContext context = NativeSpellDamage.context(source);
      if (context == null || !(source.level() instanceof ServerLevel world)) {
         return start.get();
      }
      if (!(child instanceof Void_Rune_Entity) && !(child instanceof Void_Shard_Entity)) {
         return start.get();
      }
      // A child in an unloaded chunk is refused without calling start, so it is never spawned.
      if (!world.hasChunkAt(child.blockPosition())) {
         return false;
      }
      // The ability may be null, which the enabled check passed to the session treats as disabled.
      Ability ability = ((ManagedProjectile)source).confluxCataclysm$sourceAbility();
      NativeDamageContexts.bind(child, context, NativeDamageContexts.amplification(source));
      if (child instanceof GuardianChild guardian) {
         guardian.confluxGuardian$managed(true);
      }
      // The session's start callback calls the supplier, so the child only spawns when the session
      // starts it.
      return ExecutionSessions.start(new ExecutionSession<>(world, context, child, 200, new ExecutionDriver<Entity>() {
         @Override
         public boolean start(ExecutionSession<Entity> session) {
            return start.get();
         }

         @Override
         public boolean tick(ExecutionSession<Entity> session) {
            // Reports true once the child has been removed or its chunk is no longer loaded.
            return child.isRemoved() || !world.hasChunkAt(child.blockPosition());
         }

         @Override
         public void close(ExecutionSession<Entity> session, ExecutionSession.EndReason reason) {
            // Discards the child whatever the end reason is, including sessions ended early.
            child.discard();
         }
      }, hit -> {}, () -> ability != null && GlyphCatalog.projectile(ability).isEnabled(), ExecutionScope.DIRECT));
   }

   private VoidPayloads() {
   }
}
