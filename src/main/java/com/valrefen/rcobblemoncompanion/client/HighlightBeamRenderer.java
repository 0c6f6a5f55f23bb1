/*
 * After entities are drawn each frame, walks the loaded entities, keeps Pokemon that
 * HighlightEntityTracker marks for a beam and that resolve to a color, and adds two crossed
 * translucent quads for each into one shared buffer that is drawn once at the end. Render state is
 * changed before the loop and restored after it, so those steps must stay around the draw. init
 * must run once to register the callback.
 */
package com.valrefen.rcobblemoncompanion.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Matrix4f;

/**
 * Renders a vertical beam (two crossed quads) above each entity flagged
 * for beam rendering by {@link HighlightEntityTracker#shouldBeam}.
 */
@Environment(EnvType.CLIENT)
public final class HighlightBeamRenderer {
    /**
     * Each quad's top vertices sit at baseY + 80, so the beam reaches 80 units above its start.
     */
    private static final float BEAM_HEIGHT = 80.0f;
    /**
     * Halved below, so each plane spans -0.2 to 0.2 across its axis.
     */
    private static final float BEAM_WIDTH  = 0.4f;

    private HighlightBeamRenderer() {}

    public static void init() {
        WorldRenderEvents.AFTER_ENTITIES.register(HighlightBeamRenderer::render);
    }

    private static void render(WorldRenderContext context) {
        class_310 mc = class_310.method_1551();
        // Returns before any render state is touched, so nothing needs restoring on this path.
        if (mc.field_1687 == null) return;

        class_4587 poseStack = context.matrixStack();
        class_243 cameraPos = context.camera().method_19326();
        // Blend lets the fixed 0.55 alpha show through. Cull is off so each single-quad plane
        // shows from both sides. Depth writes are off so the beam does not hide what is drawn
        // after it.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        // Depth test disabled so the beam is visible through walls
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_757::method_34540);

        class_289 tesselator = class_289.method_1348();
        // One buffer gathers quads for every beamed entity so they go out in a single draw.
        class_287 buffer = tesselator.method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // Set once any entity adds quads; the buffer is only built and drawn when this is true.
        boolean any = false;

        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!(entity instanceof PokemonEntity pe)) continue;
            if (!HighlightEntityTracker.shouldBeam(pe)) continue;
            // Resolved every frame, so rainbow and gradient colors advance as time passes.
            int color = HighlightEntityTracker.colorFor(pe);
            // No resolvable color; nothing to draw.
            if (color == -1) continue;

            // Offsets from the camera position, used as the translation that places the beam at
            // the entity.
            double x = entity.method_23317() - cameraPos.field_1352;
            double y = entity.method_23318() - cameraPos.field_1351;
            double z = entity.method_23321() - cameraPos.field_1350;
            // Local to the translated origin, so the beam starts this far above the entity's
            // position.
            float baseY = entity.method_17682();

            // The translation is bracketed per entity so it does not pile onto the next entity's
            // offset.
            poseStack.method_22903();
            poseStack.method_22904(x, y, z);

            // Only the RGB bytes are used and alpha is fixed at 0.55; for example 0xFF8000 gives
            // r=1.0, g≈0.502, b=0.
            float r = ((color >> 16) & 0xFF) / 255f;
            float g = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;
            float a = 0.55f;

            // The beam is built from two crossed vertical planes.
            Matrix4f mat = poseStack.method_23760().method_23761();
            float hw = BEAM_WIDTH / 2.0f;

            // X-axis plane
            addQuad(buffer, mat, -hw, baseY, 0,  hw, baseY, 0,  r, g, b, a);
            // Z-axis plane
            addQuad(buffer, mat,  0, baseY, -hw, 0, baseY,  hw, r, g, b, a);

            poseStack.method_22909();
            any = true;
        }

        if (any) {
            class_286.method_43433(buffer.method_60800());
        }
        // Runs even when nothing was drawn, undoing every change made before the loop.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    // Emits one quad (4 verts) reaching BEAM_HEIGHT above baseY.
    private static void addQuad(class_287 buffer, Matrix4f mat, float x1, float baseY, float z1, float x2, float /*unused*/ baseYunused, float z2, float r, float g, float b, float a) {
        // Corners go bottom, top, top, bottom around the quad; the sixth argument is ignored, so
        // both bottom corners use baseY.
        buffer.method_22918(mat, x1, baseY,              z1).method_22915(r, g, b, a);
        buffer.method_22918(mat, x1, baseY + BEAM_HEIGHT, z1).method_22915(r, g, b, a);
        buffer.method_22918(mat, x2, baseY + BEAM_HEIGHT, z2).method_22915(r, g, b, a);
        buffer.method_22918(mat, x2, baseY,              z2).method_22915(r, g, b, a);
    }
}
