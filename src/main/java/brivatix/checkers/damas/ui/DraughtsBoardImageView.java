/*
 * Draws a draughts board on a square Android view and turns touches into game actions. Each frame
 * paints a themed tile bitmap over two-by-two blocks of squares, colours the highlighted squares,
 * and draws the opponent's pieces, then the explosion, then the current player's pieces, all at
 * their world positions. Touches become board points passed to the game singleton; while no game
 * is playing they post a NewGameCommand or offer a draw instead. Moves are animated by an
 * ObjectAnimator over the move's jump points, and the view, as its update listener, repaints every
 * frame and, for a pending move, checks whether captured pieces have been reached. The view size
 * fixes squareSize, and updateLayout reloads the theme resources so that all bounds follow it.
 */
package brivatix.checkers.damas.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.R;
import brivatix.checkers.damas.board.Board;
import brivatix.checkers.damas.board.BoardGeometry;
import brivatix.checkers.damas.board.Square;
import brivatix.checkers.damas.commands.EntityRef;
import brivatix.checkers.damas.commands.NewGameCommand;
import brivatix.checkers.damas.commands.MoveCommand;
import brivatix.checkers.damas.players.Player;
import brivatix.checkers.damas.players.states.WaitingState;
import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.rules.RulesFactory;
import brivatix.checkers.damas.ui.settings.picker.BoardTheme;

