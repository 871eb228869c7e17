package brivatix.checkers.damas.ui.settings.picker;

import android.graphics.drawable.Drawable;
import android.support.v4.b.a.a_2;

public class DrawableTinter {
    public void tint(Drawable drawable, int color) {
        Drawable wrappedDrawable = a_2.f(drawable);
        // mutate keeps the tint from reaching other drawables sharing this resource's state.
        Drawable mutatedDrawable = wrappedDrawable.mutate();
        a_2.a(mutatedDrawable, color);
        mutatedDrawable.invalidateSelf();
    }
}
