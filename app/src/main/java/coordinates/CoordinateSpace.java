/*
 * Four constants naming the frame a coordinate is measured in; they carry no data or behaviour.
 */
package coordinates;

    public enum CoordinateSpace {
        /**
         * 相对原图像
         */
        BASE,
        /**
         * 相对传感器像素
         */
        SENSOR,
        /**
         * 相对于组件
         */
        VIEW,
        /**
         * 输出图像坐标
         */
        OUTPUT
}
