// Stand-in for Flutter's TextureRegistry: hands out SurfaceTextures under ids, as the engine's renderer does.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public class TextureRegistry {
    private long nextId = 0;

    public SurfaceTextureEntry createSurfaceTexture() {
        final long id = nextId++;
        final SurfaceTexture texture = new SurfaceTexture(0);
        return new SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                // Release here only frees the SurfaceTexture, while Flutter's renderer also
                // unregisters the texture from the engine.
                texture.release();
            }
        };
    }

    public interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
