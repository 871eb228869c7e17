/*
 * Tints a drawable in place with one colour. Wrapping makes it tintable, and mutate keeps the tint
 * from reaching other drawables that share its state.
 */
package brivatix.checkers.damas.ui.settings.picker;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableTinter {
    public void tint(Drawable drawable, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        Drawable mutatedDrawable = wrappedDrawable.mutate();
        DrawableCompat.setTint(mutatedDrawable, color);
        mutatedDrawable.invalidateSelf();
    }
}
