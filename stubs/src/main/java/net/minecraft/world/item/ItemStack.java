// Stand-in for the game's item stacks (Minecraft is not served here): a named item with its damage.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("", 0);

    private final String name;
    private final int maxDamage;
    private int damage;

    /** An item as the stand-in game makes it; a max damage of 0 means it never wears. */
    public ItemStack(String name, int maxDamage) {
        this.name = name;
        this.maxDamage = maxDamage;
    }

    public String name() {
        return name;
    }

    public boolean isEmpty() {
        return name.isEmpty();
    }

    public boolean isDamageableItem() {
        return maxDamage > 0;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = damage;
    }
}
