/*
 * Stores one Entity given to the constructor; the field is final, so it never changes.
 */
package brivatix.checkers.damas.commands;

import brivatix.checkers.damas.entities.Entity;

/**
 * Holds an entity.
 */
public class EntityValue {
    private final Entity entity;

    public EntityValue(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
