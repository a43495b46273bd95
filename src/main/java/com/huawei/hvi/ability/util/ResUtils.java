package com.huawei.hvi.ability.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hvi.ability.component.log.Logger;

/**
 * 资源操作工具类
 *
 */
public final class ResUtils {
    /**
     * Tag
     */
    public static final String TAG = "ResUtils";

    /**
     * 四舍五入算法
     */
    public static final float ROUNDING = 0.5f;

    /**
     * 获取Resources对象
     *
     * @return Resources
     */
    @Deprecated
    public static Resources getResources() {
        return AppContext.getContext().getResources();
    }

    /**
     * 获取Resources对象
     *
     * @param context 上下文对象
     * @return Resources
     */
    @NonNull
    public static Resources getResources(Context context) {
        // Falls back to the application Resources when context is null or returns no Resources.
        // That fallback is what lets this overload keep its @NonNull promise, as long as
        // AppContext holds a context.
        Resources res = null;
        if (context != null) {
            res = context.getResources();
        }
        return res != null ? res : AppContext.getContext().getResources();
    }

    /**
     * 根据id获取字符串资源
     *
     * @param resId 资源的Id
     * @return 字符串
     */
    @Deprecated
    public static String getString(int resId) {
        // Returns null both when AppContext has no context and when the id is missing. Only
        // Resources.NotFoundException is caught.
        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return null;
            }
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取格式化字符串
     *
     * @param resId   资源Id
     * @param formats 字符串
     * @return 字符串
     */
    @Deprecated
    public static String getString(int resId, Object... formats) {
        try {
            if (AppContext.getContext() == null) {
                return null;
            }
            // Only a missing resource is caught. A format string that does not fit formats throws
            // IllegalFormatException out of this method.
            return AppContext.getContext().getString(resId, formats);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取字符串
     *
     * @param context Context对象
     * @param resId   资源Id
     * @return 字符串
     */
    public static String getString(Context context, int resId) {
        try {
            // A null context yields null without falling back to the application context, unlike
            // the overloads that go through getResources(Context).
            return context != null ? context.getString(resId) : null;
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取格式化字符串
     *
     * @param context Context对象
     * @param resId   资源Id
     * @param formats 字符串
     * @return 字符串
     */
    public static String getString(Context context, int resId, Object... formats) {
        try {
            // Same null rule as getString(Context, int). A mismatched format still throws
            // IllegalFormatException.
            return context != null ? context.getString(resId, formats) : null;
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 通过复数资源Id获得格式化字符串
     *
     * @param quantityId 复数资源Id
     * @param quantity   资源值
     * @param formats    格式化
     * @return 字符串
     */
    @Deprecated
    public static String getQuantityString(int quantityId, int quantity, Object... formats) {
        try {
            if (AppContext.getContext() == null) {
                return null;
            }
            return AppContext.getContext().getResources().getQuantityString(quantityId, quantity, formats);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 通过复数资源Id获得格式化字符串
     *
     * @param context    Context对象
     * @param quantityId 资源Id
     * @param quantity   资源值
     * @param formats    格式化
     * @return 字符串
     */
    public static String getQuantityString(Context context, int quantityId, int quantity,
                                           Object... formats) {
        try {
            // getResources(Context) replaces a null context with the application one, so null
            // comes back only for a missing id, never for a missing context.
            return getResources(context).getQuantityString(quantityId, quantity, formats);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取尺寸
     *
     * @param resId 资源的Id
     * @return 尺寸
     */
    @Deprecated
    public static int getDimensionPixelSize(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return 0;
            }
            return AppContext.getContext().getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取尺寸
     *
     * @param context Context对象
     * @param resId   资源的Id
     * @return 尺寸
     */
    public static int getDimensionPixelSize(Context context, int resId) {
        try {
            // getDimensionPixelSize rounds to the nearest pixel and keeps a non-zero size at least
            // 1 px. A missing id also gives 0, so it cannot be told apart from a 0dp dimension.
            return getResources(context).getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取资源Id
     *
     * @param name         名称
     * @param defType      类型
     * @param defPackage   包名
     * @return 整数
     */
    @Deprecated
    public static int getIdentifier(String name, String defType, String defPackage) {
        try {
            if (AppContext.getContext() == null) {
                return 0;
            }
            return AppContext.getContext().getResources().getIdentifier(name, defType, defPackage);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取资源Id
     *
     * @param name       名称
     * @param type       类型
     * @param defPackage 包名
     * @param context    Context对象
     * @return 整数
     */
    public static int getIdentifier(Context context, String name, String type, String defPackage) {
        try {
            // Resources.getIdentifier returns 0 for an unknown name instead of throwing. So 0
            // covers a missing context, an unknown name and a lookup failure alike.
            return getResources(context).getIdentifier(name, type, defPackage);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取尺寸
     *
     * @param context Context对象
     * @param resId   资源的Id
     * @return 尺寸
     */
    public static float getDimension(Context context, int resId) {
        try {
            return getResources(context).getDimension(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0f;
    }

    /**
     * 获取尺寸
     *
     * @param resId 资源的Id
     * @return 尺寸
     */
    @Deprecated
    public static float getDimension(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return 0f;
            }
            return AppContext.getContext().getResources().getDimension(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0f;
    }

    /**
     * 获取Float
     *
     * @param context Context对象
     * @param resId   资源的Id
     * @return Float
     */
    public static float getFloat(Context context, int resId) {
        try {
            TypedValue value = new TypedValue();
            // resolveRefs=true follows references to the final value. getFloat() reads the data as
            // a float without checking the value type, so resId has to point to a float resource.
            getResources(context).getValue(resId, value, true);
            return value.getFloat();
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0f;
    }

    /**
     * 获取Float
     *
     * @param resId 资源的Id
     * @return Float
     */
    @Deprecated
    public static float getFloat(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return 0f;
            }
            TypedValue value = new TypedValue();
            AppContext.getContext().getResources().getValue(resId, value, true);
            return value.getFloat();
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0f;
    }

    /**
     * 获取颜色值
     *
     * @param resId 资源的Id
     * @return 颜色值
     */
    @Deprecated
    public static int getColor(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return 0;
            }
            return AppContext.getContext().getResources().getColor(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取颜色值
     *
     * @param context Context对象
     * @param resId   资源的Id
     * @return 颜色值
     */
    public static int getColor(Context context, int resId) {
        try {
            // A missing id returns 0, which is fully transparent black, so failure looks like a
            // real transparent color. This getColor variant resolves no theme attributes.
            return getResources(context).getColor(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取整数
     *
     * @param resId 资源的Id
     * @return 整数
     */
    @Deprecated
    public static int getInt(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return 0;
            }
            return AppContext.getContext().getResources().getInteger(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取整数
     *
     * @param context Context对象
     * @param resId   资源的Id
     * @return 整数
     */
    public static int getInt(Context context, int resId) {
        try {
            return getResources(context).getInteger(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取图片
     *
     * @param resId 资源的Id
     * @return 图片
     */
    @Deprecated
    public static Drawable getDrawable(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return null;
            }
            return AppContext.getContext().getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取图片
     *
     * @param context Context对象
     * @param resId   资源的Id
     * @return 图片
     */
    public static Drawable getDrawable(Context context, int resId) {
        try {
            // Uses the theme-less getDrawable, so theme attributes inside the drawable are not
            // resolved.
            return getResources(context).getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取字符串数组
     *
     * @param resId 资源的Id
     * @return 字符串数组
     */
    @Deprecated
    public static String[] getStringArray(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return new String[0];
            }
            return AppContext.getContext().getResources().getStringArray(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return new String[0];
    }

    /**
     * 获取字符串数组
     *
     * @param context Context对象
     * @param resId   资源的Id
     * @return 字符串数组
     */
    public static String[] getStringArray(Context context, int resId) {
        try {
            // Failure yields an empty array rather than null, so callers can iterate the result
            // directly.
            return getResources(context).getStringArray(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return new String[0];
    }

    /**
     * 获取整数数组
     *
     * @param resId 资源的Id
     * @return 整数数组
     */
    @Deprecated
    public static int[] getIntegerArray(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return new int[0];
            }
            return AppContext.getContext().getResources().getIntArray(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return new int[0];
    }

    /**
     * 获取整数数组
     *
     * @param context Context对象
     * @param resId   资源的Id
     * @return 整数数组
     */
    public static int[] getIntegerArray(Context context, int resId) {
        try {
            return getResources(context).getIntArray(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return new int[0];
    }

    /**
     * 获取ColorStateList
     *
     * @param resId 资源的Id
     * @return colors
     */
    @Deprecated
    public static ColorStateList getColorStateList(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return null;
            }
            return AppContext.getContext().getResources().getColorStateList(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取ColorStateList
     *
     * @param context Context对象
     * @param resId   资源的Id
     * @return colors
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        try {
            return getResources(context).getColorStateList(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取boolean
     *
     * @param resId 资源的Id
     * @return boolean
     */
    @Deprecated
    public static boolean getBoolean(int resId) {
        try {
            if (AppContext.getContext() == null) {
                return false;
            }
            return AppContext.getContext().getResources().getBoolean(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return false;
    }

    /**
     * 获取boolean
     *
     * @param context Context对象
     * @param resId   资源的Id
     * @return boolean
     */
    public static boolean getBoolean(Context context, int resId) {
        try {
            return getResources(context).getBoolean(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return false;
    }

    /**
     * dp转化为px
     *
     * @param dp dp值
     * @return px值
     */
    @Deprecated
    public static int dp2Px(float dp) {
        if (AppContext.getContext() == null) {
            return 0;
        }
        Resources res = AppContext.getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Adding ROUNDING before the int cast rounds positive values to nearest: 10 dp at density
        // 2.75 is 27.5 + 0.5 = 28 px. The cast truncates toward zero, so -10 dp gives -27.5 + 0.5
        // = -27 px. Unlike the Context overload, nothing is caught here.
        return (int) (dp * dm.density + ROUNDING);
    }

    /**
     * dp转化为px
     *
     * @param context Context对象
     * @param dp      dp值
     * @return px值
     */
    public static int dp2Px(Context context, float dp) {
        try {
            DisplayMetrics dm = getResources(context).getDisplayMetrics();
            return (int) (dp * dm.density + ROUNDING);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * sp转化px
     *
     * @param sp sp值
     * @return px值
     */
    @Deprecated
    public static int sp2Px(float sp) {
        if (AppContext.getContext() == null) {
            return 0;
        }
        Resources res = AppContext.getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // scaledDensity includes the user's font scale, so the result follows text size settings.
        // For example, density 3 with font scale 1.15 gives 3.45, and 14 sp becomes (int)(48.3 +
        // 0.5) = 48 px.
        return (int) (sp * dm.scaledDensity + ROUNDING);
    }

    /**
     * sp转化为px
     *
     * @param context Context对象
     * @param sp      sp值
     * @return px值
     */
    public static int sp2Px(Context context, float sp) {
        try {
            DisplayMetrics dm = getResources(context).getDisplayMetrics();
            return (int) (sp * dm.scaledDensity + ROUNDING);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * px转化为dp
     *
     * @param px px值
     * @return dp值
     */
    @Deprecated
    public static int px2Dp(float px) {
        if (AppContext.getContext() == null) {
            return 0;
        }
        Resources res = AppContext.getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // The result is whole dp: 100 px at density 3 is 33.33 + 0.5, cast to 33 dp. Converting
        // that back gives 99 px, not 100.
        return (int) (px / dm.density + ROUNDING);
    }

    /**
     * px转化为dp
     *
     * @param context Context对象
     * @param px      px值
     * @return dp值
     */
    public static int px2Dp(Context context, float px) {
        try {
            DisplayMetrics dm = getResources(context).getDisplayMetrics();
            return (int) (px / dm.density + ROUNDING);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取DisplayMetrics
     *
     * @return DisplayMetrics
     */
    @Deprecated
    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    /**
     * 获取DisplayMetrics
     *
     * @param context Context对象
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        try {
            // Unlike most Context overloads, failure yields null rather than a default value, so
            // callers need a null check.
            return getResources(context).getDisplayMetrics();
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取Configuration
     *
     * @return Configuration
     */
    @Deprecated
    public static Configuration getConfiguration() {
        return getResources().getConfiguration();
    }

    /**
     * 获取Configuration
     *
     * @param context Context对象
     * @return Configuration
     */
    public static Configuration getConfiguration(Context context) {
        try {
            return getResources(context).getConfiguration();
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取像素偏移尺寸
     *
     * @param resId 资源的Id
     * @return 尺寸
     */
    @Deprecated
    public static int getDimensionPixelOffset(int resId) {
        try {
            // getDimensionPixelOffset truncates, while getDimensionPixelSize rounds: 10.6 px gives
            // 10 here and 11 there.
            return getResources().getDimensionPixelOffset(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * 获取像素偏移尺寸
     *
     * @param context Context对象
     * @param resId   资源的Id
     * @return 尺寸
     */
    public static int getDimensionPixelOffset(Context context, int resId) {
        try {
            return getResources(context).getDimensionPixelOffset(resId);
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, e);
        }
        return 0;
    }

    /**
     * 判断布局方向是否从左到右
     *
     * @return 是否从左到右
     */
    @Deprecated
    public static boolean isDirectionLTR() {
        // Only LAYOUT_DIRECTION_LTR returns true. Every other value, including RTL, counts as not
        // left to right.
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
    }

    /**
     * 判断布局方向是否从左到右
     *
     * @param context Context对象
     * @return 是否从左到右
     */
    public static boolean isDirectionLTR(Context context) {
        // A null context falls back to the application configuration through
        // getResources(Context).
        return getResources(context).getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
    }
}
