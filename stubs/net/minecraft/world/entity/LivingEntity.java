// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity, not the game's code.
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(UUID id) {
        super(id);
    }
}
