/*
 * Callback for resizing the render target to the given width and height.
 */
package plugin.aliyun.player;

public interface SurfaceSizeListener {

    void setSurfaceSize(int width, int height);
}
