// Stand-in for Minecraft's HopperBlockEntity: five slots; each tick it passes one item down and pulls one from above.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class HopperBlockEntity extends BlockEntity {
    private final ItemStack[] items = new ItemStack[5];

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    // The stand-in keeps no items across a save; the mod adds its own data at the tail.
    @Override
    protected void saveAdditional(ValueOutput output) { super.saveAdditional(output); }

    @Override
    protected void loadAdditional(ValueInput input) { super.loadAdditional(input); }

    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        tryMoveItems(level, pos, state, hopper, () -> suckInItems(level, hopper));
    }

    private static boolean tryMoveItems(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper, BooleanSupplier suck) {
        boolean moved = ejectItems(level, pos, hopper);
        return suck.getAsBoolean() || moved;
    }

    private static boolean ejectItems(Level level, BlockPos pos, HopperBlockEntity hopper) {
        return level.getBlockEntity(pos.below()) instanceof HopperBlockEntity target && target.takeOneFrom(hopper);
    }

    private static boolean suckInItems(Level level, HopperBlockEntity hopper) {
        return level.getBlockEntity(hopper.getBlockPos().above()) instanceof HopperBlockEntity source && hopper.takeOneFrom(source);
    }

    /** Moves one item from the source's first slot whose item fits here, into the first slot that takes it. */
    private boolean takeOneFrom(HopperBlockEntity source) {
        for (ItemStack from : source.items) {
            if (from.isEmpty()) continue;
            for (int i = 0; i < items.length; i++) {
                if (items[i].isEmpty()) items[i] = new ItemStack(from.getItem(), 0);
                else if (items[i].getItem() != from.getItem() || items[i].getCount() >= 64) continue;
                items[i].grow(1);
                from.shrink(1);
                return true;
            }
        }
        return false;
    }
}
