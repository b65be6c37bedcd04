package copy;

/**
 * Where unhidden files go: NEW puts them in a new gallery folder, ORIGINAL back where they came
 * from.
 */
public enum CopyMode {
    NEW,
    ORIGINAL
}
