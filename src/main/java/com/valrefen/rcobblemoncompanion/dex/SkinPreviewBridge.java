/*
 * Lets the gallery push a selected skin aspect into a preview and read back its current preview
 * aspects.
 */
package com.valrefen.rcobblemoncompanion.dex;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface SkinPreviewBridge {

    void rcc$applySkinSelectionFromGallery(String aspect);

    Set<String> rcc$currentPreviewAspects();
}
