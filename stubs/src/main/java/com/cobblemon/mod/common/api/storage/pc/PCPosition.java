// Stand-in for Cobblemon's PCPosition (a PC box and slot).
package com.cobblemon.mod.common.api.storage.pc;

public record PCPosition(int box, int slot) {
}
