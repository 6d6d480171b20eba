// Stand-in for the aliyun player SDK's IPlayer: the player's modes and listener interfaces.
package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.TrackInfo;

public interface IPlayer {

    enum SeekMode {
        Inaccurate(0), Accurate(1);

        private final int value;

        SeekMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum ScaleMode {
        SCALE_ASPECT_FIT(0), SCALE_ASPECT_FILL(1), SCALE_TO_FILL(2);

        private final int value;

        ScaleMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum MirrorMode {
        MIRROR_MODE_NONE(0), MIRROR_MODE_HORIZONTAL(1), MIRROR_MODE_VERTICAL(2);

        private final int value;

        MirrorMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum RotateMode {
        ROTATE_0(0), ROTATE_90(90), ROTATE_180(180), ROTATE_270(270);

        private final int value;

        RotateMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnInfoListener {
        void onInfo(InfoBean info);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(ErrorInfo error);
    }

    interface OnTrackChangedListener {
        void onChangedSuccess(TrackInfo track);

        void onChangedFail(int trackIndex, ErrorInfo error);
    }

    /**
     * Only the callback for an added external subtitle is declared here. The SDK's listener also
     * has callbacks for a subtitle being shown and hidden.
     */
    interface OnSubtitleDisplayListener {
        void onSubtitleExtAdded(int trackIndex, String url);
    }
}
