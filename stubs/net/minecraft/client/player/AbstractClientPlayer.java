// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer, not the game's code.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractClientPlayer extends LivingEntity {
    protected AbstractClientPlayer(GameProfile profile) {
        super(profile.getId());
    }
}
