/*
 * Maps integer codes to board themes, each giving a board drawable and a draught drawable
 * resource; some boards share a draught image. Lookups compare the numeric code, not the ordinal,
 * so a code stays valid while its constant keeps that value.
 */
package brivatix.checkers.damas.ui.settings.picker;

import brivatix.checkers.damas.R;

public enum BoardTheme {
    BOARD_CLASSIC(0) {
        @Override
        public int boardImage() {
            return R.drawable.board_classic;
        }

        @Override
        public int draughtImage() {
            return R.drawable.draught_brown;
        }
    },
    BOARD_GREEN(1) {
        @Override
        public int boardImage() {
            return R.drawable.board_green;
        }

        @Override
        public int draughtImage() {
            return R.drawable.draught_red;
        }
    },
    BOARD_RED(2) {
        @Override
        public int boardImage() {
            return R.drawable.board_red;
        }

        @Override
        public int draughtImage() {
            return R.drawable.draught_gray;
        }
    },
    BOARD_BLACK(3) {
        @Override
        public int boardImage() {
            return R.drawable.board_black;
        }

        @Override
        public int draughtImage() {
            return R.drawable.draught_red;
        }
    },
    BOARD_STONE(4) {
        @Override
        public int boardImage() {
            return R.drawable.board_stone;
        }

        @Override
        public int draughtImage() {
            return R.drawable.draught_gray;
        }
    };

    /**
     * code is what fromCode and sameStyle compare. Here it equals each constant's position, 0 to
     * 4, but neither method relies on that.
     */
    private int code;

    BoardTheme(int code) {
        this.code = code;
    }

    public abstract int boardImage();

    public abstract int draughtImage();

    // Unknown codes fall back to the classic theme
    public static BoardTheme fromCode(int code) {
        // Linear search: fromCode(2) returns BOARD_RED, while fromCode(9) finds nothing and falls
        // through to fromCode(0), which is BOARD_CLASSIC.
        for(BoardTheme style : values()) {
            if (style.code == code) {
                return style;
            }
        }
        return fromCode(0);
    }

    public static boolean sameStyle(BoardTheme a, BoardTheme b) {
        // A null on either side gives false, even when both are null.
        return (a != null && b != null) && a.code == b.code;
    }
}
