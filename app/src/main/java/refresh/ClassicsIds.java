/*
 * Three public, non-final static int ids, so other code can reassign them at runtime.
 */
package refresh;

/**
 * 经典样式 Id 控制器
 */
public abstract class ClassicsIds {

    public static int srl_classics_title = 2131297374;
    public static int srl_classics_arrow = 2131297372;
    public static int srl_classics_progress = 2131297373;
}