public class DraughtsBoardImageView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private AnimationDrawable explosion;
    private Point explosionOffset = new Point();
    /**
     * Starts true because a freshly loaded board bitmap is unrotated; setFlipped turns the bitmap
     * each time this flag changes.
     */
    private boolean flipped = true;

    private final Paint boardPaint = new Paint();
    private final Paint squarePaint = new Paint();
    private SparseIntArray colors;


    private Drawable draught;
    private Drawable cream;
    private Drawable crownDark;
    private Drawable crownLight;

    /**
     * Only a scratch holder for the square being handled inside drawBoard's loop.
     */
    private Square currentSquare;
    private Bitmap boardBitmap;
    private int squareSize;
    private int pieceOffset;
    private int crownSize;
    /**
     * Time of the last idle or draw-offer tap handled by onTouchEvent, used for its 1000 ms
     * debounce.
     */
    private long lastTapMillis;


    /**
     * Smaller side of the view in pixels; toPixel multiplies world coordinates by it, so a world
     * value of 0.5 lands in the middle of the board.
     */
    private int viewSize;

    private CheckersGame game;


    private BoardTheme theme;


    public DraughtsBoardImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The flag already equals flipped here, so setFlipped does nothing during construction.
        setThemeAndFlip(0, flipped);
    }

    public DraughtsBoardImageView(Context context) {
        this(context, null);
    }

    public DraughtsBoardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only a change of value rotates the tile, each time by a further 90 degrees clockwise.
     */
    public void setFlipped(boolean flip) {
        if (flipped != flip) {
            boardBitmap = rotateBitmap(boardBitmap, 90);
            flipped = !flipped;
        }
    }
    /**
     * An unchanged style returns early without reloading resources; otherwise the bitmap is
     * reloaded unrotated, which is why flipped is reset to true afterwards.
     */
    public void setThemeCode(int code) {
        BoardTheme newTheme = BoardTheme.fromCode(code);
        if (BoardTheme.sameStyle(theme, newTheme)) return;
        theme = newTheme;
        applyTheme();
        flipped = true;
    }

    /**
     * Returns a new filtered bitmap; turning a square tile by 90 degrees keeps its size.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Order matters: loadDrawables reads colour codes 7 and 8 from the map that loadColors builds.
     */
    public void applyTheme() {
        loadColors(obtainTheme());
        loadDrawables();
        loadBoardBitmap();
    }

    /**
     * Changes the theme of the shared context itself before reading colours from it.
     */
    private Resources.Theme obtainTheme() {
        Context context = getContext();
        context.setTheme(GameSettings.boardTheme);
        return context.getTheme();
    }

    // keys are the square colour codes returned by Square
    private void loadColors(Resources.Theme theme) {
        colors = new SparseIntArray(8);
        colors.put(7, resolveColor(R.attr.draughts_dark, theme));
        colors.put(8, resolveColor(R.attr.draughts_light, theme));
        colors.put(2, resolveColor(R.attr.board_dark, theme));
        colors.put(4, resolveColor(R.attr.highlight_color_correct, theme));
        colors.put(5, resolveColor(R.attr.highlight_color_partial, theme));
        colors.put(6, resolveColor(R.attr.highlight_color_wrong, theme));
        colors.put(3, resolveColor(R.attr.highlight_color_available, theme));
    }

    /**
     * With resolveRefs true, attribute references are followed, so data holds the final colour
     * value.
     */
    private int resolveColor(int attr, Resources.Theme theme) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }


    public void setAnimationExplosion(AnimationDrawable explosion) {
        this.explosion = explosion;
    }

    public void setThemeAndFlip(int theme, boolean flipped) {
        setThemeCode(theme);
        setFlipped(flipped);
    }

    /**
     * Centres a two-square explosion on the world point, e.g. squareSize 60 and pixel (150,210)
     * give offset (90,150), so the 120 px box spans 90 to 210 horizontally. The explosion must
     * already have been set through setAnimationExplosion.
     */
    void playExplosion(PointF position) {
        int x = toPixel(position.x), y = toPixel(position.y);
        explosionOffset.x = x - squareSize;
        explosionOffset.y = y - squareSize;
        explosion.setBounds(0, 0, squareSize * 2, 2 * squareSize);
        explosion.setVisible(true, true);
        explosion.start();
    }

    /**
     * Reverses the jump order before animating and turns off capture tracking; when the animation
     * ends the board is refreshed and the player is put in a WaitingState.
     */
    public void animateMove(Move move, final Player player) {
        move.reverseJumps();
        trackingArrival = false;
        startMoveAnimation(move, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getGame().refreshBoard();
                player.setState(new WaitingState(player));
                invalidate();
            }
        });
    }


    private Move pendingMove;
    private boolean trackingArrival;

    /**
     * Registers the view itself as listener, so onAnimationEnd posts the MoveCommand, and
     * onAnimationUpdate checks captures on every frame.
     */
    public void setPendingMove(Move move) {
        pendingMove = move;
        trackingArrival = true;
        startMoveAnimation(move, this);
    }

    /**
     * Keyframes are the world positions of the jumps, driven onto the entity's worldPosition
     * property. Duration is the entity's angle times the jump count, e.g. 200 with three jumps
     * gives 600 ms, and the interpolator eases the whole path, not each leg.
     */
    public void startMoveAnimation(Move move, Animator.AnimatorListener listener) {
        List<PointF> jumps = new LinkedList<PointF>();
        int size = getGame().getBoard().getSize();
        for(Point p : move.getJumps()) jumps.add(BoardGeometry.toWorldPosition(p, size));
        Entity draught = move.getEntity();
        moveAnimator = ObjectAnimator.ofObject(draught, "worldPosition", evaluator, jumps.toArray());
        moveAnimator.setDuration(draught.getAngle() * move.getJumps().size());
        moveAnimator.setInterpolator(interpolator);
        moveAnimator.addUpdateListener(this);
        if(listener!=null) moveAnimator.addListener(listener);
        moveAnimator.start();
    }

    public ValueAnimator getMoveDraughtAnimation() {
        return moveAnimator;
    }

    /**
     * A captured piece counts as reached when the mover is within 0.03125 of the board side on
     * both axes. At most one piece is handled per frame: it is disabled, exploded and announced,
     * and the loop breaks.
     */
    private void checkArrival() {
        PointF dest = pendingMove.getEntity().getWorldPosition();
        for(Entity captured : pendingMove.getCaptured()) {
            if(!captured.isActive()) continue;
            PointF pos = captured.getWorldPosition();
            float dx = Math.abs(pos.x - dest.x);
            float dy = Math.abs(pos.y - dest.y);
            if (dx <= 0.03125f && dy <= 0.03125f) {
                captured.setEnabled(false);
                playExplosion(pos);
                EventBus.getDefault().post(new EntityRef(captured));
                break;
            }
        }
    }

    private ValueAnimator moveAnimator;


    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * Only runs for animations started by setPendingMove, which register this view as listener;
     * captured pieces are released before the move is posted.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        explosion.stop();
        pendingMove.releaseCaptured();
        EventBus.getDefault().post(new MoveCommand(pendingMove));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Capture checks run only for pending moves, but every frame is repainted.
        if (trackingArrival) checkArrival();
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // With no game nothing is drawn at all; with an idle game only the board is drawn, without
        // pieces or explosion.
        game = getGame();
        if (game == null)
            return;

        Board board = game.getBoard();
        drawBoard(canvas, board);
        if (game.isIdle()) {
            return;
        }
        drawEntities(canvas, game.getOpponent().getEntities());
        drawExplosion(canvas, explosion, explosionOffset);
        drawEntities(canvas, game.getCurrentPlayer().getEntities());
    }


    /**
     * Draws only while the animation is both running and visible, shifted to the offset set by
     * playExplosion.
     */
    private synchronized void drawExplosion(Canvas canvas, AnimationDrawable explosion, Point offset) {
        if (explosion.isRunning() && explosion.isVisible()) {
            canvas.save();
            canvas.translate(offset.x, offset.y);
            explosion.draw(canvas);
            canvas.restore();
        }
    }


    private void drawBoard(Canvas c, Board board) {
        final int squareCount = board.getSize();

        // the board bitmap covers two by two squares
        for(int i = 0; i < squareCount / 2; i++)
            for(int j = 0; j < squareCount / 2; j++) {
                // With 8 squares and squareSize 60, a 4 by 4 grid of 120 px tiles is drawn.
                int px = i * squareSize * 2;
                int py = j * squareSize * 2;
                c.drawBitmap(boardBitmap, px, py , boardPaint);
            }

        // plain squares (1 and 2) are already drawn by the bitmap
        for(int i = 0; i < squareCount; i++)
            for(int j = 0; j < squareCount; j++) {
                currentSquare = board.getSquareAt(i, j);
                int color = currentSquare.getSide();
                if (color != 1 && color != 2) {
                    drawSquare(c, i, j, color);
                    // Stacked squares get a crown centred in the square: depth 2 dark, depth 3
                    // light, and any other depth nothing.
                    if (currentSquare.isStacked()) {
                        int px = i * squareSize;
                        int py = j * squareSize;
                        int h = squareSize / 2;
                        drawPieceType(c, currentSquare.getDepth(), px + h, py + h);
                    }
                }
            }
    }

    private void drawSquare(Canvas c, int i, int j, int color) {
        // SparseIntArray.get returns 0 for a code missing from the map, which paints a fully
        // transparent square.
        squarePaint.setColor(colors.get(color));
        int px = i * squareSize;
        int py = j * squareSize;
        c.drawRect(px, py, px + squareSize, py + squareSize, squarePaint);
    }


    private void drawPieceType(Canvas c, int depth, int px, int py) {
        switch (depth) {
            case 2:
                drawCrown(c, crownDark, px, py);
                break;
            case 3:
                drawCrown(c, crownLight, px, py);
                break;
        }
    }


    /**
     * Centres the crown horizontally and raises it by two thirds of its size, e.g. crownSize 32 at
     * (150,150) puts its top-left corner at (134, about 128.9).
     */
    private void drawCrown(Canvas c, Drawable drawable, int px, int py) {
        drawAt(c, drawable, px - crownSize * 0.5f, py - crownSize * 0.66f);
    }

    private void drawAt(Canvas c, Drawable drawable, float px, float py) {
        c.save();
        c.translate(px, py);
        drawable.draw(c);
        c.restore();
    }


    private void drawEntities(Canvas canvas, List<Entity> entities) {
        for (Entity entity : entities)
            drawEntity(canvas, entity);
    }


    private PointF tmpPosition;
    private void drawEntity(Canvas c, Entity entity) {
        tmpPosition = entity.getWorldPosition();
        int px = toPixel(tmpPosition.x);
        int py = toPixel(tmpPosition.y);
        // The piece image is 2 × pieceOffset wide, so subtracting pieceOffset centres it on the
        // point; white pieces carry the dark crown and the others the light one.
        drawAt(c, entity.isWhite() ? cream : draught,
                px - pieceOffset, py - pieceOffset);
        if (entity.isQueen())
            drawCrown(c, entity.isWhite() ? crownDark : crownLight, px, py);
    }


    /**
     * Floor division maps pixels to squares, e.g. x = 130 with squareSize 60 gives column 2;
     * negative coordinates give negative indices, which isInside then rejects.
     */
    private Point toBoardPoint(float x, float y) {
        int ic = (int) Math.floor(x / squareSize);
        int jc = (int) Math.floor(y / squareSize);
        return new Point(ic, jc);
    }


    int toPixel(float v) {
        return (int)(v * viewSize);
    }


    public void updateLayout() {
        // Without a game or a measured size the old dimensions are kept.
        if (getGame() == null || viewSize <= 0)
            return;
        // The square count comes from the rules in the preferences, not from the current board;
        // with viewSize 480 and 8 squares, squareSize is 60 and pieceOffset 27. Integer division
        // can leave a few unused pixels, e.g. 500 / 8 uses 496.
        int squareCount = RulesFactory.fromPreferences(this.getContext()).getBoardSize();
        squareSize = viewSize / squareCount;
        pieceOffset = (int)(squareSize * 0.45f);

        getLayoutParams().width = viewSize;
        getLayoutParams().height = viewSize;

        // Drawables and the bitmap are reloaded so their bounds and scale follow the new
        // squareSize. The fresh bitmap is unrotated, so it is turned again when the board is
        // flipped.
        applyTheme();
        if (!flipped) boardBitmap = rotateBitmap(boardBitmap, 90);
    }


    /**
     * Bounds depend on pieceOffset, so before the first updateLayout they are zero-sized.
     */
    private void loadDrawables() {
        Resources res = getResources();

        // Crowns are tinted with the draught colours, codes 8 and 7.
        int crownColorLight = colors.get(8);
        int crownColorDark = colors.get(7);

        cream = res.getDrawable(R.drawable.draught_cream);

        draught = res.getDrawable(theme.draughtImage());
        Drawable crown = res.getDrawable(R.drawable.crown);

        crownDark = tintDrawable(crown, crownColorDark);
        crownLight = tintDrawable(crown, crownColorLight);

        // With pieceOffset 27, pieces are 54 px across and crowns are 32 px.
        final int size = pieceOffset * 2;
        cream.setBounds(0, 0, size, size);
        draught.setBounds(0, 0, size, size);

        crownSize = (int)(pieceOffset * 1.2f);
        crownDark.setBounds(0, 0, crownSize, crownSize);
        crownLight.setBounds(0, 0, crownSize, crownSize);
    }


    private void loadBoardBitmap() {
        Resources res = getResources();
        boardBitmap = BitmapFactory.decodeResource(res, theme.boardImage());

        // Before the view is measured, the bitmap keeps the resource's own size.
        if (squareSize > 0) {
            boardBitmap = Bitmap.createScaledBitmap(boardBitmap, squareSize * 2, squareSize * 2, false);
        }
    }

    private Drawable tintDrawable(Drawable d, int color) {
        // A new mutated copy from the constant state lets the dark and light crowns be tinted
        // separately without changing each other.
        Drawable dt = DrawableCompat.wrap(d.getConstantState().newDrawable().mutate());
        DrawableCompat.setTint(dt, color);
        return dt;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Using the smaller side keeps the board square inside any view shape.
        viewSize = Math.min(w, h);
        updateLayout();
    }

    /**
     * May return null; onDraw and onTouchEvent both check for that.
     */
    private synchronized CheckersGame getGame() {
        return CheckersGame.getInstance();
    }

    private PointEvaluator evaluator = new PointEvaluator();
    private PointF evaluatedPoint = new PointF();
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Linear interpolation that reuses one PointF for every result, e.g. t = 0.25 from (0.1,0.1)
     * to (0.5,0.3) gives (0.2,0.15).
     */
    public class PointEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            PointF start = (PointF) startValue;
            PointF end = (PointF) endValue;
            evaluatedPoint.x = start.x + t * (end.x - start.x);
            evaluatedPoint.y = start.y + t * (end.y - start.y);
            return evaluatedPoint;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CheckersGame game = getGame();
        final long now = System.currentTimeMillis();
        // For 1000 ms after an idle or draw-offer tap is handled, touches skip this block and go to
        // normal handling.
        if (now - lastTapMillis > 1000) {
            // With no game, or no active play, the touch is consumed and only a NewGameCommand is
            // posted.
            if (game == null || game.isIdle() || game.isNotPlaying()) {
                lastTapMillis = now;
                EventBus.getDefault().post(new NewGameCommand());
                return true;
            } else if (game.canOfferDraw()) {
                lastTapMillis = now;
                game.offerDraw();
                return true;
            }
        }

        if (game == null)
            return true;

        // Raw pixel coordinates become square indices through toBoardPoint.
        Point point = toBoardPoint(event.getX(), event.getY());


        if (!game.getBoard().isInside(point))
            return true;


        boolean requestRepaint = false;

        // Other actions, such as cancel, leave requestRepaint false and change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestRepaint = game.selectSquare(point);
                break;
            case MotionEvent.ACTION_MOVE:
                requestRepaint = game.moveTo(point);
                break;
            case MotionEvent.ACTION_UP:
                // commitMove takes no point, but the point was still checked against the board above.
                requestRepaint = game.commitMove();
                break;
        }


        // The view repaints only when the game reports that the touch changed something.
        if (requestRepaint) invalidate();
        return true;
    }
}
