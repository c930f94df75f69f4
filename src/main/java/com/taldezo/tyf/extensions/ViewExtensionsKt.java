/*
 * Provides view utilities: reading an edit field as a number, collecting descendant views by tag,
 * and tinting buttons, checkboxes and image views with one color, with separate paths for newer
 * and older API levels.
 */
package com.taldezo.tyf.extensions;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ViewExtensionsKt {
    public static final double toDoubleOrZero(Editable text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        String string = text.toString();
        // Only empty text maps to 0.0. For example, "72.5" gives 72.5, while text that is not a
        // Java double literal, such as "1,5" or "-", makes parseDouble throw
        // NumberFormatException.
        return string.length() > 0 ? Double.parseDouble(string) : 0.0d;
    }

    /**
     * Searches depth-first: a child's own matching descendants are added before the child itself.
     * Tags are compared with equals, so only a String tag equal to the argument matches.
     */
    public static final List<View> findViewsByTag(ViewGroup group, String tag) {
        Intrinsics.checkParameterIsNotNull(group, "group");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        List<View> views = new ArrayList<>();
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(findViewsByTag((ViewGroup) child, tag));
            }
            Object childTag = child.getTag();
            if (childTag != null && Intrinsics.areEqual(childTag, tag)) {
                views.add(child);
            }
        }
        return views;
    }

    public static final void setButtonBackgroundColor(Button button, int color) {
        Intrinsics.checkParameterIsNotNull(button, "button");
        ColorStateList colorState = ColorStateList.valueOf(color);
        Drawable background = button.getBackground();
        // From API 21 the view's own background tint is used; below that, the drawable is wrapped
        // so it can take a tint and is then set back on the button.
        if (Build.VERSION.SDK_INT >= 21) {
            button.setBackgroundTintList(colorState);
            return;
        }
        background = DrawableCompat.wrap(background);
        DrawableCompat.setTintList(background, colorState);
        button.setBackground(background);
    }

    public static final void setCheckBoxTint(CheckBox checkBox, int color) {
        Intrinsics.checkParameterIsNotNull(checkBox, "checkBox");
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(color));
    }

    public static final void setImageViewTint(ImageView imageView, int color) {
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");
        ColorStateList colorState = ColorStateList.valueOf(color);
        Drawable drawable = imageView.getDrawable();
        // Same split as for buttons: on older APIs the wrapped drawable must be set back on the
        // view for the tint to show.
        if (Build.VERSION.SDK_INT >= 21) {
            imageView.setImageTintList(colorState);
            return;
        }
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, colorState);
        imageView.setImageDrawable(drawable);
    }
}
