// Stand-in for Minecraft's net.minecraft.world.entity.Entity, not the game's code.
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class Entity {
    private final UUID id;

    protected Entity(UUID id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return id;
    }
}
