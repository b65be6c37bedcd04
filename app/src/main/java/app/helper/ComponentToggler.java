/*
 * Switches which launcher component of a package is enabled. A Builder collects the activity, the
 * package name, the class to show and a list of other class names. apply then enables the chosen
 * class and disables each listed class through the package manager. Both calls pass DONT_KILL_APP,
 * so the running process is not stopped by the change.
 */
package app.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import java.util.List;

public class ComponentToggler {

    /**
     * 其它的Component
     */
    List components;
    /**
     * 需要显示的Component
     */
    String className;
    /**
     * 包名
     */
    String packageName;

    private Activity activity;

    /**
     * Builder fields are read only once, here, so setter calls made on the builder after build do
     * not affect this object.
     */
    public ComponentToggler(Builder builder) {
        components = builder.components;
        activity = Builder.getActivity(builder);
        className = builder.className;
        packageName = builder.packageName;
    }

    public void apply() {
        /**
         * 先显示需要显示的图标
         */
        ComponentName componentName = new ComponentName(packageName, className);
        // Not inside a try, so if enabling fails, the exception leaves apply and nothing gets
        // disabled.
        activity.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        /**
         * 再隐藏其它图标
         */
        for (int i = 0; i < components.size(); i++) {
            // A failure on one component is printed and the loop moves on to the next.
            try {
                activity.getPackageManager().setComponentEnabledSetting(new ComponentName(packageName, (String) components.get(i)), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static class Builder {

        /**
         * 其它的Component
         */
        List components;
        /**
         * 需要显示的Component
         */
        String className;
        /**
         * 包名
         */
        String packageName;

        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Static accessor that the outer constructor uses to read the builder's private activity.
         */
        static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        public Builder setComponents(List mComponents) {
            components = mComponents;
            return this;
        }

        public Builder setClassName(String shownClassName) {
            className = shownClassName;
            return this;
        }


        public Builder setPackageName(String pkgName) {
            packageName = pkgName;
            return this;
        }

        public ComponentToggler build() {
            return new ComponentToggler(this);
        }
    }
}
