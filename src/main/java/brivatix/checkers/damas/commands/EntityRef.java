/*
 * Immutable holder of one Entity reference, fixed in the constructor and read through getEntity.
 */
package brivatix.checkers.damas.commands;

import brivatix.checkers.damas.entities.Entity;

/**
 * Wraps an entity reference.
 */
public class EntityRef {
    private final Entity entity;

    public EntityRef(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
