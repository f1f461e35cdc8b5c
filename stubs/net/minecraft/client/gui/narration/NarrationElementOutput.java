// Stand-in for the host (Minecraft): where widgets put their narration.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
