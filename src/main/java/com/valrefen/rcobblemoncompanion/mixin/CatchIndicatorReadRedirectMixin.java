package com.valrefen.rcobblemoncompanion.mixin;

import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.compat.CatchIndicatorBridge;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Redirects Cobblemon-Catch-Indicator's CLIENT-SIDE status reads so that callers of
 * {@code getCachedStatus} do not get {@code UNKNOWN} when our own data knows better.
 *
 * <h3>Fix</h3>
 * When the CCI return value is {@code null} or {@code "UNKNOWN"}, we fall back to
 * {@link CatchIndicatorBridge#resolveDiscoveryStatus(String)}, which resolves the status
 * from our own data.
 *
 * <h3>Optional target</h3>
 * {@code require = 0} keeps the game working even if CCI is missing or renames the method.
 *
 * <h3>Defence-in-depth</h3>
 * Every body is wrapped in {@code try/catch (Throwable)} — this file CANNOT abort the game
 * even if CCI's API changes between versions.
 */
@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "com/levelscraft7/catchindicator/client/PokedexRefreshManager", remap = false)
public class CatchIndicatorReadRedirectMixin {

    /**
     * After CCI resolves a status, override with our cache when the result is UNKNOWN.
     * If CCI already returned something else we leave its result alone (cheap early-out).
     *
     * @param anyId  the species identifier passed by the caller — may include a form suffix
     *               after a {@code '#'}; strip it before lookup
     */
    @Inject(
        method = "getCachedStatus",
        at = @At("RETURN"),
        cancellable = true,
        remap = false,
        require = 0
    )
    private static void rcc$getCachedStatus(String anyId, CallbackInfoReturnable<Object> cir) {
        // Any Throwable, including a linkage error if the target's types change, is logged and
        // swallowed, so the value CCI returned stands.
        try {
            if (!RCompanionClientConfig.isCatchIndicatorNameOverrideEnabled()) return;
            Object original = cir.getReturnValue();

            // CCI already definitive — don't second-guess it.
            if (original != null && !"UNKNOWN".equals(original.toString())) return;

            // Only the part before the first '#' is looked up, e.g. "pikachu#alola" becomes
            // "pikachu"; an id without '#' is used whole. A null id throws here and ends in the
            // catch, leaving the result unchanged.
            String speciesOnly = anyId;
            int formSeparator = speciesOnly.indexOf('#');
            if (formSeparator >= 0) speciesOnly = speciesOnly.substring(0, formSeparator);

            Object resolved = CatchIndicatorBridge.resolveDiscoveryStatus(speciesOnly);
            // Both sides are compared by toString, so the status type need not be known here; a
            // resolved null or UNKNOWN is never written back.
            if (resolved != null && !"UNKNOWN".equals(resolved.toString())) {
                cir.setReturnValue(resolved);
            }
            // Otherwise leave UNKNOWN/null untouched — preserves CCI behaviour when our cache
            // is also empty.
        } catch (Throwable t) {
            RCobblemonCompanionClient.LOGGER.warn(
                    "{} rcc$getCachedStatus redirect failed.",
                    "[R-Cobblemon-Companion]", t);
        }
    }
}
