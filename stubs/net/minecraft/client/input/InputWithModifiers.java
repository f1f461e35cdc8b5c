// Stand-in for the host (Minecraft): an input event with modifier keys.
package net.minecraft.client.input;

public interface InputWithModifiers {
}
