package refresh;

/**
 * 经典样式 Id 控制器
 */
public abstract class ClassicsFooterIds {
    /**
     * Non-final static: a reassignment here is seen by all readers.
     */
    public static int srl_classics_footer = 2131493194;
}
