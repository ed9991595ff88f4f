/*
 * Holds the current theme prefix and maps resource ids to prefixed counterparts in the app
 * package. Each getter takes the entry name of the given id, prepends the prefix, and looks that
 * name up by resource type. If a match exists its value is returned; otherwise the value of the
 * original id is returned. setPrefix changes the prefix and runs the registered Runnables, while
 * ThemeInflater and ThemeResources call isPrefixEmpty to decide whether to theme at all.
 */
package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.core.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题管理器
 */
public class ThemeManager
{
	/**
	 * Shared instance, built on the first getInstance call.
	 */
	public static ThemeManager instance;

	public String packageName;
	public String prefix = "";
	/**
	 * Runnables run by setPrefix; every access synchronizes on the list itself.
	 */
	public List listeners = new ArrayList();

	public Resources resources;
	public Context context;

	public static ThemeManager getInstance()
	{
		if (instance == null)
		{
			instance = new ThemeManager();
		}
		return instance;
	}

	public ThemeManager()
	{
		// AppContext.context must already be set when getInstance first runs, since initResources
		// reads it at once.
		context = AppContext.context;
		initResources();
	}

	public final void initResources()
	{
		resources = context.getResources();
		packageName = context.getPackageName();
	}

	public void addListener(Runnable listener)
	{
		synchronized (listeners)
		{
			// Adding the same Runnable twice has no effect, so each listener runs once per prefix
			// change.
			if (!listeners.contains(listener))
			{
				listeners.add(listener);
			}
		}
	}

	public void removeListener(Runnable listener)
	{
		synchronized (listeners)
		{
			listeners.remove(listener);	
		}
	}

	public int getColor(int resId)
	{
		if (resId == 0)
		{
			return 0;
		}
		try 
		{
			String name = getEntryName(resId);
			// E.g. prefix "dark_" and an id whose entry is title_color looks up dark_title_color
			// of type color; 0 means there is no themed variant.
			int id = resources.getIdentifier(name, "color", packageName);
			if (id != 0)
			{
				if (!isPrefixEmpty())
				{
					// Calls getColorCompat, which reads the wrapped Resources, rather than
					// getColor, which on ThemeResources would call back into this method. If
					// resources is not a ThemeResources, the cast throws and the catch below falls
					// back to the original id.
					return ThemeResources.class.cast(resources).getColorCompat(id, null);
				}
				return resources.getColor(id);
			}
			// No themed variant: the original id is read, again through the Compat method when the
			// context's resources are a ThemeResources.
			Resources res = context.getResources();
			return (res instanceof ThemeResources) ? ThemeResources.class.cast(res).getColorCompat(resId, null)
												   : res.getColor(resId);
		}
		catch (Exception e)
		{
			Log.d("ThemeMgr", e.getMessage());
		}
		// Reached after any exception, e.g. getResourceEntryName throwing NotFoundException for an
		// unknown id; this read can throw in turn.
		Resources res = context.getResources();
		return (res instanceof ThemeResources) ? ThemeResources.class.cast(res).getColorCompat(resId, null)
											   : res.getColor(resId);
	}

	public ColorStateList getColorStateList(int resId)
	{
		if (resId == 0)
		{
			return null;
		}
		try
		{
			String name = getEntryName(resId);
			// This looks the name up under type "color", so a prefixed color state
			// list is found only if a color entry has the prefixed name.
			int id = resources.getIdentifier(name, "color", packageName);
			if (id != 0)
			{
				if (!isPrefixEmpty())
				{
					return ThemeResources.class.cast(resources).getColorStateListCompat(id, null);
				}
				return resources.getColorStateList(id);
			}
			Resources res = context.getResources();
			return (res instanceof ThemeResources) ? ThemeResources.class.cast(res).getColorStateListCompat(resId, null)
												   : res.getColorStateList(resId);
		}
		catch (Exception e)
		{
			Log.d("ThemeMgr", e.getMessage());
		}
		Resources res = context.getResources();
		return (res instanceof ThemeResources) ? ThemeResources.class.cast(res).getColorStateListCompat(resId, null)
											   : res.getColorStateList(resId);
	}

