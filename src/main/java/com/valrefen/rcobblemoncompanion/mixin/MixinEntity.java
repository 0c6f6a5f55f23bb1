package com.valrefen.rcobblemoncompanion.mixin;

import com.valrefen.rcobblemoncompanion.client.GlowableEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds client-side-only glow to any entity without requiring a server-side
 * Scoreboard team entry.  Two modes:
 *
 * <ul>
 *   <li><b>Team color override</b> — when {@code rcc$clientGlowColor} is non-null,
 *       the injection on {@code method_22861} (team color value) returns it
 *       before the real Scoreboard team is consulted.</li>
 *   <li><b>Flag-only</b> — when only {@code rcc$setClientGlowing(true)} has been
 *       called (no color override), the glow flag is set but the color falls
 *       through to the normal lookup.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public abstract class MixinEntity implements GlowableEntity {

    /** Packed RGB color.  {@code null} = no per-entity color override. */
    @Unique
    private Integer rcc$clientGlowColor = null;

    /**
     * Entity shared-flag setter; flag index {@code 6} is the glowing flag.
     */
    @Shadow
    protected abstract void method_5729(int index, boolean value);

    /**
     * Passing null removes the override so the normal color lookup runs again.
     */
    @Override
    public void rcc$setClientGlowColor(Integer rgb) {
        rcc$clientGlowColor = rgb;
    }

    @Override
    public Integer rcc$getClientGlowColor() {
        return rcc$clientGlowColor;
    }

    @Override
    public void rcc$setClientGlowing(boolean glowing) {
        // Only the flag is written; the color still comes from rcc$clientGlowColor or the normal
        // lookup.
        method_5729(6, glowing);
    }

    /**
     * Intercepts the team color lookup BEFORE it consults the real
     * Scoreboard team — so our client-side color wins when set.
     */
    @Inject(method = "method_22861", at = @At("HEAD"), cancellable = true)
    private void rcc$onGetTeamColor(CallbackInfoReturnable<Integer> cir) {
        // Only a non-null override cancels the lookup; the Integer is unboxed into the return
        // value.
        if (rcc$clientGlowColor != null) {
            cir.setReturnValue(rcc$clientGlowColor);
        }
    }
}
