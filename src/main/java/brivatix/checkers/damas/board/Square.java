/*
 * Holds one board cell: its fixed coordinates, color and playability, plus a changeable occupant,
 * display side and depth. Instances come only from create, which asks Rules for color and
 * playability. reset restores the color-based side and a depth of 1. setEntity writes this
 * square's position into the entity, so an entity always records the square it was last put on.
 */
package brivatix.checkers.damas.board;

import android.graphics.Point;

import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.rules.Rules;

/**
 * Representation of a square inside the Board.
 */
public class Square {

    /**
     * Starts at 1; any other value makes isStacked true, and reset sets it back to 1.
     */
    private int depth = 1;
    private final Point position;
    private final boolean isDark, playable;
    private Entity entity;
    private int side;

    private Square(Point p, boolean dark, boolean okToPlay) {
        position = p;
        isDark = dark;
        playable = okToPlay;
        updateSide();
    }

    public boolean isPlayable() {
        return playable;
    }

    public boolean hasEntity() {
        return entity != null;
    }

    public Point getPosition() {
        return position;
    }

    /**
     * The entity must be non-null because its board position is set right away; clearEntity is the
     * way to empty the square.
     */
    public void setEntity(Entity entity) {
        this.entity = entity;
        this.entity.setBoardPosition(position);
    }

    public Entity getEntity() {
        return entity;
    }

    public void clearEntity() {
        entity = null;
    }

    /**
     * Factory method to simplify the creation
     */
    public static Square create(Rules rules, int x, int y) {
        // A square is dark exactly when Rules does not report it as light.
        boolean dark = !rules.isLightSquare(x, y);
        boolean playable = rules.isPlayableField(x, y);
        return new Square(new Point(x, y), dark, playable);
    }

    /**
     * To be called at the board reset.
     */
    public void reset() {
        updateSide();
        setDepth(1);
    }

    // side 1: dark, side 2: light
    public void updateSide() {
        side = (isDark) ? 1 : 2;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public boolean isStacked() {
        return depth != 1;
    }

}