	public float getDimension(int resId)
	{
		if (resId == 0)
		{
			return 0;
		}
		try
		{
			String name = getEntryName(resId);
			int id = resources.getIdentifier(name, "dimen", packageName);
			if (id != 0)
			{
				if (!isPrefixEmpty())
				{
					return ThemeResources.class.cast(resources).getDimensionCompat(id);
				}
				return resources.getDimension(id);
			}
			Resources res = context.getResources();
			return (res instanceof ThemeResources) ? ThemeResources.class.cast(res).getDimensionCompat(resId)
												   : res.getDimension(resId);
		}
		catch (Exception e)
		{
			Log.d("ThemeMgr", e.getMessage());
		}
		Resources res = context.getResources();
		return (res instanceof ThemeResources) ? ThemeResources.class.cast(res).getDimensionCompat(resId)
											   : res.getDimension(resId);
	}

	public Drawable getDrawable(int resId)
	{
		Drawable drawable = null;
		try
		{
			String name = getEntryName(resId);
			int id = resources.getIdentifier(name, "drawable", packageName);
			if (id != 0)
			{
				if (!isPrefixEmpty())
				{
					drawable = ThemeResources.class.cast(resources).getDrawableCompat(id, null);
				}
				else
				{
					drawable = resources.getDrawable(id);
				}
			}
			else
			{
				Resources res = context.getResources();
				drawable = (res instanceof ThemeResources) ? ThemeResources.class.cast(res).getDrawableCompat(resId, null)
														   : res.getDrawable(resId);
			}
		}
		catch (Exception e)
		{
			Log.d("ThemeMgr", e.getMessage());
			Resources res = context.getResources();
			drawable = (res instanceof ThemeResources) ? ThemeResources.class.cast(res).getDrawableCompat(resId, null)
													   : res.getDrawable(resId);
		}
		if (drawable != null)
		{
			// ORs 8 into the drawable's changing configurations, keeping the bits it already has.
			drawable.setChangingConfigurations(drawable.getChangingConfigurations() | 8);
		}
		return drawable;
	}

	/**
	 * Returns an id rather than a value: the prefixed drawable id when a prefix is set and the
	 * name exists, otherwise the id passed in, also after any exception.
	 */
	public int resolveDrawableId(int resId)
	{
		try
		{
			if (isPrefixEmpty())
			{
				return resId;
			}
			String name = getEntryName(resId);
			int id = resources.getIdentifier(name, "drawable", packageName);
			return id > 0 ? id : resId;
		}
		catch (Exception e)
		{
			//ignored
			return resId;
		}
	}

	public int getInteger(int resId)
	{
		if (resId == 0)
		{
			return 0;
		}
		try
		{
			String name = getEntryName(resId);
			int id = resources.getIdentifier(name, "integer", packageName);
			if (id != 0)
			{
				if (!isPrefixEmpty())
				{
					return ThemeResources.class.cast(resources).getIntegerCompat(id);
				}
				return resources.getInteger(id);
			}
			Resources res = context.getResources();
			return (res instanceof ThemeResources) ? ThemeResources.class.cast(res).getIntegerCompat(resId)
												   : res.getInteger(resId);
		}
		catch (Exception e)
		{
			//ignore
		}
		Resources res = context.getResources();
		return (res instanceof ThemeResources) ? ThemeResources.class.cast(res).getIntegerCompat(resId)
											   : res.getInteger(resId);
	}

	public final String getEntryName(int resId)
	{
		// The unprefixed entry name comes from the context's resources, e.g. prefix "dark_" and
		// entry "bg" give "dark_bg".
		return prefix + context.getResources().getResourceEntryName(resId);
	}	

	public void setPrefix(String prefix)
	{
		// Nothing happens when the old and new prefixes are both empty or null, or when they match
		// ignoring case; e.g. going from "Dark_" to "dark_" keeps "Dark_" and runs no listener.
		if ((this.prefix.length() == 0 && (prefix == null || prefix.length() == 0))
		    || this.prefix.equalsIgnoreCase(prefix))
		{
			return;
		}
		this.prefix = prefix;
		if (prefix == null)
		{
			this.prefix = "";
		}
		// Listeners run on the calling thread while holding the list lock and after the new prefix
		// is stored, so they see it; an exception in one is printed and the rest still run.
		synchronized (listeners)
		{
			for (Object listener : listeners)
			{
				Runnable r = (Runnable)listener;
				try
				{
					r.run();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isPrefixEmpty()
	{
		return prefix == null || prefix.length() == 0;
	}
}
