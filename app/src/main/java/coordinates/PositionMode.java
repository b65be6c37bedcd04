/*
 * Two constants choosing how a position is read; they hold no data or logic.
 */
package coordinates;

public enum PositionMode {
    /**
     * 绝对位置
     */
    ABSOLUTE,
    /**
     * 相对位置
     */
    RELATIVE_TO_SENSOR;
}
