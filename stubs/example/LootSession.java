// Stand-in for the host: plays a short session, the host's part only; the looting is the mod's.
package example;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

public final class LootSession {
	private LootSession() {
	}

	public static void main(String[] args) {
		Minecraft client = Minecraft.start();
		Inventory inventory = client.player.getInventory();

		SimpleContainer chest = new SimpleContainer(27);
		chest.setItem(0, stack("cobblestone", 40));
		chest.setItem(5, stack("diamond", 3));
		chest.setItem(13, stack("iron_ingot", 12));
		chest.setItem(26, stack("enchanted_book", 1));
		ChestMenu menu = new ChestMenu(1, inventory, chest, 3);
		client.player.containerMenu = menu;
		client.gui.setScreen(new ContainerScreen(menu, Component.translatable("container.chest")));

		AbstractWidget lootButton = Screens.getWidgets(client.gui.screen()).stream()
			.filter(widget -> widget.getMessage().getString().equals("Loot"))
			.findFirst()
			.orElseThrow();
		client.mouseClick(lootButton.getX() + 1, lootButton.getY() + 1);
		Component started = client.player.lastOverlayMessage();
		for (int tick = 0; tick < 200 && client.player.lastOverlayMessage() == started; tick++) {
			client.tick();
		}

		System.out.println("Player inventory:");
		for (int index = 0; index < inventory.getContainerSize(); index++) {
			if (!inventory.getItem(index).isEmpty()) {
				System.out.println("  slot " + index + ": " + inventory.getItem(index));
			}
		}
	}

	private static ItemStack stack(String path, int count) {
		return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minecraft", path)), count);
	}
}
