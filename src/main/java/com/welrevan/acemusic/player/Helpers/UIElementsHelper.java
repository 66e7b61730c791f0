package com.welrevan.acemusic.player.Helpers;

import android.content.Context;
import android.graphics.Color;

import com.melmeria.R;

/**
 * Colours and drawables of the app's only theme, the light one.
 */
public class UIElementsHelper {

    public static int getBackgroundColor() {
        return Color.WHITE;
    }

    public static int getThemeBasedTextColor(Context context) {
        return 0xFF212121;
    }

    public static int getSmallTextColor(Context context) {
        return 0xFF757575;
    }

    public static int getGridViewCardBackground() {
        return R.drawable.card_background_light;
    }

    public static int getShadowedCircle() {
        return R.drawable.shadowed_circle_light;
    }

    public static int getEmptyColorPatch() {
        return R.drawable.empty_color_patch;
    }

    public static int getEmptyCircularColorPatch() {
        return R.drawable.empty_color_patch_circular;
    }

    public static int getListViewSelectionColorPatch() {
        return R.drawable.list_view_selection_patch;
    }

    /**
     * @return the light variant of the named icon, e.g. "ic_action_overflow" gives
     * R.drawable.ic_action_overflow_light, or 0 if there is none
     */
    public static int getIcon(Context context, String iconName) {
        return context.getResources().getIdentifier(iconName + "_light", "drawable", context.getPackageName());
    }
}
