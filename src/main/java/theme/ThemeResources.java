/*
 * A Resources subclass that sends lookups of app resources to ThemeManager while a prefix is set
 * and reads everything else from the Resources it wraps. Each override checks the id and the
 * prefix: framework ids, or any id when the prefix is empty, go to a Compat method that reads
 * baseResources directly. Other ids go to ThemeManager, which calls these Compat methods in turn,
 * so no lookup comes back through the overrides. getInstance keeps one wrapper per hash code of
 * the wrapped Resources.
 */
package theme;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;

import util.LocaleProvider;
import util.SdkVersion;

/**
 * 支持主题换肤的Resources
 */
public class ThemeResources extends Resources
{
	/**
	 * Keyed by the wrapped Resources' hashCode(); after clearCache, later getInstance calls build
	 * new wrappers.
	 */
	public static SparseArray instanceCache = new SparseArray();
	public Resources baseResources;
	/**
	 * Static, so it reflects the screen layout of the most recently built ThemeResources.
	 */
	public static boolean isXLargeScreen;

	public ThemeResources(Resources res)
	{
		super(res.getAssets(), res.getDisplayMetrics(),
				res.getConfiguration());
		baseResources = res;
		Configuration config = baseResources.getConfiguration();
		if (config != null)
		{
			isXLargeScreen = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		}
		// Applies LocaleProvider's locale and updates this wrapper's configuration with it.
		config.setLocale(LocaleProvider.getLocale());
		updateConfiguration(config, res.getDisplayMetrics());
	}

	public static ThemeResources getInstance(Resources res)
	{
		synchronized (instanceCache)
		{
			ThemeResources ret = (ThemeResources)instanceCache.get(res.hashCode());
			if (ret == null)
			{
				ret = new ThemeResources(res);
				instanceCache.put(res.hashCode(), ret);
			}
			return ret;
		}
	}

	public static void clearCache()
	{
		synchronized (instanceCache)
		{
			instanceCache.clear();
		}
	}

	public int getColorCompat(int id, Theme theme)
	{
		// Resources.getColor(int, Theme) exists from API 23; older versions use the theme-less
		// call and ignore theme.
		if (SdkVersion.get() < 23)
		{ 
			return baseResources.getColor(id);
		}
		else
		{
			return baseResources.getColor(id, theme);
		}
	}

	public ColorStateList getColorStateListCompat(int id, Theme theme)
	{
		if (SdkVersion.get() < 23)
		{ 
			return baseResources.getColorStateList(id);
		}
		else
		{
			return baseResources.getColorStateList(id, theme);
		}
	}

	public float getDimensionCompat(int id)
	{
		return baseResources.getDimension(id);
	}

	public Drawable getDrawableCompat(int id, Theme theme)
	{
		// getDrawable(int, Theme) exists from API 21, a lower bound than the one for colors.
		if (SdkVersion.get() < 21)
		{ 
			return baseResources.getDrawable(id);
		}
		else
		{
			return baseResources.getDrawable(id, theme);
		}
	}

	public int getIntegerCompat(int id)
	{
		return baseResources.getInteger(id);
	}

	@Override
	public int getColor(int id)
	{
		// id >>> 24 keeps the package byte, e.g. 0x01020000 gives 1, the byte of framework
		// android.R ids; these are never themed.
		if (id >>> 24 == 0x1 || ThemeManager.getInstance().isPrefixEmpty())
		{
			return getColorCompat(id, null);
		}
		return ThemeManager.getInstance().getColor(id);
	}

	@Override
	public ColorStateList getColorStateList(int id, Theme theme)
	{
		if (id >>> 24 == 0x1 || ThemeManager.getInstance().isPrefixEmpty())
		{
			return getColorStateListCompat(id, theme);
		}
		return ThemeManager.getInstance().getColorStateList(id);
	}

	@Override
	public float getDimension(int id)
	{
		if (id >>> 24 == 0x1 || ThemeManager.getInstance().isPrefixEmpty())
		{
			return getDimensionCompat(id);
		}
		return ThemeManager.getInstance().getDimension(id);
	}

	@Override
	public Drawable getDrawable(int id)
	{
		try
		{
			if (id >>> 24 == 0x1 || ThemeManager.getInstance().isPrefixEmpty())
			{
				return getDrawableCompat(id, null);
			}
			return ThemeManager.getInstance().getDrawable(id);
		}
		catch (OutOfMemoryError e)
		{
			// An OutOfMemoryError during loading is logged and null is returned, so callers of
			// this overload must handle a null drawable.
			Log.e("UiResources", e.getMessage(), e);
		}
		return null;
	}

	@Override
	public int getInteger(int id)
	{
		if (id >>> 24 == 0x1 || ThemeManager.getInstance().isPrefixEmpty())
		{
			return getIntegerCompat(id);
		}
		return ThemeManager.getInstance().getInteger(id);
	}

	@Override
	public int getColor(int id, Theme theme)
	{
		// The theme is passed on only on this path; ThemeManager resolves the themed color without
		// it.
		if (id >>> 24 == 0x1 || ThemeManager.getInstance().isPrefixEmpty())
		{
			return getColorCompat(id, theme);
		}
		ThemeManager mgr = ThemeManager.getInstance();
		return mgr.getColor(id);
	}

	@Override
	public Drawable getDrawable(int id, Theme theme)
	{
		if (id >>> 24 == 0x1 || ThemeManager.getInstance().isPrefixEmpty())
		{
			return getDrawableCompat(id, theme);
		}
		ThemeManager mgr = ThemeManager.getInstance();
		return mgr.getDrawable(id);
	}
}
