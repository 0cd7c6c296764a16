package com.torlatra.awidget.external;

/**
 * Both positions come from pointToPosition and are never INVALID_POSITION.
 */
public interface DropListener {
    /**
     * <p>Called whenever a 'drop' occurs on the ListView</p>
     * @param from int - Position of the drag in the list.
     * @param to int - Position where the 'drop' occurred
     */
    public abstract void onDrop(int from, int to);
}
