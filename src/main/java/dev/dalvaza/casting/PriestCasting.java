/*
 * Runs the Priest glare as a short-lived SpellPriest body that ActionGeometry poses on the cast's
 * anchor. start checks the anchor and an 8-block loaded area, then builds the body and its glare
 * goal. Its session driver starts the goal, re-poses the body and advances its animation each
 * tick, and on close stops the goal and discards the body.
 */
package dev.dalvaza.casting;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.network.BodyPhantomSync;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class PriestCasting {
    public static boolean start(ServerLevel world, CastContext cast, double amp) {
        var anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        if (anchor==null||!anchor.valid(world,cast)||!MonstrosityCasting.loadedArea(world,anchor.sample().origin(),8)) return false;
        var context=cast.withExecutor(anchor.entity());var geometry=new ActionGeometry(world,context,anchor);var frame=new SpellPriest(world,context,amp);var goal=frame.glareGoal();geometry.pose(frame,geometry.initialFacing);
        return ExecutionSessions.start(new ExecutionSession<>(world,context,frame,60, BodyPhantomSync.wrap(Ability.PRIEST_GLARE,frame,new ExecutionDriver<SpellPriest>(){
            private int age;private boolean started;@Override public boolean start(ExecutionSession<SpellPriest> s){started=true;goal.start();frame.setAnimationTick(0);return true;}
            // The glare ends when the anchor leaves the 8-block area or at age 57, inside the
            // session's 60-tick limit. tickCount and the animation tick both equal age, so
            // playback starts at frame 1.
            @Override public boolean tick(ExecutionSession<SpellPriest> s){if(!geometry.present(context,8))return true;geometry.pose(frame,geometry.desired(geometry.initialFacing));frame.tickCount=++age;frame.setAnimationTick(age);frame.tick();return age>=57;}
            // The goal is stopped only if start ran, so a session closed before starting leaves
            // its unstarted goal alone.
            @Override public void close(ExecutionSession<SpellPriest> s,ExecutionSession.EndReason reason){if(started)goal.stop();frame.discard();}
        }),hit->{},()->RemnantCasting.enabled(Ability.PRIEST_GLARE),ExecutionScope.DIRECT));
    }
    private PriestCasting(){}
}
