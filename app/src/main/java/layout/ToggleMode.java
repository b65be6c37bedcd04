/*
 * Three toggle states; LayoutConfig reads a null setting as Off.
 */
package layout;

public enum ToggleMode {
    On,
    Off,
    Auto;
}
