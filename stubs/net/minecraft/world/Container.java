// Stand-in for the host (Minecraft): a numbered store of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
	int getContainerSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack stack);
}
